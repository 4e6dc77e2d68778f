/*
 * Bridges the game's JJYXSDK plugin layer to the LeNiuSdk channel SDK through a lazily created
 * singleton. Init must run first. It stores the Activity and SDKParams that later calls read,
 * routes host lifecycle events to LeNiuSdk and starts channel initialization. Only when that
 * initialization succeeds is the listener installed that turns channel login, login failure and
 * logout into JJYXSDK calls. Game-side requests for login, logout, role data, payment and exit
 * become LeNiuSdk calls on the stored Activity, and a successful payment is reported back with the
 * CP order id kept in a field.
 */
package com.elvaTix.plugins;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.SDKParams;
import com.melmetor.elvatix.bean.InitResult;
import com.melmetor.elvatix.bean.PayParams;
import com.melmetor.elvatix.bean.RoleData;
import com.melmetor.elvatix.bean.UToken;
import com.melmetor.elvatix.bean.UserExtraData;
import com.melmetor.elvatix.interfaces.IActivityCallback;
import com.melmetor.elvatix.interfaces.IRealNameCallback;
import com.melmetor.elvatix.interfaces.IRedPacketCallback;
import com.melmetor.elvatix.interfaces.IUserExtraCallback;
import com.melmetor.elvatix.interfaces.IexitCallback;
import com.melmetor.elvatix.utils.Logs;
import com.leniu.sdk.open.CallbackHandler;
import com.leniu.sdk.open.LeNiuSdk;
import com.leniu.sdk.vo.AppInfo;
import com.leniu.sdk.vo.GameRoleBean;
import com.leniu.sdk.vo.PayResult;

import org.json.JSONObject;

public class JJYOUSDK {

    private static JJYOUSDK sdk;
    private JJYOUSDK() {
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards, so
     * all the state below lives on one object.
     */
    public static JJYOUSDK getInstance(){
        if(sdk == null){
            sdk = new JJYOUSDK();
        }
        return sdk;
    }


    /**
     * Set only by Init. onPay reads JJYX_PAY_NotifyUrl from it, so Init must have run before any
     * payment.
     */
    private SDKParams mSDKParams;
    /**
     * The Activity passed to Init. Every LeNiuSdk call in this class uses it rather than the
     * activity argument of the individual method.
     */
    private Activity mActivity;
    private boolean initOK = false;
    /**
     * CP order id of the latest onPay call, which is echoed in the payment success result. A
     * second onPay before the first charge completes replaces it.
     */
    private String mOrderID;

    public static String TAG = "JJYX";



    IUserExtraCallback userCallback;
    IRedPacketCallback redPacketCallback;
    IRealNameCallback realNameCallback;


    public void Init(final Activity activity, SDKParams params){

        mActivity = activity;
        mSDKParams = params;

        // Installed before LeNiuSdk is created, so host lifecycle and permission events that reach
        // JJYXSDK from then on are forwarded to the channel.
        initActivityCallback(activity);

        // LeNiuSdk gets its onCreate here, because the onCreate of the activity callback below is
        // empty.
        LeNiuSdk.getInstance(mActivity).onCreate(mActivity);

        // App id and secret are read from the plugin params under these exact keys and go into
        // AppInfo without any check.
        String appId = params.getString("JJYX_PLUGIN_APPID");
        String Seceret = params.getString("JJYX_PLUGIN_Seceret");

        AppInfo appInfo = new AppInfo();
        appInfo.setAppId(appId);
        appInfo.setAppSeceret(Seceret);

        LeNiuSdk.getInstance(mActivity).leNiuInit(mActivity, appInfo, new CallbackHandler.OnInitListener() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "初始化成功");
                // Code 0 tells JJYXSDK that initialization succeeded, and the failure branch below
                // reports -1.
                JJYXSDK.getInstance().onInitResult(new InitResult(0,"初始化成功"));
                // This listener is set only inside the init success handler, so this class relays
                // channel login, failure and logout events only after initialization has
                // succeeded.
                CallbackHandler.setOnUserListener(new CallbackHandler.OnUserListener() {
                    @Override
                    public void onLoginSuccess(String userName, String userId, String token) {
                        try {
                            // The login result reaches JJYXSDK as a JSON string with keys account,
                            // uid and token, for example {"account":"a","uid":"7","token":"t"}. If
                            // building the JSON throws, the error is only printed and nothing is
                            // reported.
                            JSONObject json = new JSONObject();
                            json.put("account",userName);
                            json.put("uid", userId);
                            json.put("token", token);
                            JJYXSDK.getInstance().onLoginResult(json.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoginFailure(int code, String msg) {
                        // The channel's code and message are dropped here, and JJYXSDK always
                        // receives code -1 with a fixed message.
                        JJYXSDK.getInstance().onLoginFailResult(new UToken(-1,"登录失败"));
                    }

                    @Override
                    public void onLogout() {
                        // Any channel-side logout is passed on as a JJYXSDK logout, whether or not
                        // it started from onLogout in this class.
                        JJYXSDK.getInstance().sdkLogout();
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.i(TAG, "初始化失败， " + msg);
                JJYXSDK.getInstance().onInitResult(new InitResult(-1,"初始化失败"));
            }
        });
    }

    /**
     * Maps the game's data type to the channel's role type string and sends the role to LeNiuSdk.
     * Type 2 becomes "1", 3 stays "3" and 4 becomes "2". Type 1 or any other value returns without
     * sending anything. For example, data type 4 reaches setRoleData with type "2".
     */
    public void onSubmitExtraData(Activity activity, UserExtraData extraData, IUserExtraCallback callback){
        userCallback = callback;
        GameRoleBean gameRoleBean = new GameRoleBean();

        if(extraData.getDataType() == 1){
            return;
        }else if(extraData.getDataType() == 2){
            gameRoleBean.setType("1");
        }else if(extraData.getDataType() == 3){
            gameRoleBean.setType("3");
        }else if(extraData.getDataType() == 4){
            gameRoleBean.setType("2");
        }else{
            return;
        }


        gameRoleBean.setRoleid(extraData.getRoleID());
        gameRoleBean.setRolename(extraData.getRoleName());
        gameRoleBean.setLevel(extraData.getRoleLevel());
        // Sex, balance, vip, party, sword and mount are fixed values, while role id, name, level,
        // server and create time come from extraData.
        gameRoleBean.setSex("0");
        gameRoleBean.setServer_id(extraData.getServerID());
        gameRoleBean.setServer_name(extraData.getServerName());
        gameRoleBean.setBalance("0");
        gameRoleBean.setPartyname("");
        gameRoleBean.setSword("");
        gameRoleBean.setMount("");
        gameRoleBean.setVip("0");
        gameRoleBean.setChannel("乐牛");

        // Concatenating an empty string turns the numeric create time into the string the bean
        // setter takes.
        gameRoleBean.setRoleCreateTime(extraData.getRoleCreatetimer() + "");
        gameRoleBean.setExt("");

        LeNiuSdk.getInstance(mActivity).setRoleData(mActivity, gameRoleBean);
    }

    public void openService(RoleData data) {
    }

    /**
     * Only logs through the JJYXSDK debug helper. No channel window is opened here.
     */
    public void onOpenRealName(Activity activity){
        JJYXSDK.getInstance().debugMothod("打开渠道实名认证窗口");
    }

    /**
     * Starts a channel charge for the CP order. If JJYX_PAY_NotifyUrl is empty, it shows a toast
     * and returns before LeNiuSdk is called, so nothing is charged and no result is reported.
     */
    public void onPay(Activity activity, PayParams pay){

        this.mOrderID = pay.getCporderID();
        Log.e(TAG, "CP支付:" + new Gson().toJson(pay));
        String PAY_NotifyUrl =  mSDKParams.getString("JJYX_PAY_NotifyUrl");
        if(TextUtils.isEmpty(PAY_NotifyUrl)){
            Toast.makeText(mActivity,"JJYX_PAY_NotifyUrl Cannot be empty",Toast.LENGTH_SHORT).show();
            return;
        }

        String vip = pay.getVip();
        if(TextUtils.isEmpty(vip)){
            vip = "0";
        }

        // The channel receives pay.getOrderID(), while the success result carries the CP order id
        // saved in mOrderID.
        LeNiuSdk.getInstance(mActivity).leNiuCharge(mActivity, pay.getOrderID(), pay.getProductName(), pay.getPrice(), pay.getServerId(),  pay.getRoleName(), pay.getRoleLevel(), true,"", PAY_NotifyUrl, new CallbackHandler.OnChargeListener() {
            @Override
            public void onSuccess(PayResult payResult) {
                // JJYXSDK receives code 103 on success. The channel's PayResult object is not
                // examined.
                JJYXSDK.getInstance().onPayResult(new com.melmetor.elvatix.bean.PayResult(103, mOrderID));
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed charge only shows the channel message as a toast, and JJYXSDK receives
                // no payment result for it.
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });


    }

    public void onExit(final Activity activity, IexitCallback callback){

        Logs.i("onExit");
        // Hands the exit flow to LeNiuSdk, which answers through one of the two handlers below.
        LeNiuSdk.getInstance(mActivity).leNiuExit(mActivity, new CallbackHandler.OnExitListener() {
            // Game-side exit shows a confirmation dialog on the stored Activity. Only the positive
            // button finishes it and ends the process with System.exit(0), and cancel just closes
            // the dialog.
            public void onGameExit() { // 游戏退出
                new android.app.AlertDialog.Builder(mActivity).setTitle("游戏界面-确认退出").setMessage("确认退出？")
                        .setPositiveButton("退出", new android.content.DialogInterface.OnClickListener() {
                            public void onClick(android.content.DialogInterface dialog, int which) {
                                mActivity.finish();
                                System.exit(0);
                            }
                        }).setNegativeButton("取消", null).show();
            }

            // There is no dialog on this path: the Activity is finished and the process ends at
            // once.
            public void onChannelExit() { // 渠道退出
                mActivity.finish();
                System.exit(0);
            }
        });
    }

    public void onLogin(final Activity activity){
        LeNiuSdk.getInstance(mActivity).leNiuLogin(mActivity);
    }

    /**
     * Switching account reuses the plain login flow, and no logout is issued first.
     */
    public void onSwitchLogin(Activity activity){
        onLogin(activity);
    }

    boolean isCpLogout;
    public void onLogout(){

        // Records that the logout was requested by the game before asking LeNiuSdk to log out. Any
        // channel logout event still reaches JJYXSDK through the user listener set in Init.
        isCpLogout = true;
        LeNiuSdk.getInstance(mActivity).leNiuLogout(mActivity);

    }

    public void openWelfareCentre() {

    }

    public void onRedPacket(Activity activity, IRedPacketCallback callback){
        redPacketCallback = callback;
    }

    public void onRealName(Activity activity, IRealNameCallback callback){
        realNameCallback = callback;
    }

    public void onRedShare(Activity activity){

    }

    String[] mPermissions = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO};


    /**
     * Forwards host Activity events received by JJYXSDK to LeNiuSdk. Start, resume, pause, stop,
     * restart, destroy, new intents, activity results and permission results are passed on, and
     * the remaining callbacks do nothing.
     */
    private void initActivityCallback(final Activity activity) {
        JJYXSDK.getInstance().setActivityCallback(new IActivityCallback() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                // Init assigns mActivity before registering this callback object, so every
                // forwarded call has it.
                LeNiuSdk.getInstance(mActivity).onRequestPermissionsResult(requestCode, permissions, grantResults);
            }

            @Override
            public void onBackPressed() {

            }

            @Override
            public void attachBaseContext(Context context) {

            }

            @Override
            public void onTouchEvent(MotionEvent event) {

            }

            @Override
            public void onStart() {
                LeNiuSdk.getInstance(mActivity).onStart(mActivity);
            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {

            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onResume() {
                LeNiuSdk.getInstance(mActivity).onResume(mActivity);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                LeNiuSdk.getInstance(mActivity).onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onCreate(Bundle savedInstanceState) {

            }

            @Override
            public void onStop() {
                LeNiuSdk.getInstance(mActivity).onStop(mActivity);
            }

            @Override
            public void onPause() {
                LeNiuSdk.getInstance(mActivity).onPause(mActivity);
            }

            @Override
            public void onDestroy() {
                LeNiuSdk.getInstance(mActivity).onDestroy(mActivity);
            }

            @Override
            public void onRestart() {
                LeNiuSdk.getInstance(mActivity).onRestart(mActivity);

            }

            @Override
            public void onNewIntent(Intent intent) {
                LeNiuSdk.getInstance(mActivity).onNewIntent(intent);
            }

            @Override
            public void onSaveInstanceState(Bundle outState) {

            }


        });
    }


}
