/*
 * Checks JJYXSDK.init in three cases. With the full plugin config, it reports code 0, picks the
 * JJYOUUser plugin, resolves the server address and activates the device against the local merge
 * server. With an empty channel app id, it reports -1. With no plugin config, it falls back to
 * SimpleDefaultUser, whose floating button opens an account dialog.
 */
package com.sdk.exampleqp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvaTix.plugins.JJYOUUser;
import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.PluginFactory;
import com.melmetor.elvatix.impl.SimpleDefaultUser;
import com.melmetor.elvatix.plugin.JJYXUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Properties;

public class SdkInitTest extends SdkTestBase {

    @Test
    public void initCreatesTheChannelPluginAndReportsActivation() throws Exception {
        // The device id must be set before initGame, because activation during init sends it. The
        // wait at the end of the test looks for exactly this value among the ids the server
        // recorded.
        Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-42");
        initGame();

        assertEquals(1, listener.inits.size());
        assertEquals(0, listener.inits.get(0).getCode());
        assertTrue(JJYXUser.getInstance().getUserPlugin() instanceof JJYOUUser);
        // JJYX_DNS_SERVER names a resolver without an answer: the system resolver's address stands
        assertEquals(InetAddress.getByName("127.0.0.1"), JJYXSDK.getInstance().getServerIP().get(0));
        // Activation arrives at the server after init has returned, so the test polls instead of
        // asserting at once.
        waitFor(() -> server.getDevices().contains("device-42"));
    }

    @Test
    public void channelInitFailureGivesMinusOne() throws Exception {
        startActivity();
        // An empty app id is expected to make the channel's init fail. The SDK must still call
        // onInitResult exactly once, with code -1.
        JJYXSDK.getInstance().getSDKParams().put("JJYX_PLUGIN_APPID", "");
        JJYXSDK.getInstance().setSDKListener(listener);
        JJYXSDK.getInstance().init(activity);

        assertEquals(1, listener.inits.size());
        assertEquals(-1, listener.inits.get(0).getCode());
    }

    @Test
    public void defaultPluginShowsTheFloatingButtonThatOpensTheAccountCenter() throws Exception {
        startActivity();
        // pluginInfo is private, so reflection swaps in an empty Properties. With no plugin class
        // named, init is expected to choose SimpleDefaultUser, as asserted below.
        Field pluginInfo = PluginFactory.class.getDeclaredField("pluginInfo");
        pluginInfo.setAccessible(true);
        pluginInfo.set(PluginFactory.getInstance(), new Properties());
        JJYXSDK.getInstance().init(activity);
        waitFor(() -> JJYXSDK.getInstance().getServerIP() != null);

        assertTrue(JJYXUser.getInstance().getUserPlugin() instanceof SimpleDefaultUser);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The floating button is expected to be the last child added to the content view.
        View button = content.getChildAt(content.getChildCount() - 1);
        assertEquals("账号", ((TextView) button).getText().toString());
        // Clicking the button is expected to show an alert dialog carrying the asserted message
        // and to leave it showing.
        button.performClick();
        ShadowAlertDialog dialog = org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull(dialog);
        assertEquals("未登录", dialog.getMessage().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
