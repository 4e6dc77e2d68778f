package com.melmetor.elvatix.impl;

import android.app.Activity;
import android.app.AlertDialog;

import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.bean.UToken;
import com.melmetor.elvatix.interfaces.IUser;

/**
 * The user plugin used when the plugin config names none. Its account center shows the account
 * logged in to JJYXSDK, or that none is.
 */
public class SimpleDefaultUser implements IUser {
    private final Activity activity;

    public SimpleDefaultUser(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void showAccountCenter() {
        UToken token = JJYXSDK.getInstance().getUToken();
        String message = token == null ? "未登录"
                : "账号：" + token.getUsername() + "\nID：" + JJYXSDK.getInstance().getSDKUserID();
        new AlertDialog.Builder(activity).setTitle("账号中心").setMessage(message)
                .setPositiveButton("确定", null).show();
    }
}
