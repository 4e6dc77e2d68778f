/*
 * Stand-in for the channel SDK's CallbackHandler (the real SDK cannot be had here): the listener
 * types that LeNiuSdk reports through, and the one user listener that login and logout reach.
 */
package com.leniu.sdk.open;

import com.leniu.sdk.vo.PayResult;

public class CallbackHandler {

    private static OnUserListener userListener;

    public interface OnInitListener {
        void onSuccess();

        void onFailure(int code, String msg);
    }

    public interface OnUserListener {
        void onLoginSuccess(String userName, String userId, String token);

        void onLoginFailure(int code, String msg);

        void onLogout();
    }

    public interface OnChargeListener {
        void onSuccess(PayResult payResult);

        void onFailure(int code, String msg);
    }

    public interface OnExitListener {
        void onGameExit();

        void onChannelExit();
    }

    public static void setOnUserListener(OnUserListener listener) {
        userListener = listener;
    }

    static OnUserListener getOnUserListener() {
        return userListener;
    }
}
