package com.melmetor.elvatix.plugin;

import com.melmetor.elvatix.PluginFactory;

/**
 * Holds the pay plugin that the plugin config names; none when it names none.
 */
public class JJYXPay {
    private static JJYXPay instance;
    private Object payPlugin;

    public static JJYXPay getInstance() {
        if (instance == null) {
            instance = new JJYXPay();
        }
        return instance;
    }

    public void init() {
        payPlugin = PluginFactory.getInstance().initPlugin(PluginFactory.PLUGIN_TYPE_PAY);
    }
}
