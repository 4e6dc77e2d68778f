/*
 * One method per outcome, so a game implements all eight even if it ignores some.
 */
package com.melmetor.elvatix.interfaces;

import com.melmetor.elvatix.bean.InitResult;
import com.melmetor.elvatix.bean.LogoutResult;
import com.melmetor.elvatix.bean.PayResult;
import com.melmetor.elvatix.bean.UToken;

/**
 * The game's listener for every result of the SDK.
 */
public interface IJJYSDKListener {
    void onInitResult(InitResult result);

    void onLoginResult(UToken token);

    void onSdkSwitchAccount(UToken token);

    /**
     * Takes no argument, while cpLogout carries the game's own LogoutResult.
     */
    void sdkLogout();

    void cpLogout(LogoutResult result);

    void onPayResult(PayResult result);

    void onNewMessageReminder(int count);

    void debugMothod(String msg);
}
