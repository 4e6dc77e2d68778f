/*
 * Keeps process-wide SDK state in one lazily created instance: parameters and metadata loaded when
 * the application attaches, the current activity, the login token and user id, pending payment
 * parameters and resolved server addresses. Application and activity lifecycle calls are fanned
 * out to listener lists, and application listeners are built by reflection from class names in the
 * metadata. init starts the user and payment plugins, then resolves the server host and retries
 * each second until an answer arrives. Login and switch-account data are posted to the auth path,
 * and the parsed token is stored, cached and handed to every registered SDK listener.
 * onAppAttachBaseContext must run before init, because init reads developInfo.
 */
package com.melmetor.elvatix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.melmetor.elvatix.bean.InitResult;
import com.melmetor.elvatix.bean.LogoutResult;
import com.melmetor.elvatix.bean.PayParams;
import com.melmetor.elvatix.bean.PayResult;
import com.melmetor.elvatix.bean.UToken;
import com.melmetor.elvatix.impl.SimpleDefaultUser;
import com.melmetor.elvatix.interfaces.IActivityCallback;
import com.melmetor.elvatix.interfaces.IApplicationListener;
import com.melmetor.elvatix.interfaces.IJJYSDKListener;
import com.melmetor.elvatix.interfaces.IUser;
import com.melmetor.elvatix.interfaces.JJYXHttpListener;
import com.melmetor.elvatix.io.reactivex.Observable;
import com.melmetor.elvatix.io.reactivex.ObservableSource;
import com.melmetor.elvatix.io.reactivex.Observer;
import com.melmetor.elvatix.io.reactivex.android.schedulers.AndroidSchedulers;
import com.melmetor.elvatix.io.reactivex.disposables.Disposable;
import com.melmetor.elvatix.io.reactivex.functions.Function;
import com.melmetor.elvatix.io.reactivex.schedulers.Schedulers;
import com.melmetor.elvatix.net.DNSUtils;
import com.melmetor.elvatix.net.JJYXHttpManage;
import com.melmetor.elvatix.plugin.JJYXPay;
import com.melmetor.elvatix.plugin.JJYXUser;
import com.melmetor.elvatix.ui.dialog.LoginSuccessWindow;
import com.melmetor.elvatix.utils.ACache;
import com.melmetor.elvatix.utils.DateHelper;
import com.melmetor.elvatix.utils.Logs;
import com.melmetor.elvatix.utils.SDKTools;
import com.melmetor.elvatix.utils.parseJson;
import com.melmetor.elvatix.views.FloatManager;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 类描述：SDK的主体，维护SDK中用到的一些全局资源和状态，支持SDK的初始化和一些生命周期的回调
 */
public class JJYXSDK {

    private static final String SDK_VER = "2.0.5";
    /**
     * Created on the first getInstance call; every later call returns this same object.
     */
    private static JJYXSDK instance;
    private Activity context;

    private SDKParams developInfo;
    private Bundle metaData;

    /**
     * Stays null until the DNS lookup in init delivers a result or setServerIP is called.
     */
    private List<InetAddress> JJYX_SERVER_IP;

    private String sdkUserID = null;   //SDK全局唯一标识
    private UToken tokenData = null;//用来保存SDK登录时的token
    /**
     * Bound to the main looper in the constructor, so runOnMainThread can post from any thread.
     */
    private Handler mainThreadHandler;

    /**
     * setSDKListener rejects null and duplicates, and each notification walks this list in
     * registration order.
     */
    private List<IJJYSDKListener> listeners;
    private List<IActivityCallback> activityCallbacks;
    private List<IApplicationListener> applicationListeners;

    // Application Listener Mate
    private static final String APP_PROXY_NAME = "JJYX_APPLICATION_PROXY_NAME";
    // SDK param naming the DNS resolver for the server host
    private static final String DNS_SERVER_KEY = "JJYX_DNS_SERVER";

    // 自有服务器地址
    private static final String JJYX_INIT_URL = "/scada/active";
    private static final String JJYX_LOG_URL = "/scada/bugData";
    private static final String JJYX_DATE_URL = "/scada/gameData";
    private static final String JJYX_PAY_URL = "/payment/create";
    private static final String JJYX_DEBUG_PAY = "/cp/payNotify/10000";

    private static final String JJYX_AUTH_URL = "/oauth/authorize";
    /**
     * Static and mutable: onAppAttachBaseContext replaces it when the JJYX_MERGE_SERVER_HOST
     * parameter is non-empty, and setServerHost can change it later. The DNS queries and
     * getNotifyURL read it.
     */
    private static String JJYX_SERVER_HOST = "https://mixapi.example";
 
    // 默认渠道
    private static final String DEFAULT_PKG_NAME = "com.melmetor.elvatix_new";
    //渠道名字的前缀
    private static final String LOGIC_CHANNEL_PREFIX = "jjychannel_";
    private Application application;
    /**
     * Filled lazily by getLogicChannel and then reused without another lookup.
     */
    private String channel;//逻辑渠道号

    /**
     * Raw body of the most recent successful auth response, set before the body is parsed.
     */
    private String authResponseJson;
    /**
     * Orders waiting for a payment result; onPayResult removes an entry once its order ID is
     * matched.
     */
    private List<PayParams> mPayParams;

    public static JJYXSDK getInstance() {
        if (instance == null) {
            instance = new JJYXSDK();
        }
        return instance;
    }

    private JJYXSDK() {
        sdkUserID = null;
        tokenData = null;
        mainThreadHandler = new Handler(Looper.getMainLooper());
        listeners = new ArrayList<>();
        activityCallbacks = new ArrayList<>();
        applicationListeners = new ArrayList<>();
        mPayParams = new ArrayList<>();
    }

    /**
     * Each activity lifecycle fan-out calls this first, so every listener gets a debug line naming
     * the call.
     */
    public void DeBugBack(String str) {
        for (IJJYSDKListener listener : listeners) {
            listener.debugMothod("ElvaTix " + str + "调用成功");
        }
    }

    /**
     * Entries are later matched by order ID in onPayResult, which swaps in the caller's own order
     * ID.
     */
    public void addPayParams(PayParams payParams){
        mPayParams.add(payParams);
    }

    public void attachBaseContext(Context newBase) {
        DeBugBack("attachBaseContext()");
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.attachBaseContext(newBase);
            }
        }
    }

    public void cpLogout(LogoutResult result) {
        for (IJJYSDKListener listener : listeners) {
            listener.debugMothod("ElvaTix CP调用注销");
            listener.cpLogout(result);
        }
    }

    public void debugMothod(String s) {
        for (IJJYSDKListener listener : listeners) {
            listener.debugMothod(s);
        }
    }

    /**
     * Yields an empty string when the parameters are not loaded yet or the key is absent, so
     * callers never get null.
     */
    public String getAppID() {
        if (developInfo != null && developInfo.contains("JJYX_APPID")) {
            return developInfo.getString("JJYX_APPID");
        }
        return "";
    }

    public String getAppKey() {
        if (developInfo != null && developInfo.contains("JJYX_APPKEY")) {
            return developInfo.getString("JJYX_APPKEY");
        }
        return "";
    }

    public Application getApplication() {
        return this.application;
    }

    public String getAuthResponseJson() {
        return authResponseJson;
    }

    /**
     * @return 渠道验证的地址
     */
    public String getAuthURL() {
        return JJYX_AUTH_URL;
    }

    public Activity getContext() {
        return this.context;
    }

    /**
     * @return 当前的渠道，未配置时为空串
     */
    public String getCurrChannel() {
        if (developInfo != null && developInfo.contains("JJYX_Channel"))
            return developInfo.getString("JJYX_Channel");
        return "";
    }

    public String getDateURL() {
        return JJYX_DATE_URL;
    }
    public String getDebugPayURL(){ return  JJYX_DEBUG_PAY;}

    public String getInitURL() {
        return JJYX_INIT_URL;
    }

    public String getLogURL() {
        return JJYX_LOG_URL;
    }

    /**
     * If the cached channel is empty it is read through SDKTools with the prefix; if that is also
     * empty, "0" is stored. Later calls then return "0" without a new lookup.
     */
    public String getLogicChannel() {
        if (TextUtils.isEmpty(channel)){
            channel = SDKTools.getLogicChannel(application, LOGIC_CHANNEL_PREFIX);
        }
        if (TextUtils.isEmpty(channel)){
            channel = "0";
            return channel;
        }
        return channel;
    }

    public Bundle getMetaData() {
        return this.metaData;
    }

    public String getNotifyURL() {
        // Builds host, channel and app id into one path; with channel "12" and app id "34" the
        // result is the host followed by "/payment/notify/12/34". An empty channel leaves two
        // adjacent slashes.
        return String.format("%s/payment/notify/%s/%s", JJYX_SERVER_HOST, getCurrChannel(), getAppID());
    }

    public String getPayURL() {
        return JJYX_PAY_URL;
    }

    public SDKParams getSDKParams() {
        return this.developInfo;
    }

    public String getSDKUserID() {
        return this.sdkUserID;
    }

    /**
     * @return SDK的版本号
     */
    public String getSDKVersionCode() {
        return SDK_VER;
    }

    public String getServerHost() {
        return JJYX_SERVER_HOST;
    }

    public List<InetAddress> getServerIP() {
        return JJYX_SERVER_IP;
    }

    public UToken getUToken() {
        return this.tokenData;
    }

    /**
     * 初始化用户和支付插件，并解析服务器地址
     */
    public void init(Activity context) {
        for (IJJYSDKListener listener : listeners) {
            listener.debugMothod("MergeSdk初始化");
        }
        // Kept for the callbacks below and for onInitResult, tip and onAuthResult, which all use
        // this activity.
        this.context = context;
        // Plugin start-up failures are only printed, so the DNS lookup below still starts.
        try {
            JJYXUser.getInstance().init();
            JJYXPay.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<Observable<List<InetAddress>>> list = new ArrayList<>();
        // The same host is resolved against two resolver addresses, or twice against the one that
        // JJYX_DNS_SERVER names. The result list is later read through getServerIP.
        String dnsServer = developInfo.getString(DNS_SERVER_KEY);
        list.add(new DNSUtils().dnsQuery(getInstance().getServerHost(), TextUtils.isEmpty(dnsServer) ? "223.5.5.5" : dnsServer));
        list.add(new DNSUtils().dnsQuery(getInstance().getServerHost(), TextUtils.isEmpty(dnsServer) ? "223.6.6.6" : dnsServer));

        // 取最先返回的DNS结果，失败后每秒重试
        Observable.amb(list)
                .retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {

                    @Override
                    public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
                        // Each failure is mapped to a one-second timer; when the timer emits,
                        // retryWhen resubscribes to both queries. The number of retries has no
                        // limit.
                        return throwableObservable.flatMap(new Function<Throwable, ObservableSource<?>>() {

                            @Override
                            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                return Observable.timer(1000, TimeUnit.MILLISECONDS);
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<InetAddress>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<InetAddress> addresses) {
                        Logs.i("juhe dnsQuery", addresses);
                        // Runs on the main thread because of observeOn, so the stored list and the
                        // UI work below happen there.
                        JJYXSDK.getInstance().setServerIP(addresses);
                        IUser currentUser = JJYXUser.getInstance().getUserPlugin();
                        // A user plugin other than SimpleDefaultUser gets the HTTP data helper
                        // started. A SimpleDefaultUser gets a floating view instead, and a null
                        // plugin gets neither.
                        if (currentUser != null && !(currentUser instanceof SimpleDefaultUser)) {
                            DateHelper.initHttp(context);
                        } else if (currentUser instanceof SimpleDefaultUser) {
                            FloatManager.getInstance(context);
                            // Tapping the floating view opens the account center of the user
                            // plugin.
                            FloatManager.getInstance(context).setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    JJYXUser.getInstance().showAccountCenter();
                                }
                            });
                        }
                    }

                    // Query failures are absorbed by retryWhen above, and nothing is done here.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * getAuthURL returns a non-null constant, so this returns true and the login and
     * switch-account paths always post to the auth path.
     */
    public boolean isAuth() {
        return getAuthURL() != null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DeBugBack("onActivityResult()");
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Must run before init, since developInfo and metaData are only set here.
     */
    public void onAppAttachBaseContext(Application application, Context base) {
        this.application = application;
        // 创建Application的代理实例
        applicationListeners.clear();
        // Plugin info is loaded before the parameters are read, because getSDKParams reads from
        // the same factory.
        PluginFactory.getInstance().loadPluginInfo(base);
        developInfo = PluginFactory.getInstance().getSDKParams(base);
        String serverHost = developInfo.getString("JJYX_MERGE_SERVER_HOST");
        if (!TextUtils.isEmpty(serverHost)) {
            JJYX_SERVER_HOST = serverHost;
        }
        metaData = PluginFactory.getInstance().getMetaData(base);
        if (metaData.containsKey(APP_PROXY_NAME)) {
            String applicationProxyNames = metaData.getString(APP_PROXY_NAME);
            // The metadata value is a comma-separated class list; "a.B,,c.D" yields two listeners,
            // and the empty piece is skipped.
            String[] names = applicationProxyNames.split(",");
            for (String name : names) {
                if (!TextUtils.isEmpty(name)) {
                    try {
                        Log.d("JJYXSDK", "add a new application listener:" + name);
                        // A class that is missing, lacks an accessible no-argument constructor or
                        // does not implement IApplicationListener throws here. It is printed and
                        // skipped while the rest still load.
                        IApplicationListener applicationListener = (IApplicationListener) Class.forName(name).newInstance();
                        applicationListeners.add(applicationListener);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        }
        // Application生命周期回调的反射处理
        for (IApplicationListener listener : applicationListeners) {
            listener.onProxyAttachBaseContext(base, this.application);
        }
    }

    /**
     * Passes the stored application rather than the parameter, so onAppAttachBaseContext or
     * onAppCreate must have set it.
     */
    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        for (IApplicationListener listener : applicationListeners) {
            listener.onProxyConfigurationChanged(newConfig, this.application);
        }
    }

    public void onAppCreate(Application application) {
        this.application = application;
        for (IApplicationListener listener : applicationListeners) {
            listener.onProxyCreate(this.application);
        }
    }

    /**
     * The user id, token and cached copy change only when the code is 0; a failing token leaves
     * the previous login state in place. Listeners are notified either way, through onLoginResult
     * when isLogin is true and otherwise through onSdkSwitchAccount.
     */
    public void onAuthResult(UToken utoken, boolean isLogin) {
        if (utoken.getCode() == 0) {
            sdkUserID = utoken.getSdkUserID();
            tokenData = utoken;
            // Stores the token in the cache named "JJYX" under "token", using the current activity
            // as the context.
            ACache.get(context, "JJYX").put("token",tokenData);
            Logs.i("sdkuid==" + sdkUserID + "   rhuid==" + utoken.getUserID());
        }
        if (isLogin) {
            for (IJJYSDKListener listener : listeners) {
                listener.debugMothod("ElvaTix" + " 正常登录获取token=" + utoken.toString());
                listener.onLoginResult(utoken);
                Logs.i("ElvaTix==回调CP登录账户 " + utoken.toString());
            }
            // A success window is shown once, and only for a successful login.
            if (utoken.getCode() == 0) {
                LoginSuccessWindow loginSuccessWindow = new LoginSuccessWindow();
                loginSuccessWindow.show();
            }
        } else {
            for (IJJYSDKListener listener : listeners) {
                listener.debugMothod("ElvaTix" + " 切换账户登录获取token=" + utoken.toString());
                listener.onSdkSwitchAccount(utoken);
                Logs.i("ElvaTix==回调CP切换账户 " + utoken.toString());
            }
        }
    }

    public void onBackPressed() {
        DeBugBack("onBackPressed()");
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onBackPressed();
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        DeBugBack("onConfigurationChanged()");
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onConfigurationChanged(newConfig);
            }
        }
    }

    public void onCreate(Bundle savedInstanceState){
        DeBugBack("onCreate()");
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onCreate(savedInstanceState);
            }
        }
    }

    public void onDestroy() {
        DeBugBack("onDestroy()");
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onDestroy();
            }
        }
        // Runs after the activity callbacks and removes the floating view tied to the stored
        // activity.
        FloatManager.getInstance(context).dismisView();
    }

    /**
     * Posts one runnable per listener to the UI thread of the stored activity, so init or
     * setActivity must have set it.
     */
    public void onInitResult(InitResult result) {
        for (final IJJYSDKListener listener : listeners) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.debugMothod("ElvaTix" + "初始化结果=" + String.format("%s %s", result.getCode(), result.getMsg()));
                    listener.onInitResult(result);
                }
            });
        }
    }

    /**
     * Hands the failing token straight to onLoginResult without any request to the server.
     */
    public void onLoginFailResult(UToken utoken) {
        for (IJJYSDKListener listener : listeners) {
            listener.debugMothod("Sdk" + "登录失败=" + utoken.getMsg());
            listener.onLoginResult(utoken);
        }
    }

    /**
     * Moves to the UI thread first; the raw result string is later sent unchanged as the data
     * field of the auth request.
     */
    public void onLoginResult(final String result) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (IJJYSDKListener listener : listeners) {
                    listener.debugMothod("ElvaTix" + "登录成功=" + result);
                }
                if (isAuth()) {
                    autoUserHttp(result, true);
                }
            }
        });
    }

    public void onNewIntent(Intent intent) {
        DeBugBack("onNewIntent()");
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onNewIntent(intent);
            }
        }
    }

    /**
     * 把新消息数量透传给所有listener
     *
     * @param count 消息数量
     */
    public void onNewMessageReminder(int count) {
        for (IJJYSDKListener listener : listeners) {
            listener.onNewMessageReminder(count);
        }
    }

    public void onPause() {
        DeBugBack("onPause()");
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onPause();
            }
        }
    }

    /**
     * For each listener the order ID is read again from result. On the first pass a match is
     * removed and the result is rewritten to the caller's order ID. Later passes then compare that
     * rewritten ID against the remaining entries, and any listener whose pass finds no match gets
     * the result unchanged.
     */
    public void onPayResult(PayResult result) {
        for (IJJYSDKListener listener : listeners) {
            listener.debugMothod("ElvaTix" + " 支付返回结果=" + result.toString());
            String orderID = result.getOrderID();
            //找到对应的支付参数时，把订单号换成CP的订单号
            if (!TextUtils.isEmpty(orderID) && mPayParams != null && mPayParams.size() > 0) {
                PayParams payParams = null;
                for (PayParams params : mPayParams) {
                    if (orderID.equals(params.getOrderID())) {
                        payParams = params;
                        break;
                    }
                }
                if (payParams != null) {
                    mPayParams.remove(payParams);
                    result.setOrderID(payParams.getCporderID());
                    listener.onPayResult(result);
                    continue;
                }
            }
            listener.onPayResult(result);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        DeBugBack("onRequestPermissionsResult()");
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public void onRestart() {
        DeBugBack("onRestart()");
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onRestart();
            }
        }
    }

    public void onResume() {
        DeBugBack("onResume()");
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onResume();
            }
        }
    }

    public void onStart() {
        DeBugBack("onStart()");
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onStart();
            }
        }
    }

    public void onStop() {
        DeBugBack("onStop()");
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onStop();
            }
        }
    }

    /**
     * Unlike onLoginResult, this stays on the caller's thread; the later auth result goes to
     * onSdkSwitchAccount.
     */
    public void onSwitchAccount(final String json) {
        for (IJJYSDKListener listener : listeners) {
            listener.debugMothod("MergeSdk主动切换账户(有参数)");
        }
        if (isAuth()) {
            autoUserHttp(json, false);
        }
    }

    // Activity Life CallBack End

    /**
     * 供要求在MainThread运行的代码使用
     *
     * @param runnable 代码块
     */
    public void runOnMainThread(Runnable runnable) {
        // The handler is set in the constructor, so the activity fallback is only reached if it
        // were null.
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (context != null) {
            context.runOnUiThread(runnable);
        }
    }

    /**
     * 主动通知sdk进行登出
     */
    public void sdkLogout() {
        // Clears only the in-memory state; the token cached by onAuthResult is left in the cache.
        sdkUserID = null;
        tokenData = null;
        for (IJJYSDKListener listener : listeners) {
            listener.debugMothod("MergeSdk主动注销");
            listener.sdkLogout();
        }
    }

    public void setActivity(Activity activity) {
        context = activity;
    }

    /**
     * Null and already-registered callbacks (by equals) are ignored, so each callback receives
     * every lifecycle call once.
     */
    public void setActivityCallback(IActivityCallback activityCallback) {
        if (!activityCallbacks.contains(activityCallback) && activityCallback != null) {
            activityCallbacks.add(activityCallback);
        }
    }

    public void setSDKListener(IJJYSDKListener sdkListener) {
        if (!listeners.contains(sdkListener) && sdkListener != null) {
            listeners.add(sdkListener);
        }
    }

    public void setServerHost(String host) {
        JJYX_SERVER_HOST = host;
    }

    public void setServerIP(List<InetAddress> serverIP) {
        JJYX_SERVER_IP = serverIP;
    }

    public void tip(final String msg) {
        runOnMainThread(new Runnable() {
            public void run() {
                // Shows a long toast prefixed with "merge:" on the main thread, using the stored
                // activity.
                Toast.makeText(context, String.format("merge:%s", msg), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * A non-empty result must be JSON. If its "extra" field holds a JSON string, that string's
     * "channelid" replaces the configured channel; for extra {"channelid":"7"} the request carries
     * "7", and extra is later attached to the token. Bad JSON lands in the catch, so no request is
     * sent and no listener is told.
     */
    private void autoUserHttp(String result, boolean isLogin) {
        String extra = null;
        try {
            String channelId = getInstance().getCurrChannel();
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                extra = jsonObject.optString("extra");
                if (TextUtils.isEmpty(extra)) {
                    Logs.i("非大区版");
                } else {
                    Logs.i("大区版:");
                    jsonObject = new JSONObject(extra);
                    channelId = jsonObject.optString("channelid");
                }
            }

            Map<String, String> map = new HashMap<>();
            map.put("appid", getInstance().getAppID());
            // Without extra this is the configured channel, which can be empty if none is set.
            map.put("channelid", channelId);
            Logs.i("result==" + result);
            map.put("data", result);
            map.put("version", getInstance().getSDKVersionCode());
            map.put("devid", SDKTools.getAndroidId(context));
            // Copied into a final local so the anonymous listener below can attach it to the
            // parsed token.
            final String finalExtra = extra;
            JJYXHttpManage.getInstance().post(getInstance().getAuthURL(), map, null, new JJYXHttpListener() {
                @Override
                public void succeed(String response) {
                    Logs.i("response==" + response);
                    authResponseJson = response;
                    UToken utoken = parseJson.parseAuthResult(response);
                    if (utoken.getCode() == 0) {
                        // A channel id returned by the server overwrites JJYX_Channel, so later
                        // getCurrChannel and getNotifyURL calls use it.
                        if (!TextUtils.isEmpty(utoken.getChannelid())) {
                            getInstance().getSDKParams().put("JJYX_Channel", utoken.getChannelid());
                        }
                        utoken.setExtra(finalExtra);
                        Logs.i("channelid", JJYXSDK.getInstance().getCurrChannel());

                    } else {
                        // A non-zero code shows its message, and onAuthResult still runs below so
                        // listeners receive the failing token.
                        JJYXSDK.getInstance().tip(utoken.getMsg());
                    }
                    onAuthResult(utoken, isLogin);
                }

                @Override
                public void fail(final String errmsg) {
                    getInstance().tip(errmsg);
                    // On a switch-account request a network failure only shows the message. On
                    // login a token with code -101 is built, so listeners still get onLoginResult.
                    if (isLogin) {
                        UToken userToken = new UToken(-101, "融合返回,获取token 请求网络错误");
                        onAuthResult(userToken, isLogin);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
