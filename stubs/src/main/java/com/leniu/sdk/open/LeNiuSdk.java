/*
 * Stand-in for the channel SDK (sign-in and billing), which cannot be had here. It does what the
 * adapter needs of it and no more: init checks the app id and secret, login answers for the
 * account the caller names (a guest when none is named) or fails when told to, logout and exit
 * call their listeners back, a charge is unpaid unless a test has set it paid, the last role sent
 * is kept, and lifecycle calls are logged.
 */
package com.leniu.sdk.open;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.leniu.sdk.vo.AppInfo;
import com.leniu.sdk.vo.GameRoleBean;
import com.leniu.sdk.vo.PayResult;

import java.util.Arrays;
import java.util.UUID;

public class LeNiuSdk {
    private static final String TAG = "LeNiuSdk";
    private static LeNiuSdk instance;

    private String loginAccount;
    private boolean loginFails;
    private boolean paid;
    private GameRoleBean roleData;

    public static LeNiuSdk getInstance(Activity activity) {
        if (instance == null) {
            instance = new LeNiuSdk();
        }
        return instance;
    }

    /** The account that the next logins sign in as; null signs in a guest. */
    public void setLoginAccount(String account) {
        loginAccount = account;
    }

    public void setLoginFails(boolean fails) {
        loginFails = fails;
    }

    /** Only a test's own call sets the charge paid; by default every charge is unpaid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public GameRoleBean getRoleData() {
        return roleData;
    }

    public void leNiuInit(Activity activity, AppInfo appInfo, CallbackHandler.OnInitListener listener) {
        if (TextUtils.isEmpty(appInfo.getAppId()) || TextUtils.isEmpty(appInfo.getAppSeceret())) {
            listener.onFailure(1001, "app id or secret missing");
        } else {
            listener.onSuccess();
        }
    }

    public void leNiuLogin(Activity activity) {
        CallbackHandler.OnUserListener listener = CallbackHandler.getOnUserListener();
        if (listener == null) {
            Log.w(TAG, "login before a successful init");
        } else if (loginFails) {
            listener.onLoginFailure(2001, "login failed");
        } else {
            String account = TextUtils.isEmpty(loginAccount) ? "guest" : loginAccount;
            String uid = "ln" + Integer.toHexString(account.hashCode());
            listener.onLoginSuccess(account, uid, UUID.randomUUID().toString());
        }
    }

    public void leNiuLogout(Activity activity) {
        CallbackHandler.OnUserListener listener = CallbackHandler.getOnUserListener();
        if (listener != null) {
            listener.onLogout();
        }
    }

    public void leNiuCharge(Activity activity, String orderId, String productName, int price, String serverId,
                            String roleName, String roleLevel, boolean showTip, String ext, String notifyUrl,
                            CallbackHandler.OnChargeListener listener) {
        Log.i(TAG, "charge " + orderId + " " + productName + " " + price + " notify " + notifyUrl);
        if (paid) {
            listener.onSuccess(new PayResult(orderId, price));
        } else {
            listener.onFailure(3001, "not paid: " + productName);
        }
    }

    public void leNiuExit(Activity activity, CallbackHandler.OnExitListener listener) {
        listener.onGameExit();
    }

    public void setRoleData(Activity activity, GameRoleBean role) {
        roleData = role;
        Log.i(TAG, "role " + role.getType() + " " + role.getRoleid());
    }

    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions));
    }
}
