/*
 * One shared Gson object, built once when the class loads, for reuse by every caller.
 */
package com.melmetor.elvatix.utils;

import com.google.gson.Gson;

public class GsonUtils {
    public static final Gson gson = new Gson();
}
