/*
 * Checks that JJYXSDK delivers each callback once to every registered listener, shows tips and
 * posted work on the main thread, and works out the notify URL and the logic channel. Each test
 * starts the game activity from SdkTestBase before calling the SDK and reads results from the
 * base's recording Listener. The base clears the SDK singletons after each test, so state from one
 * test does not carry into the next.
 */
package com.sdk.exampleqp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.bean.InitResult;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MessagesTest extends SdkTestBase {

    @Test
    public void messagesReachEveryListener() {
        startActivity();
        JJYXSDK sdk = JJYXSDK.getInstance();
        Listener second = new Listener();
        // The same listener is registered twice, and null once. The later assertions compare each
        // listener's list with a list of exactly one entry. So the test expects duplicates to be
        // delivered once and null to add nothing.
        sdk.setSDKListener(listener);
        sdk.setSDKListener(second);
        sdk.setSDKListener(listener);
        sdk.setSDKListener(null);
        sdk.setActivity(activity);

        InitResult init = new InitResult(0, "ok");
        sdk.onInitResult(init);
        sdk.onNewMessageReminder(3);
        sdk.debugMothod("hello");
        // The debug text is expected to reach debugMothod wrapped as the string asserted below,
        // with "Login()" inside it.
        sdk.DeBugBack("Login()");

        for (Listener each : Arrays.asList(listener, second)) {
            assertEquals(Arrays.asList(init), each.inits);
            assertEquals(Arrays.asList(3), each.messages);
            assertTrue(each.debugs.contains("hello"));
            assertTrue(each.debugs.contains("ElvaTix Login()调用成功"));
        }
    }

    @Test
    public void tipsRunOnTheMainThreadAndUrlsComeFromTheParams() throws Exception {
        startActivity();
        JJYXSDK sdk = JJYXSDK.getInstance();
        sdk.setActivity(activity);
        // A one-element array because the lambda can only capture effectively final locals; it
        // records whether the posted runnable ran on the main looper.
        final boolean[] ran = new boolean[1];
        Thread worker = new Thread(() -> {
            sdk.tip("network busy");
            sdk.runOnMainThread(() -> ran[0] = Looper.myLooper() == Looper.getMainLooper());
        });
        worker.start();
        worker.join();
        // The worker has finished, but its posts wait in the main looper's queue; idling runs them
        // so the toast and the runnable happen before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("merge:network busy", ShadowToast.getTextOfLatestToast());
        assertTrue(ran[0]);

        assertEquals("http://127.0.0.1:8787/payment/notify/1/10001", sdk.getNotifyURL());
        // This package has no channel marker, so the logic channel is expected to be "0"; the next
        // test adds one.
        assertEquals("0", sdk.getLogicChannel());
    }

    @Test
    public void theLogicChannelComesFromThePackage() throws Exception {
        startActivity();
        File apk = File.createTempFile("game", ".apk");
        apk.deleteOnExit();
        // The fake APK is a zip holding only an empty entry named META-INF/jjychannel_2001. The
        // expected channel "2001" is the part of that name after the underscore.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/jjychannel_2001"));
        }
        activity.getApplication().getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("2001", JJYXSDK.getInstance().getLogicChannel());
    }
}
