/*
 * Drives the channel plugin through role submission, payment, exit, activity lifecycle and
 * callback registration, and reads back what the channel SDK recorded. That record includes its
 * stored role data, the latest toast, the exit dialog and its log lines under its own tag. submit
 * and order build fixed inputs, and channelLog reduces the log to the first word of each message,
 * which for lifecycle calls is the callback name.
 */
package com.sdk.exampleqp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.elvaTix.plugins.JJYOUSDK;
import com.leniu.sdk.open.LeNiuSdk;
import com.leniu.sdk.vo.GameRoleBean;
import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.bean.PayParams;
import com.melmetor.elvatix.bean.PayResult;
import com.melmetor.elvatix.bean.UserExtraData;
import com.melmetor.elvatix.interfaces.IActivityCallback;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class ChannelCallsTest extends SdkTestBase {

    /**
     * Sends role data of the given type through the plugin and returns the role the channel now
     * holds, which is an earlier one when this type sends nothing.
     */
    private GameRoleBean submit(int dataType) {
        UserExtraData data = new UserExtraData();
        data.setDataType(dataType);
        data.setRoleID("r" + dataType);
        data.setRoleName("Hero");
        data.setRoleLevel("10");
        data.setServerID("s1");
        data.setServerName("Server 1");
        data.setRoleCreatetimer(1234);
        JJYOUSDK.getInstance().onSubmitExtraData(activity, data, null);
        return LeNiuSdk.getInstance(activity).getRoleData();
    }

    private PayParams order() {
        PayParams pay = new PayParams();
        pay.setOrderID("o1");
        pay.setCporderID("cp-o1");
        pay.setProductName("60 gems");
        pay.setPrice(600);
        pay.setServerId("s1");
        pay.setRoleName("Hero");
        pay.setRoleLevel("10");
        return pay;
    }

    /**
     * Keeps only the first word of each channel log message, so tests compare the order of calls
     * and not their arguments.
     */
    private static List<String> channelLog() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LeNiuSdk")) {
            calls.add(item.msg.split(" ")[0]);
        }
        return calls;
    }

    @Test
    public void roleDataReachesTheChannel() throws Exception {
        initGame();
        GameRoleBean role = submit(3);
        // Data type 3 reaches the channel as type "3", and the create time 1234 arrives as the
        // string "1234".
        assertEquals("3", role.getType());
        assertEquals("r3", role.getRoleid());
        assertEquals("Hero", role.getRolename());
        assertEquals("10", role.getLevel());
        assertEquals("s1", role.getServer_id());
        assertEquals("Server 1", role.getServer_name());
        assertEquals("1234", role.getRoleCreateTime());
    }

    @Test
    public void dataTypesMapToChannelRoleTypes() throws Exception {
        initGame();
        // Data type 2 becomes channel type "1" and type 4 becomes channel type "2".
        assertEquals("1", submit(2).getType());
        assertEquals("2", submit(4).getType());
        // types 1 and others send nothing: the channel keeps the last role
        assertEquals("r4", submit(1).getRoleid());
        assertEquals("r4", submit(5).getRoleid());
    }

    @Test
    public void payChargesThroughTheChannel() throws Exception {
        initGame();
        JJYOUSDK.getInstance().onPay(activity, order());
        // While the channel is set as unpaid, it shows a toast naming the product and no result
        // reaches the game's listener.
        assertEquals("not paid: 60 gems", ShadowToast.getTextOfLatestToast());
        assertTrue(listener.pays.isEmpty());

        LeNiuSdk.getInstance(activity).setPaid(true);
        JJYOUSDK.getInstance().onPay(activity, order());
        // After a paid charge the game receives code 103 with the cp order id cp-o1 in place of
        // the SDK order id o1.
        assertEquals(103, listener.pays.get(0).getCode());
        assertEquals("cp-o1", listener.pays.get(0).getOrderID());
    }

    @Test
    public void payWithoutNotifyUrlChargesNothing() throws Exception {
        initGame();
        // Blanking the notify URL in the loaded parameters stops the plugin before the channel is
        // called, which is why the cleared log stays empty.
        JJYXSDK.getInstance().getSDKParams().put("JJYX_PAY_NotifyUrl", "");
        ShadowLog.clear();
        JJYOUSDK.getInstance().onPay(activity, order());
        assertEquals("JJYX_PAY_NotifyUrl Cannot be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(channelLog().isEmpty());
    }

    @Test
    public void payResultsMapRegisteredOrderIds() throws Exception {
        startActivity();
        JJYXSDK sdk = JJYXSDK.getInstance();
        sdk.setSDKListener(listener);
        sdk.addPayParams(order());
        // The registered o1 maps to cp-o1 only once: the repeated result for o1 comes back as o1.
        // The unknown o9 and the empty id also pass through unchanged.
        sdk.onPayResult(new PayResult(103, "o1"));
        sdk.onPayResult(new PayResult(103, "o1"));
        sdk.onPayResult(new PayResult(103, "o9"));
        sdk.onPayResult(new PayResult(103, ""));
        assertEquals("cp-o1", listener.pays.get(0).getOrderID());
        assertEquals("o1", listener.pays.get(1).getOrderID());
        assertEquals("o9", listener.pays.get(2).getOrderID());
        assertEquals("", listener.pays.get(3).getOrderID());
    }

    @Test
    public void exitAsksTheGameToConfirm() throws Exception {
        initGame();
        // Even with a null second argument, the plugin shows the confirm dialog whose title and
        // buttons are checked below.
        JJYOUSDK.getInstance().onExit(activity, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("游戏界面-确认退出", shadowOf(dialog).getTitle().toString());
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void activityLifecycleReachesTheChannel() throws Exception {
        initGame();
        ShadowLog.clear();
        // Restarting after stop makes the framework call onRestart and then onStart before
        // onResume, which is the order expected below.
        controller.pause().stop().restart().resume();
        controller.newIntent(new Intent("again"));
        Intent request = new Intent(Intent.ACTION_PICK);
        activity.startActivityForResult(request, 7);
        // Delivers the result for request code 7 through the shadow activity, so onActivityResult
        // reaches the channel.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        activity.onRequestPermissionsResult(3, new String[]{"android.permission.RECORD_AUDIO"}, new int[]{0});
        controller.pause().stop().destroy();

        assertEquals(java.util.Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume",
                "onNewIntent", "onActivityResult", "onRequestPermissionsResult",
                "onPause", "onStop", "onDestroy"), channelLog());
    }

    @Test
    public void activityCallbacksIgnoreNullAndRepeats() throws Exception {
        startActivity();
        final List<String> calls = new ArrayList<>();
        // A dynamic proxy implements the callback and records only onPause. Its equals answers by
        // identity, so registering the same object twice can be recognised as a repeat.
        IActivityCallback callback = (IActivityCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IActivityCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onPause")) {
                        calls.add(method.getName());
                    }
                    return method.getName().equals("equals") ? proxy == args[0] : null;
                });
        // A null callback adds nothing and the second identical registration is not added again,
        // so one pause gives exactly one recorded call.
        JJYXSDK.getInstance().setActivityCallback(null);
        JJYXSDK.getInstance().setActivityCallback(callback);
        JJYXSDK.getInstance().setActivityCallback(callback);
        controller.pause();
        assertEquals(1, calls.size());
    }
}
