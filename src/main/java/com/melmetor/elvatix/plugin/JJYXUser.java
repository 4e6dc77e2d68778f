/*
 * A lazily created singleton: init picks the user plugin once, and showAccountCenter hands calls
 * to it.
 */
package com.melmetor.elvatix.plugin;

import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.PluginFactory;
import com.melmetor.elvatix.impl.SimpleDefaultUser;
import com.melmetor.elvatix.interfaces.IUser;

/**
 * Holds the user plugin: the one the plugin config names, or SimpleDefaultUser when it names none.
 */
public class JJYXUser {
    private static JJYXUser instance;
    private IUser userPlugin;

    public static JJYXUser getInstance() {
        if (instance == null) {
            instance = new JJYXUser();
        }
        return instance;
    }

    public void init() {
        // The named class must implement IUser, or this cast throws, since initPlugin's catch ends
        // before it.
        userPlugin = (IUser) PluginFactory.getInstance().initPlugin(PluginFactory.PLUGIN_TYPE_USER);
        if (userPlugin == null) {
            // Null here means no plugin was named or construction failed.
            userPlugin = new SimpleDefaultUser(JJYXSDK.getInstance().getContext());
        }
    }

    public IUser getUserPlugin() {
        return userPlugin;
    }

    public void showAccountCenter() {
        // Null only before init runs.
        if (userPlugin != null) {
            userPlugin.showAccountCenter();
        }
    }
}
