package com.sdk.exampleqp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.melmetor.elvatix.JJYXSDK;
import com.unity3d.player.MainActivity;

import org.junit.Test;

public class AppStartTest extends SdkTestBase {

    @Test
    public void activityStartsWithTheShippedSdkParams() {
        startActivity();
        assertSame(activity, MainActivity.SdkActivity);
        assertEquals("10001", JJYXSDK.getInstance().getAppID());
        assertEquals("exampleqp_app_key", JJYXSDK.getInstance().getAppKey());
        assertEquals("1", JJYXSDK.getInstance().getCurrChannel());
        assertEquals("http://127.0.0.1:8787", JJYXSDK.getInstance().getServerHost());
    }
}
