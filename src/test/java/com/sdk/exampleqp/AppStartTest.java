/*
 * Checks app start-up. The activity registers itself and the SDK loads the parameters packed with
 * the build, and application lifecycle events fan out to proxy classes named in manifest
 * meta-data. Proxy appends each callback name to the static proxyEvents list, which the second
 * test clears before it uses it.
 */
package com.sdk.exampleqp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.interfaces.IApplicationListener;
import com.unity3d.player.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppStartTest extends SdkTestBase {
    /**
     * Static because the SDK creates the proxies from their class names, so the test never holds
     * an instance to read from.
     */
    static final List<String> proxyEvents = new ArrayList<>();

    public static class Proxy implements IApplicationListener {
        @Override
        public void onProxyAttachBaseContext(Context base, Application application) {
            proxyEvents.add("attach");
        }

        @Override
        public void onProxyCreate(Application application) {
            proxyEvents.add("create");
        }

        @Override
        public void onProxyConfigurationChanged(Configuration newConfig, Application application) {
            proxyEvents.add("configuration");
        }
    }

    @Test
    public void activityStartsWithTheShippedSdkParams() {
        startActivity();
        assertSame(activity, MainActivity.SdkActivity);
        assertEquals("10001", JJYXSDK.getInstance().getAppID());
        assertEquals("exampleqp_app_key", JJYXSDK.getInstance().getAppKey());
        assertEquals("1", JJYXSDK.getInstance().getCurrChannel());
        assertEquals("http://127.0.0.1:8787", JJYXSDK.getInstance().getServerHost());
    }

    @Test
    public void applicationEventsReachTheProxiesThatMetaDataNames() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        // Comma-separated class names: the empty entry and the unknown class produce no events,
        // and the name given twice yields two proxies, which is why each event appears twice
        // below.
        metaData.putString("JJYX_APPLICATION_PROXY_NAME", Proxy.class.getName() + ",,no.such.Proxy," + Proxy.class.getName());
        // Puts the meta-data into the shadow package manager so the SDK reads it as if it came
        // from the manifest.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        proxyEvents.clear();

        // The attach call comes first, and by the end each proxy has received the attach, create
        // and configuration events, in that order.
        JJYXSDK.getInstance().onAppAttachBaseContext(app, app.getBaseContext());
        app.onCreate();
        app.onConfigurationChanged(new Configuration());

        assertEquals(Arrays.asList("attach", "attach", "create", "create", "configuration", "configuration"), proxyEvents);
        // assertSame shows the SDK returns the same String instance that was placed in the package
        // manager's Bundle.
        assertSame(metaData.getString("JJYX_APPLICATION_PROXY_NAME"),
                JJYXSDK.getInstance().getMetaData().getString("JJYX_APPLICATION_PROXY_NAME"));
    }
}
