/*
 * Static helpers that build query strings and make blocking HTTP and HTTPS requests with
 * HttpURLConnection. All the GET and POST wrappers end in the eight-argument httpsRequest, which
 * writes an optional raw byte body and returns the body bytes for status 200. The eight-argument
 * httpRequest instead form-encodes a map body, logs the reply as text and indented JSON, and
 * returns null on a non-200 status or an I/O failure. joinParas and joinEncodeParas turn a map
 * into key=value pairs for the URL formatting methods; no state is kept between calls.
 */
package com.melmetor.elvatix.net;

import android.text.TextUtils;

import com.melmetor.elvatix.utils.Logs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpUtil {
    /**
     * Both values are in milliseconds, as setConnectTimeout and setReadTimeout expect, so each
     * limit is three seconds.
     */
    private static final int CONNECT_TIME_OUT = 3000;
    private static final int READ_TIME_OUT = 3000;


    /**
     * Each entry is written as URL-encoded key=value followed by '&', and the last '&' is deleted,
     * so {a:"x y"} gives "a=x+y". With an empty map the builder is empty and deleteCharAt(-1)
     * throws, so callers must pass at least one entry, as httpRequest does.
     */
    private static String encodeParameters(Map<String, String> params) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(param.getKey(),
                        "UTF-8"));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(param.getValue(),
                        "UTF-8"));
                encodedParams.append('&');
            }
            return encodedParams.deleteCharAt(encodedParams.length() - 1)
                    .toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * 格式化url的请求参数，并进行编码
     *
     * @param url
     * @param paras
     * @return
     */
    public static String formatEncodeUrlWithParas(String url, Map<String, String> paras) {
        StringBuilder sb = new StringBuilder();
        String data;
        if (isEmpty(url)) {
            sb.append("");
        } else {
            sb.append(url);
        }
        // joinParas encodes only values that contain multi-byte characters; keys are copied
        // unchanged.
        data = joinParas(paras);
        if (!isEmpty(data)) {
            sb.append("?").append(data);
        }
        return sb.toString();
    }

    /**
     * 格式化url的请求参数
     *
     * @param url
     * @param paras
     * @return
     */
    public static String formatUrlWithParas(String url, Map<String, String> paras) {
        StringBuilder sb = new StringBuilder();
        String data;
        if (isEmpty(url)) {
            sb.append("");
        } else {
            sb.append(url);
        }

        // This builds the URL exactly like formatEncodeUrlWithParas, so values with non-ASCII
        // characters are encoded here too.
        data = joinParas(paras);
        if (!isEmpty(data)) {
            sb.append("?").append(data);
        }

        return sb.toString();
    }

    /**
     * get请求 https
     *
     * @param requestUrl     请求地址
     * @param headerParameters http头参数
     * @return
     */
    public static byte[] getRequest(String requestUrl, Map<String, String> headerParameters) throws Exception {
        // An empty proxy address with port 0 means no proxy, and a null body means nothing is
        // written.
        return httpsRequest(requestUrl, "GET", headerParameters, "", 0, CONNECT_TIME_OUT, READ_TIME_OUT, null);//不用代理用这个
    }



    /**
     * 公用请求方法
     *
     * @param requestUrl     请求地址
     * @param requestMethod  请求方式
     * @param headerParameters http头参数
     * @param formParameters 表单参数
     */
    public static byte[] httpRequest(String requestUrl, String requestMethod, Map<String, String> headerParameters, int connTimeout, int readTimeout, Map<String, String> formParameters) throws Exception {
        // No proxy is used; unlike the httpsRequest overloads, this path takes a form map instead
        // of raw bytes.
        return httpRequest(requestUrl, requestMethod, headerParameters, "", 0, connTimeout, readTimeout, formParameters);//不用代理用这个
    }

    /**
     * 公用请求方法
     *
     * @param requestUrl     请求地址
     * @param requestMethod  请求方式
     * @param headerParameters http头参数
     * @param proxyIP        代理地址，为空则不使用代理
     * @param proxyPort      代理端口，为0则不使用代理
     * @param formParameters 表单参数
     */
    public static byte[] httpRequest(String requestUrl, String requestMethod, Map<String, String> headerParameters, String proxyIP, int proxyPort, int connTimeout, int readTimeout, Map<String, String> formParameters) {
        // Returns the body bytes only for status 200; any other status or an IOException returns
        // null. A proxy is used only when proxyIP is non-empty and proxyPort is non-zero.
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        byte[] result;
        try {
            URL url = new URL(requestUrl);
            // A proxy needs both a non-empty address and a non-zero port; if either is missing,
            // the connection is direct.
            if (!isEmpty(proxyIP) && !(proxyPort == 0)) {//设置代理
                conn = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress(proxyIP, proxyPort)));
            } else {
                conn = (HttpURLConnection) url.openConnection(); // 不用代理用这个
            }
            conn.setDoInput(true);
            conn.setUseCaches(false);

            // An unknown method name makes setRequestMethod throw ProtocolException, an
            // IOException, so the method then returns null.
            conn.setRequestMethod(requestMethod);
            conn.setConnectTimeout(connTimeout);
            conn.setReadTimeout(readTimeout);

            // The header map may be null or empty; setRequestProperty replaces any earlier value
            // for the same key.
            if (headerParameters != null && headerParameters.size() > 0) {
                Iterator<Map.Entry<String, String>> headIt = headerParameters.entrySet().iterator();
                while (headIt.hasNext()) {
                    Map.Entry<String, String> entry = headIt.next();
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            if (formParameters != null && formParameters.size() > 0) {
                conn.setDoOutput(true);
                String postData = encodeParameters(formParameters);
                if (!TextUtils.isEmpty(postData)) {
                    // PrintWriter uses the platform charset, but URL-encoded text is all ASCII, so
                    // the bytes sent are the same under any charset.
                    PrintWriter out = new PrintWriter(
                            conn.getOutputStream());
                    out.write(postData);
                    out.flush();
                    out.close();
                }
            }

            // getResponseCode sends the request and reads the status; any other status, even 204,
            // returns null without reading the body.
            if (conn.getResponseCode() == 200) {
                // 从返回的输入流读取返回内容
                inputStream = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(inputStream);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                int len;
                byte[] arr = new byte[1024];
                // Reads in 1024-byte chunks until read returns -1 at the end of the stream.
                while ((len = bis.read(arr)) != -1) {
                    bos.write(arr, 0, len);
                    bos.flush();
                }
                bos.close();
                // The text is decoded as UTF-8 only for the logs; the method returns the raw body
                // bytes.
                String resultPrint = bos.toString("utf-8");
                try {
                    Logs.i("Merge", resultPrint);
                } catch (Exception e) {
                }
                // Both parse attempts exist only to log: an object body is logged by the first and
                // an array body by the second. Whichever fails is ignored, so a body that is not
                // JSON is logged only as plain text.
                try {
                    JSONObject jsonObject = new JSONObject(resultPrint);
                    Logs.i(jsonObject.toString(4));

                } catch (Exception e) {

                }
                try {
                    JSONArray jsonArray = new JSONArray(resultPrint);
                    Logs.i(jsonArray.toString(4));

                } catch (Exception e) {
                }
                result = bos.toByteArray();

            } else {
                return null;
            }

        } catch (IOException e) {
            // Only IOException is caught, which includes a malformed URL. A runtime error, such as
            // an out-of-range proxy port from InetSocketAddress, passes to the caller once the
            // finally block has run.
            e.printStackTrace();
            return null;
        } finally {
            // inputStream is set only on the 200 path; disconnect runs on every path to release
            // the connection.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        // This line is reached only after a 200 reply, so result has always been assigned here.
        return result;
    }

    /**
     * outputbyte is sent as it is with POST and no proxy; a null or empty array sends a POST with
     * no body.
     */
    public static byte[] postRequest(String requestUrl, Map<String, String> headerParameters, byte[] outputbyte) throws Exception {
        return httpsRequest(requestUrl, "POST", headerParameters, "", 0, CONNECT_TIME_OUT, READ_TIME_OUT, outputbyte);//不用代理用这个
    }

    /**
     * get请求 https
     *
     * @param requestUrl     请求地址
     * @param headerParameters http头参数
     * @return
     */
    public static byte[] httpsGetRequest(String requestUrl, Map<String, String> headerParameters) throws Exception {
        return httpsRequest(requestUrl, "GET", headerParameters, "", 0, CONNECT_TIME_OUT, READ_TIME_OUT, null);//不用代理用这个
    }


    /**
     * post请求 https
     *
     * @param requestUrl     请求地址
     * @param headerParameters http头参数
     * @param outputByte     参数体
     * @return
     */
    public static byte[] httpsPostRequest(String requestUrl, Map<String, String> headerParameters, byte[] outputByte) throws Exception {
        return httpsRequest(requestUrl, "POST", headerParameters, "", 0, CONNECT_TIME_OUT, READ_TIME_OUT, outputByte);//不用代理用这个
    }


    /**
     * https请求方法
     *
     * @param requestUrl     请求地址
     * @param requestMethod  请求方式
     * @param headerParameters http头参数
     * @param outputbyte     请求参数
     */
    public static byte[] httpsRequest(String requestUrl, String requestMethod, Map<String, String> headerParameters, int connTimeout, int readTimeout, byte[] outputbyte) throws Exception {
        return httpsRequest(requestUrl, requestMethod, headerParameters, "", 0, connTimeout, readTimeout, outputbyte);//不用代理用这个
    }

    /**
     * https请求方法
     *
     * @param requestUrl     请求地址
     * @param requestMethod  请求方式
     * @param headerParameters http头参数
     * @param proxyIP        代理地址，为空则不使用代理
     * @param proxyPort      代理端口，为0则不使用代理
     * @param outputbyte     请求参数
     */
    public static byte[] httpsRequest(String requestUrl, String requestMethod, Map<String, String> headerParameters, String proxyIP, int proxyPort, int connTimeout, int readTimeout, byte[] outputbyte) throws Exception {
        HttpsURLConnection conn = null;
        try {


                // The connection is cast to HttpsURLConnection, so requestUrl must be an https
                // URL; an http URL throws ClassCastException to the caller.
                URL url = new URL(requestUrl);
                if (!isEmpty(proxyIP) && !(proxyPort == 0)) {//设置代理
                    conn = (HttpsURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP,
                            new InetSocketAddress(proxyIP, proxyPort)));
                } else {
                    conn = (HttpsURLConnection) url.openConnection(); // 不用代理用这个
                }
                // Each check is passed to the process-wide default verifier, which is read when
                // verify is called, not when the connection is set up.
                conn.setHostnameVerifier(new HostnameVerifier() {


                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
            conn.setDoInput(true);
            conn.setUseCaches(false);

            conn.setRequestMethod(requestMethod);
            conn.setConnectTimeout(connTimeout);
            conn.setReadTimeout(readTimeout);

            if (headerParameters != null && headerParameters.size() > 0) {
                Iterator<Map.Entry<String, String>> headIt = headerParameters.entrySet().iterator();
                while (headIt.hasNext()) {
                    Map.Entry<String, String> entry = headIt.next();
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // A raw body is written only when it is non-empty; no Content-Type is set here, so any
            // needed type must come in headerParameters.
            if (outputbyte != null && outputbyte.length > 0) {
                conn.setDoOutput(true);
                OutputStream outputStream = conn.getOutputStream();
                outputStream.write(outputbyte);
                outputStream.flush();
                outputStream.close();
            }

            // 从返回的输入流读取返回内容
            InputStream inputStream = conn.getInputStream();
            // The statuses that get this far are below 400, so this test only turns other success
            // or redirect codes, such as 204, into a null result.
            if (conn.getResponseCode() == 200) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                int len;
                byte[] arr = new byte[1024];

                while ((len = inputStream.read(arr)) != -1) {
                    bos.write(arr, 0, len);
                    bos.flush();
                }
                bos.close();
                return bos.toByteArray();

            }

        } finally {

            if (conn != null) {
                conn.disconnect();
            }
        }

        return null;
    }

    /**
     * 对包含非单字节字符的字符串进行UTF-8转码
     *
     * @param str
     * @return
     */
    private static String utf8Encode(String str) {
        // getBytes uses the platform charset. When the byte count differs from the char count, the
        // whole string is URL-encoded; with UTF-8, "中" is 3 bytes but 1 char, so it becomes
        // "%E4%B8%AD". Pure ASCII such as "a b" is returned unchanged, space included, and null or
        // empty input is returned as it is.
        if (!isEmpty(str) && str.getBytes().length != str.length()) {
            try {
                return URLEncoder.encode(str, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return str;
    }

    private static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 按照http的请求参数格式：key1=value1&key2=values2, 将所有参数组织成该种字符串
     *
     * @param paras
     * @return
     */
    public static String joinEncodeParas(Map<String, String> paras) {
        // No encoding is done: keys and values are appended as they are, in the map's iteration
        // order, with "&" only between pairs. For example, {a:"1", b:"2"} gives "a=1&b=2".
        if (paras == null || paras.size() == 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, String>> iter = paras.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            sb.append(entry.getKey()).append("=");
            sb.append(entry.getValue());

            if (iter.hasNext()) {
                sb.append("&");
            }
        }

        return sb.toString();
    }

    /**
     * 按照http的请求参数格式：key1=value1&key2=values2, 将所有参数组织成该种字符串,对含非单字节字符的value进行编码
     *
     * @param paras
     * @return
     */
    public static String joinParas(Map<String, String> paras) {
        if (paras == null || paras.size() == 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, String>> iter = paras.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            sb.append(entry.getKey()).append("=");
            // Only the value goes through utf8Encode, so {k:"中"} gives "k=%E4%B8%AD". A null value
            // comes back as null and is appended as the text "null".
            sb.append(utf8Encode(entry.getValue()));

            if (iter.hasNext()) {
                sb.append("&");
            }
        }

        return sb.toString();
    }


}
