/*
 * Sends one blocking OkHttp request to a path resolved against the SDK server host, adding app,
 * device and timestamp fields to both the headers and the parameters. It returns the body text, or
 * null if any step throws. The parameters always go into the query string, and for POST also into
 * a form body. Every host name resolves to the SDK's server IP list. The reply is logged as text
 * and, when it parses, as indented JSON.
 */
package com.melmetor.elvatix.net;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.okhttp3.Dns;
import com.melmetor.elvatix.okhttp3.FormBody;
import com.melmetor.elvatix.okhttp3.Headers;
import com.melmetor.elvatix.okhttp3.HttpUrl;
import com.melmetor.elvatix.okhttp3.OkHttpClient;
import com.melmetor.elvatix.okhttp3.Request;
import com.melmetor.elvatix.okhttp3.Response;
import com.melmetor.elvatix.utils.Logs;
import com.melmetor.elvatix.utils.SDKTools;
import com.melmetor.elvatix.utils.Util;

import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class JjHttpsOkHttp {
    /**
     * The caller's maps are changed in place, so the added entries stay in them after the call
     * returns.
     */
    public String doHttpRequest(String method,String url, Map<String, String> httpHeaders,Map<String, String> requestParas) {

        String responseString = null;

        try {
            Context context = JJYXSDK.getInstance().getContext();
            if(httpHeaders==null){
                httpHeaders=new HashMap<>();
            }
            // The Host header is the host part of the configured server URL, so it stays correct
            // even though the DNS lookup below is replaced.
            httpHeaders.put("Host", new URL(JJYXSDK.getInstance().getServerHost()).getHost());
            httpHeaders.put("system", "Android");
            httpHeaders.put("versionCode", Util.getPackageVersionCode(context)+"");
            httpHeaders.put("versionName", Util.getPackageVersionName(context));
            httpHeaders.put("packageName", context.getPackageName());
            httpHeaders.put("gameName", URLEncoder.encode(Util.getAppName(context),"UTF-8"));
            httpHeaders.put("signature", Util.getSignatureMD5(context));
            // tts is Unix time in whole seconds: 1700000000123 ms becomes "1700000000".
            httpHeaders.put("tts", String.valueOf(System.currentTimeMillis()/1000));
            if (requestParas==null) {
                requestParas = new HashMap<>();
            }
            requestParas.put("system", "Android");
            requestParas.put("versionCode", Util.getPackageVersionCode(context)+"");
            requestParas.put("versionName", Util.getPackageVersionName(context));
            requestParas.put("packageName", context.getPackageName());
            requestParas.put("signature", Util.getSignatureMD5(context));
            requestParas.put("tts", String.valueOf(System.currentTimeMillis()/1000));
            requestParas.put("appid", JJYXSDK.getInstance().getAppID());
            requestParas.put("channelid", JJYXSDK.getInstance().getCurrChannel());
            requestParas.put("version", JJYXSDK.getInstance().getSDKVersionCode());
            requestParas.put("devid", SDKTools.getAndroidId(context));
            requestParas.put("factor", Build.MANUFACTURER);
            requestParas.put("model", Build.MODEL);
            // This second put on "system" replaces "Android", so the parameters carry the OS
            // release while the header keeps "Android".
            requestParas.put("system", Build.VERSION.RELEASE);
            requestParas.put("pixel", SDKTools.getPixels(context));

            URL urlobj = new URL(new URL(JJYXSDK.getInstance().getServerHost()), url);
            // HttpUrl.parse returns null for a URL that is not http or https, so the call here
            // throws and the method returns null.
            HttpUrl.Builder urlBuilder = HttpUrl.parse(urlobj.toString()).newBuilder();
            FormBody.Builder bodyBuild = new FormBody.Builder();
            // Parameters are sent both as form body and as query string
            for (Map.Entry<String, String> entry: requestParas.entrySet()) {
                // A null key or value makes the OkHttp builders throw, which ends the request with
                // a null result.
                bodyBuild.add(entry.getKey(), entry.getValue());
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            FormBody formBody = bodyBuild.build();
            // A new client is built on every call, and each of connect, read and write is limited
            // to 7 seconds.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(7000, TimeUnit.MILLISECONDS)
                    .readTimeout(7000, TimeUnit.MILLISECONDS)
                    .writeTimeout(7000, TimeUnit.MILLISECONDS)
                    .addInterceptor(new LoggingInterceptor())
                    .dns(new Dns() {
                        @Override
                        public List<InetAddress> lookup(String hostname) {
                            return JJYXSDK.getInstance().getServerIP();
                        }
                    }).build();

            Request.Builder requestBuild=new Request.Builder()
                    .url(urlBuilder.build().toString())
                    .headers(Headers.of(httpHeaders));
            // Only the exact text "POST" sends the form body; any other method, including "post",
            // is sent as GET.
            if ("POST".equals(method)) {
                requestBuild.post(formBody);
            } else {
                requestBuild.get();
            }
            Request request = requestBuild.build();
            Response response = client.newCall(request).execute();
            int responseCode = response.code();
            // A non-200 status only shows a tip; its body is still read and returned like a
            // success.
            if (responseCode != 200) {
                JJYXSDK.getInstance().tip(String.format("%s %s", responseCode, response.message()));
            }
            // string() reads the whole body and closes the response.
            responseString = response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        try {
            Log.i("Merge",responseString);
        }catch (Exception e){
        }
        // These parses only log; their failures are ignored and the text is returned unchanged.
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            Logs.i(jsonObject.toString(4));
        }catch (Exception e){
        }
        try {
            JSONArray jsonArray = new JSONArray(responseString);
            Logs.i(System.getProperty("line.separator") + jsonArray.toString(4));
        }catch (Exception e){
        }
        return responseString;
    }
}
