package com.elvaTix.plugins;

import android.app.Activity;

import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.interfaces.IUser;
import com.melmetor.elvatix.utils.Logs;

/**
 * The channel's user plugin, named in the plugin config: creating it inits JJYOUSDK with the
 * activity and the SDK params.
 */
public class JJYOUUser implements IUser {

    public JJYOUUser(Activity activity) {
        JJYOUSDK.getInstance().Init(activity, JJYXSDK.getInstance().getSDKParams());
    }

    @Override
    public void showAccountCenter() {
        Logs.i(JJYOUSDK.TAG, "the channel has no account center");
    }
}
