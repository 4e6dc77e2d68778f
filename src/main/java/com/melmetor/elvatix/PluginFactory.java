package com.melmetor.elvatix;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.melmetor.elvatix.utils.Logs;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the configs that ship in the assets and the application's meta-data, and creates the
 * plugins that the plugin config names.
 */
public class PluginFactory {
    public static final String PLUGIN_TYPE_USER = "user";
    public static final String PLUGIN_TYPE_PAY = "pay";

    private static final String PLUGIN_CONFIG = "jjyx_plugin_config.properties";
    private static final String DEVELOPER_CONFIG = "jjyx_developer_config.properties";

    private static PluginFactory instance;
    private Properties pluginInfo = new Properties();

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    public void loadPluginInfo(Context context) {
        pluginInfo = loadAsset(context, PLUGIN_CONFIG);
    }

    public SDKParams getSDKParams(Context context) {
        Map<String, String> params = new HashMap<>();
        Properties properties = loadAsset(context, DEVELOPER_CONFIG);
        for (String key : properties.stringPropertyNames()) {
            params.put(key, properties.getProperty(key));
        }
        return new SDKParams(params);
    }

    /**
     * The application's meta-data, empty when the manifest has none.
     */
    public Bundle getMetaData(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                return metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logs.e("meta-data not found", e);
        }
        return new Bundle();
    }

    /**
     * Creates the plugin that the plugin config names for this type, through its constructor that
     * takes the SDK's activity; null when none is named or it cannot be created.
     */
    public Object initPlugin(String type) {
        String name = pluginInfo.getProperty(type);
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            return Class.forName(name).getConstructor(Activity.class).newInstance(JJYXSDK.getInstance().getContext());
        } catch (Exception e) {
            Logs.e("plugin not created: " + name, e);
            return null;
        }
    }

    private static Properties loadAsset(Context context, String fileName) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(fileName)) {
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            Logs.e("config not loaded: " + fileName, e);
        }
        return properties;
    }
}
