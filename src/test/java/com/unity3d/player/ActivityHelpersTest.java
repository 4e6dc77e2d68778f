/*
 * Checks the helpers that MainActivity offers the game: device info such as battery, signal,
 * model, version, network type and memory, APK install, asset loading, notch height, full-screen
 * detection and safe insets. Robolectric shadows fake the system state that each helper reads
 * before the test calls it. The safe-inset tests inject a display cutout into the window's inset
 * state and check the order of the four values for each rotation.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.DisplayCutout;
import android.view.InsetsController;
import android.view.Surface;
import android.view.ViewRootImpl;

import com.sdk.exampleqp.SdkTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Field;

public class ActivityHelpersTest extends SdkTestBase {

    @Test
    public void deviceInfoGetters() throws Exception {
        startActivity();
        // The battery broadcast carries only a "health" extra of 2, and GetPower is expected to
        // return that 2.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("health", 2));
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Only the GSM cell has a signal here (-73); GetSignalNum is expected to give 20 for it.
        shadowOf(telephony).setSignalStrength(new SignalStrength(new CellSignalStrengthCdma(),
                new CellSignalStrengthGsm(-73, 0, 0), new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(),
                new CellSignalStrengthLte(), new CellSignalStrengthNr()));
        // Idling delivers the broadcast and the signal-strength update before the getters read
        // them.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, activity.GetPower());
        assertEquals(20, activity.GetSignalNum());
        assertEquals(Build.MODEL, activity.getModel());
        assertEquals("1.0", activity.GetVersion());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", activity.GetNetType());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no active network, the type is expected to fall back to "carrier" instead of
        // failing.
        assertEquals("carrier", activity.GetNetType());

        // The install intent is expected to be ACTION_VIEW with the APK MIME type and a file URI
        // built from the path.
        activity.installApk("/sdcard/update.apk");
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file:///sdcard/update.apk", install.getData().toString());

        // The first line of /proc/meminfo on the host gives the total memory in kB; dropping every
        // non-digit and dividing by 1024 gives MB, for example 16384000 kB gives 16000. The test
        // needs a host with /proc/meminfo, or FileReader throws.
        try (BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"))) {
            assertEquals(Long.parseLong(meminfo.readLine().replaceAll("\\D+", "")) / 1024, activity.getPhoneMemorySize());
        }
        assertTrue(new String(activity.loadByte("jjyx_plugin_config.properties"), "UTF-8")
                .contains("user=com.elvaTix.plugins.JJYOUUser"));
        // A missing asset is expected to give null rather than throw.
        assertNull(activity.loadByte("missing.properties"));
    }

    @Test
    public void notchIsDetectedOnceThroughTheSdkActivity() {
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowSystemProperties.override("ro.miui.notch", "1");
        startActivity();
        // Xiaomi with ro.miui.notch set to 1 is expected to give a notch height of 64.
        assertEquals(64, activity.GetLiuHai());
        ShadowSystemProperties.override("ro.miui.notch", "0");
        shadowOf(Looper.getMainLooper()).idle();
        // Still 64 after the property turns 0, so the height is read once and kept, not read again
        // on each call.
        assertEquals(64, activity.GetLiuHai());

        ShadowBuild.setManufacturer("Pixel");
        startActivity();
        // A new activity on another manufacturer is expected to detect again and find no notch.
        assertEquals(0, activity.GetLiuHai());
    }

    @Test
    public void fullScreenOnlyWhereTheCutoutModeIsShortEdges() {
        startActivity();
        assertFalse(activity.IsFullScreen());
        ShadowBuild.setManufacturer("OPPO");
        startActivity();
        // The default manufacturer is expected to be not full screen, and OPPO full screen.
        assertTrue(activity.IsFullScreen());
    }

    /** Gives the started activity's window a cutout with safe insets left 11, top 22, right 33, bottom 44. */
    private String safeInsetsAt(int rotation) throws Exception {
        startActivity();
        // Before the cutout is injected, every inset is expected to be 0.
        assertEquals("0,0,0,0", activity.GetSafeInsets());
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(rotation);
        ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        // The inset controller is hidden, so reflection reaches its state to set the cutout. The
        // bounding rects are a left one 11 wide and a top one 22 high; right and bottom have none.
        Field controller = ViewRootImpl.class.getDeclaredField("mInsetsController");
        controller.setAccessible(true);
        ((InsetsController) controller.get(root)).getState().setDisplayCutout(new DisplayCutout(
                Insets.of(11, 22, 33, 44), new Rect(0, 0, 11, 10), new Rect(0, 0, 10, 22), null, null));
        Field lastInsets = ViewRootImpl.class.getDeclaredField("mLastWindowInsets");
        lastInsets.setAccessible(true);
        // Clearing the cached insets makes the root build them again from the new cutout;
        // onAttachedToWindow then has the activity read them again.
        lastInsets.set(root, null);
        activity.onAttachedToWindow();
        return activity.GetSafeInsets();
    }

    @Test
    public void safeInsetsInPortraitPutTheTopFirstOrTheBottomWhenUpsideDown() throws Exception {
        // With left 11, top 22, right 33 and bottom 44, portrait gives top, bottom, right, left
        // (22,44,33,11). At 180 degrees, the first two swap, giving 44,22,33,11.
        assertEquals("22,44,33,11", safeInsetsAt(Surface.ROTATION_0));
        assertEquals("44,22,33,11", safeInsetsAt(Surface.ROTATION_180));
    }

    @Test
    @Config(qualifiers = "land")
    public void safeInsetsInLandscapePutTheCutoutSideFirst() throws Exception {
        // In landscape, 90 degrees gives left, right, top, bottom (11,33,22,44). At 270 degrees,
        // the first two swap, giving 33,11,22,44.
        assertEquals("11,33,22,44", safeInsetsAt(Surface.ROTATION_90));
        assertEquals("33,11,22,44", safeInsetsAt(Surface.ROTATION_270));
    }
}
