/*
 * Plays a whole session as the game would and prints each outcome instead of asserting it. Every
 * print also increments a counter, and awaitResults polls that counter, so the login and switch
 * steps wait for their callbacks before the script moves on. A missing answer is printed rather
 * than ending the run. The later steps read the channel's role data, the latest toast and the exit
 * dialog right after each call.
 */
package com.sdk.exampleqp;

import static org.robolectric.Shadows.shadowOf;

import com.elvaTix.plugins.JJYOUSDK;
import com.leniu.sdk.open.LeNiuSdk;
import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.bean.InitResult;
import com.melmetor.elvatix.bean.LogoutResult;
import com.melmetor.elvatix.bean.PayParams;
import com.melmetor.elvatix.bean.PayResult;
import com.melmetor.elvatix.bean.UToken;
import com.melmetor.elvatix.bean.UserExtraData;
import com.melmetor.elvatix.interfaces.IJJYSDKListener;
import com.unity3d.player.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The game's part, as its Unity scripts play it: start the activity, listen, init, then log in,
 * switch, send role data, pay, pause, log out and exit, printing what comes back. Not a test: run it
 * with the merge server replacement up (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Counts every print, including the init and server lines, which is why the login step waits
     * for 3 and the switch step for 4.
     */
    private int results;

    private void print(String what, Object result) {
        System.out.println("[game] " + what + ": " + result);
        results++;
    }

    @Test
    public void play() throws Exception {
        // setup runs create, start and resume, so the activity is live before the SDK is
        // initialised.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        JJYXSDK sdk = JJYXSDK.getInstance();
        sdk.setSDKListener(new IJJYSDKListener() {
            public void onInitResult(InitResult result) {
                print("init", result.getCode() + " " + result.getMsg());
            }

            public void onLoginResult(UToken token) {
                print("login", token);
            }

            public void onSdkSwitchAccount(UToken token) {
                print("switch account", token);
            }

            public void sdkLogout() {
                print("logout", "user " + JJYXSDK.getInstance().getSDKUserID());
            }

            public void cpLogout(LogoutResult result) {
                print("cp logout", result);
            }

            public void onPayResult(PayResult result) {
                print("pay", result);
            }

            public void onNewMessageReminder(int count) {
                print("messages", count);
            }

            public void debugMothod(String msg) {
                System.out.println("[game] debug: " + msg);
            }
        });
        sdk.init(activity);
        // init fills in the server address in the background; waiting for it keeps login from
        // starting before the SDK knows where to send requests.
        SdkTestBase.waitFor(() -> sdk.getServerIP() != null);
        print("server", sdk.getServerHost() + " at " + sdk.getServerIP());

        LeNiuSdk.getInstance(activity).setLoginAccount("player_one");
        JJYOUSDK.getInstance().onLogin(activity);
        // The three results are init, server and this login.
        awaitResults(3);
        LeNiuSdk.getInstance(activity).setLoginAccount("player_two");
        JJYOUSDK.getInstance().onSwitchLogin(activity);
        awaitResults(4);

        UserExtraData role = new UserExtraData();
        role.setDataType(3);
        role.setRoleID("r1");
        role.setRoleName("Hero");
        role.setRoleLevel("10");
        role.setServerID("s1");
        role.setServerName("Server 1");
        // The create time is given in whole seconds since the epoch.
        role.setRoleCreatetimer(System.currentTimeMillis() / 1000);
        JJYOUSDK.getInstance().onSubmitExtraData(activity, role, null);
        print("role sent to the channel", LeNiuSdk.getInstance(activity).getRoleData().getType()
                + " " + LeNiuSdk.getInstance(activity).getRoleData().getRolename());

        PayParams pay = new PayParams();
        pay.setOrderID("o1");
        pay.setCporderID("cp-o1");
        pay.setProductName("60 gems");
        pay.setPrice(600);
        pay.setServerId("s1");
        pay.setRoleName("Hero");
        pay.setRoleLevel("10");
        JJYOUSDK.getInstance().onPay(activity, pay);
        // The pay step's outcome shows as a toast, read here straight after the call.
        print("pay tip", ShadowToast.getTextOfLatestToast());

        // the activity goes to the background and back: the SDK and the channel hear of it
        controller.pause().resume();

        // The channel logout comes first, then the game's own logout is passed to the SDK and on
        // to the listener.
        JJYOUSDK.getInstance().onLogout();
        sdk.cpLogout(new LogoutResult());
        print("exit", "asking");
        JJYOUSDK.getInstance().onExit(activity, null);
        print("exit dialog", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private void awaitResults(int count) throws Exception {
        // waitFor reports a timeout as an AssertionError; catching it lets the script print a note
        // and carry on with the remaining steps.
        try {
            SdkTestBase.waitFor(() -> results >= count);
        } catch (AssertionError e) {
            System.out.println("[game] no answer");
        }
    }
}
