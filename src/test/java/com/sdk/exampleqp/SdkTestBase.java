/*
 * Shared fixture for the SDK tests. A test calls startActivity alone, or initGame, which starts a
 * MergeServer on a free local port, points the SDK at it, registers the recording Listener and
 * runs init. waitFor keeps the main looper turning while it polls a condition, because SDK work
 * posted there would otherwise never run under Robolectric. After each test, resetSingletons stops
 * the server and nulls each static field named there by reflection.
 */
package com.sdk.exampleqp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvaTix.plugins.JJYOUSDK;
import com.leniu.sdk.open.CallbackHandler;
import com.leniu.sdk.open.LeNiuSdk;
import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.PluginFactory;
import com.melmetor.elvatix.bean.InitResult;
import com.melmetor.elvatix.bean.LogoutResult;
import com.melmetor.elvatix.bean.PayResult;
import com.melmetor.elvatix.bean.UToken;
import com.melmetor.elvatix.interfaces.IJJYSDKListener;
import com.melmetor.elvatix.net.JJYXHttpManage;
import com.melmetor.elvatix.plugin.JJYXPay;
import com.melmetor.elvatix.plugin.JJYXUser;
import com.melmetor.elvatix.views.FloatManager;
import com.unity3d.player.MainActivity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import mergeserver.MergeServer;

/**
 * Starts the game's activity as the app does, and clears the SDK's singletons after each test so
 * that the next one starts afresh (Robolectric keeps static state between tests).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * JUnit builds a new test instance for each test, so every test starts with empty lists.
     */
    protected final Listener listener = new Listener();
    /**
     * Stays null unless initGame ran; resetSingletons checks for that.
     */
    protected MergeServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    protected MainActivity startActivity() {
        // setup() takes the activity through create, start and resume to visible, as a launch
        // would.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Starts the game as it runs: merge server up, activity on screen, listener set, SDK init. */
    protected void initGame() throws Exception {
        // Port 0 lets the system choose a free port; getPort then gives the real one for the host
        // URL.
        server = new MergeServer(0);
        startActivity();
        // The host and listener must be set before init, or init's requests and its init callback
        // would miss them.
        JJYXSDK.getInstance().setServerHost("http://127.0.0.1:" + server.getPort());
        JJYXSDK.getInstance().setSDKListener(listener);
        JJYXSDK.getInstance().init(activity);
        // A non-null server IP list is the sign the tests use that init's background work has
        // finished.
        waitFor(() -> JJYXSDK.getInstance().getServerIP() != null);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 10,000 ms. Each failed check idles the main looper and sleeps 20 ms, so
        // there are at most about 500 passes. The condition runs on the test thread.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                // An AssertionError makes a timeout count as a test failure.
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Runs anything posted while the condition was turning true, so callbacks have landed
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void resetSingletons() throws Exception {
        if (server != null) {
            // Stops the server before the singletons are cleared.
            server.stop();
        }
        // Each name must match a declared static field exactly. Otherwise getDeclaredField throws
        // NoSuchFieldException and the teardown fails.
        clear(JJYXSDK.class, "instance");
        clear(JJYOUSDK.class, "sdk");
        clear(JJYXUser.class, "instance");
        clear(JJYXPay.class, "instance");
        clear(PluginFactory.class, "instance");
        clear(FloatManager.class, "instance");
        clear(JJYXHttpManage.class, "instance");
        clear(LeNiuSdk.class, "instance");
        clear(CallbackHandler.class, "userListener");
        clear(MainActivity.class, "SdkActivity");
    }

    protected static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The null target works only because each cleared field is static; it drops the cached
        // instance, so the next getInstance call builds a new one.
        field.set(null, null);
    }

    /** The game's listener: keeps what each callback receives. */
    public static class Listener implements IJJYSDKListener {
        public final List<InitResult> inits = new ArrayList<>();
        public final List<UToken> logins = new ArrayList<>();
        public final List<UToken> switches = new ArrayList<>();
        public final List<LogoutResult> cpLogouts = new ArrayList<>();
        public final List<PayResult> pays = new ArrayList<>();
        public final List<Integer> messages = new ArrayList<>();
        public final List<String> debugs = new ArrayList<>();
        /**
         * A counter, because sdkLogout passes no value to record.
         */
        public int sdkLogouts;

        @Override
        public void onInitResult(InitResult result) {
            inits.add(result);
        }

        @Override
        public void onLoginResult(UToken token) {
            logins.add(token);
        }

        @Override
        public void onSdkSwitchAccount(UToken token) {
            switches.add(token);
        }

        @Override
        public void sdkLogout() {
            sdkLogouts++;
        }

        @Override
        public void cpLogout(LogoutResult result) {
            cpLogouts.add(result);
        }

        @Override
        public void onPayResult(PayResult result) {
            pays.add(result);
        }

        @Override
        public void onNewMessageReminder(int count) {
            messages.add(count);
        }

        @Override
        public void debugMothod(String msg) {
            debugs.add(msg);
        }
    }
}
