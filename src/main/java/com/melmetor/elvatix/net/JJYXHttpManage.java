/*
 * Sends requests through JjHttpsOkHttp in two ways. doHttpReqeust wraps one blocking call in an
 * Observable that parses the reply into a BaseResponse of the given type. post queues a POST on a
 * six-thread pool, and the worker sends a what=1 message holding the listener and the reply to the
 * Handler. handleMessage then runs on the Handler's thread and maps the reply to succeed or fail.
 * getInstance creates the shared instance on first use.
 */
package com.melmetor.elvatix.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.melmetor.elvatix.bean.api.BaseResponse;
import com.melmetor.elvatix.interfaces.JJYXHttpListener;
import com.melmetor.elvatix.io.reactivex.Observable;
import com.melmetor.elvatix.io.reactivex.ObservableEmitter;
import com.melmetor.elvatix.io.reactivex.ObservableOnSubscribe;
import com.melmetor.elvatix.utils.GsonUtils;
import com.melmetor.elvatix.utils.Logs;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class JJYXHttpManage {
    /**
     * This field is set on the first getInstance call. The constructor is public, so other
     * instances, each with its own pool and Handler, can also exist.
     */
    static JJYXHttpManage instance;

    ScheduledExecutorService executorService;

    public static JJYXHttpManage getInstance() {
        if (instance == null) {
            instance = new JJYXHttpManage();
        }
        return instance;
    }

    public JJYXHttpManage() {
        // Six threads run posts at once; further tasks wait in the executor's queue. The Handler
        // field below is created along with the instance and binds to the constructing thread's
        // Looper, so that thread needs one, and listeners are called there.
        executorService = Executors.newScheduledThreadPool(6);
    }

    public <T> Observable<BaseResponse<T>> doHttpReqeust(final String method,final String url,final Map<String, String> headers, final Map<String, String> paras,final Type type){
        return Observable.create(new ObservableOnSubscribe<BaseResponse<T>>() {

            @Override
            public void subscribe(ObservableEmitter<BaseResponse<T>> emitter) throws Exception {

                // The request blocks whichever thread subscribes; any exception thrown in
                // subscribe reaches the subscriber's onError through Observable.create.
                JjHttpsOkHttp httpsOkHttp = new JjHttpsOkHttp();
                String result = httpsOkHttp.doHttpRequest(method, url, headers, paras);
                // If the subscriber disposed or the thread was interrupted during the request, the
                // reply is dropped and nothing is emitted.
                if (emitter.isDisposed() || Thread.currentThread().isInterrupted()) {
                    return;
                } else {
                    BaseResponse<T> resbase = GsonUtils.gson.fromJson(result, type);
                    emitter.onNext(resbase);
                    emitter.onComplete();
                }
            }
        });
    }


    public void post(String url, Map<String, String> paras, Map<String, String> headers, JJYXHttpListener mhttpListener) {
        // The task extends Thread but is only handed to the executor, which calls run() on a pool
        // thread; it is never started as its own thread.
        PostAsyncTask postAsyncTask = new PostAsyncTask(url, headers, paras, mhttpListener);
        executorService.execute(postAsyncTask);

    }

    private class PostAsyncTask extends Thread {
        String url;
        JJYXHttpListener mhttpListener;
        Map<String, String> mHeaders;
        Map<String, String> mDatas;

        public PostAsyncTask(String url, Map<String, String> headers, Map<String, String> datas, JJYXHttpListener mhttpListener) {
            this.url = url;
            mHeaders = headers;
            mDatas = datas;
            this.mhttpListener = mhttpListener;
        }

        @Override
        public void run() {
            try {
                JjHttpsOkHttp httpsOkHttp = new JjHttpsOkHttp();
                String result = httpsOkHttp.doHttpRequest("POST", url, mHeaders, mDatas);
                // A failed request gives null, which the handler reports as a network error.
                if (result == null) {
                    result = "N200C";
                }
                // what=1 selects the branch in handleMessage that knows "N200C", "N200_OUT" and
                // "N200U".
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = mhttpListener;

                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                msg.setData(bundle);
                // Sending the message moves the callback off the pool thread. If an exception is
                // thrown before this line, it is only printed and the listener is never called.
                handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将请求结果分发给回调监听
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Unlike case 1, this branch maps "N200S" to a connection failure and has no
                // "N200_OUT" test, so that text ends as a server error.
                case 2:
                    JJYXHttpListener listener = (JJYXHttpListener) msg.obj;
                    String result = msg.getData().getString("result");
                    Logs.i("请求返回的信息==" + result);
                    if (TextUtils.isEmpty(result)) {
                        if (listener != null) {
                            listener.succeed("");
                        }
                    } else {
                        if (result.equals("N200C")) {
                            if (listener != null) {
                                listener.fail("网络异常");
                            }
                        } else if (result.equals("N200S")) {
                            if (listener != null) {
                                listener.fail("无法链接服务器");
                            }
                        } else if (result.contains("{") && result.contains("}")) {
                            if (listener != null) {
                                listener.succeed(result);
                            }
                        } else {
                            if (listener != null) {
                                listener.fail("服务器异常");
                            }
                        }
                    }
                    break;
                case 1:
                    JJYXHttpListener listener1 = (JJYXHttpListener) msg.obj;
                    String result1 = msg.getData().getString("result");
                    Logs.i("请求返回的信息==" + result1);
                    // An empty body calls succeed(""); a failed request arrives as "N200C". The
                    // checks below run in order, so text holding both braces succeeds before
                    // "N200_OUT" and "N200U" are tested. Any other text is a server error.
                    if (TextUtils.isEmpty(result1)) {
                        if (listener1 != null) {
                            listener1.succeed("");
                        }
                    } else {
                        if (result1.equals("N200C")) {
                            if (listener1 != null) {
                                listener1.fail("网络异常");
                            }
                        } else if (result1.contains("{") && result1.contains("}")) {
                            if (listener1 != null) {
                                listener1.succeed(result1);
                            }
                        } else if (result1.equals("N200_OUT")) {
                            if (listener1 != null) {
                                listener1.fail("链接超时");
                            }
                        } else if (result1.equals("N200U")) {
                            if (listener1 != null) {
                                listener1.fail("服务器异常");
                            }
                        } else {
                            if (listener1 != null) {
                                listener1.fail("服务器异常");
                            }
                        }
                    }
                    break;
            }
        }
    };
}
