/*
 * Posts an empty form to JJYXSDK's init URL through JJYXHttpManage and only logs what comes back.
 */
package com.melmetor.elvatix.utils;

import android.content.Context;

import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.interfaces.JJYXHttpListener;
import com.melmetor.elvatix.net.JJYXHttpManage;

import java.util.HashMap;

public class DateHelper {
    /**
     * Reports the device's activation to the merge server; the device facts go with every request.
     */
    public static void initHttp(Context context) {
        // With an empty map the request carries only what JJYXHttpManage adds itself.
        JJYXHttpManage.getInstance().post(JJYXSDK.getInstance().getInitURL(), new HashMap<String, String>(), null,
                new JJYXHttpListener() {
                    @Override
                    public void succeed(String response) {
                        // Both outcomes are logged and nothing else; there is no retry and the
                        // game is not told.
                        Logs.i("active", response);
                    }

                    @Override
                    public void fail(String errmsg) {
                        Logs.e("active", errmsg);
                    }
                });
    }
}
