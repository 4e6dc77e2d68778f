/*
 * Three public helpers go through packageInfo, which turns a lookup failure into null, and map
 * that null to 0 or an empty string; getAppName reads the application info directly.
 */
package com.melmetor.elvatix.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * Package facts sent with every request. None returns null: OkHttp rejects a null header or form
 * value.
 */
public class Util {

    public static int getPackageVersionCode(Context context) {
        PackageInfo info = packageInfo(context, 0);
        return info == null ? 0 : info.versionCode;
    }

    public static String getPackageVersionName(Context context) {
        PackageInfo info = packageInfo(context, 0);
        // A failed lookup and a missing versionName both give an empty string.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Hex MD5 of the first signing certificate, or "" when the package has none.
     */
    public static String getSignatureMD5(Context context) {
        // Only the first certificate is hashed; any further signers are ignored.
        PackageInfo info = packageInfo(context, PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        try {
            Signature signature = info.signatures[0];
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(signature.toByteArray())) {
                // Each byte becomes two lowercase hex digits, so the 16-byte MD5 gives 32
                // characters: 10 gives 0a and -1 gives ff.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Logged and turned into an empty string, like a package without signatures.
            Logs.e("signature", e);
            return "";
        }
    }

    private static PackageInfo packageInfo(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            Logs.e("package info", e);
            return null;
        }
    }
}
