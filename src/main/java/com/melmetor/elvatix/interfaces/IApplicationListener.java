package com.melmetor.elvatix.interfaces;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * An Application proxy named in the meta-data JJYX_APPLICATION_PROXY_NAME; it needs a public
 * no-argument constructor.
 */
public interface IApplicationListener {
    void onProxyAttachBaseContext(Context base, Application application);

    void onProxyCreate(Application application);

    void onProxyConfigurationChanged(Configuration newConfig, Application application);
}
