/*
 * i and e differ only in the Log level they write at.
 */
package com.melmetor.elvatix.utils;

import android.util.Log;

/**
 * Logs its arguments joined by spaces under the SDK's tag.
 */
public class Logs {
    private static final String TAG = "JJYXSDK";

    public static void i(Object... msgs) {
        Log.i(TAG, join(msgs));
    }

    public static void e(Object... msgs) {
        Log.e(TAG, join(msgs));
    }

    private static String join(Object... msgs) {
        StringBuilder sb = new StringBuilder();
        for (Object msg : msgs) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // append writes null as the text null and a Throwable through toString, so its stack
            // trace is not logged.
            sb.append(msg);
        }
        return sb.toString();
    }
}
