/*
 * Tests the SDK's HTTP layer against in-process servers bound to 127.0.0.1. It covers the static
 * helpers that join and encode parameters, plain and TLS requests through HttpUtil, the request
 * client's standard headers and fields, the request manager's calls to the merge server, and the
 * manager's handler that turns result strings into listener calls. One handle method serves every
 * local server and stores the last request's headers, raw query and body in fields. Tests read
 * those fields after the call returns. Each request overwrites them, so assertions only ever see
 * the most recent exchange.
 */
package com.melmetor.elvatix.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.bean.api.BaseResponse;
import com.melmetor.elvatix.interfaces.JJYXHttpListener;
import com.sdk.exampleqp.SdkTestBase;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import mergeserver.MergeServer;

public class HttpHelpersTest extends SdkTestBase {
    /**
     * Written by handle on the server's thread and read by the test after the request has
     * returned; each new request replaces all three.
     */
    private Headers lastHeaders;
    private String lastQuery;
    private String lastBody;

    /**
     * Builds an insertion-ordered map from alternating keys and values, so joined query strings
     * come out in a predictable order; callers must pass an even number of arguments.
     */
    private static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Answers /echo with "method body" and a header, /missing with 404; keeps the last request. */
    private void handle(HttpExchange exchange) throws java.io.IOException {
        String method = exchange.getRequestMethod();
        lastHeaders = exchange.getRequestHeaders();
        lastQuery = exchange.getRequestURI().getRawQuery();
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Reads byte by byte until end of stream, so a GET with no body leaves lastBody as the
        // empty string.
        for (int b; (b = in.read()) != -1; ) {
            body.write(b);
        }
        lastBody = body.toString("UTF-8");
        // The reply joins method, body and the X-Game header with single spaces: a GET with no
        // body and X-Game qp gives "GET  qp", with two spaces, which the tests assert.
        byte[] answer = (method + " " + lastBody + " " + lastHeaders.getFirst("X-Game")).getBytes("UTF-8");
        if (exchange.getRequestURI().getPath().equals("/missing")) {
            // A length of -1 sends the 404 with no body, so the client sees a non-200 status and
            // has nothing to read.
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        }
        exchange.close();
    }

    private HttpServer httpServer() throws Exception {
        // Port 0 lets the OS pick a free port, which the tests read back from getAddress, so no
        // fixed port is needed.
        HttpServer local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        local.createContext("/", this::handle);
        local.start();
        return local;
    }

    @Test
    public void parametersAreJoinedAndEncoded() {
        // Expects map order to be kept and 中 to become its UTF-8 percent escapes %E4%B8%AD, while
        // the value x&y appears as written.
        assertEquals("a=1&n=%E4%B8%AD&q=x&y", HttpUtil.joinParas(map("a", "1", "n", "中", "q", "x&y")));
        // The encode variant leaves values unescaped and writes a null value as the text null.
        assertEquals("a=1&n=中&b=null", HttpUtil.joinEncodeParas(map("a", "1", "n", "中", "b", null)));
        // Empty and null maps both give an empty string rather than an exception.
        assertEquals("", HttpUtil.joinParas(Collections.<String, String>emptyMap()));
        assertEquals("", HttpUtil.joinEncodeParas(null));
        // Appends ? and the escaped parameters to the base URL, with a space written as + as in
        // form encoding.
        assertEquals("http://h/p?a=1&s=a+b%E4%B8%AD", HttpUtil.formatUrlWithParas("http://h/p", map("a", "1", "s", "a b中")));
        assertEquals("http://h/p?a=1", HttpUtil.formatEncodeUrlWithParas("http://h/p", map("a", "1")));
        // With no parameters the URL comes back unchanged, without a trailing ?.
        assertEquals("http://h/p", HttpUtil.formatEncodeUrlWithParas("http://h/p", null));
        // A null base URL gives just the ? and the query.
        assertEquals("?a=1", HttpUtil.formatUrlWithParas(null, map("a", "1")));
    }

    @Test
    public void httpRequestsSendHeadersAndFormAndReturnOnlyA200Body() throws Exception {
        HttpServer local = httpServer();
        String base = "http://127.0.0.1:" + local.getAddress().getPort();
        try {
            // A null last argument sends no form, so the echo shows an empty body between the
            // method and the header value.
            byte[] get = HttpUtil.httpRequest(base + "/echo", "GET", map("X-Game", "qp"), 3000, 3000, null);
            assertEquals("GET  qp", new String(get, "UTF-8"));
            byte[] post = HttpUtil.httpRequest(base + "/echo", "POST", map("X-Game", "qp"), 3000, 3000,
                    map("name", "a b", "n", "中"));
            // The form map goes out as a URL-encoded body in map order: a b becomes a+b and 中 its
            // percent escapes.
            assertEquals("POST name=a+b&n=%E4%B8%AD qp", new String(post, "UTF-8"));
            // A non-200 status, here the handler's 404, yields null instead of a body or an
            // exception.
            assertNull(HttpUtil.httpRequest(base + "/missing", "GET", null, 3000, 3000, null));
        } finally {
            // Stopping with no delay frees the port before the next test runs.
            local.stop(0);
        }
    }

    @Test
    public void httpsRequestsGoThroughTls() throws Exception {
        // A fresh name per run keeps this keystore apart from any file left by an earlier run.
        File store = new File(System.getProperty("java.io.tmpdir"), "local-tls-" + System.nanoTime() + ".p12");
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "local", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
                "-storepass", "secret", "-keystore", store.getPath()).inheritIO().start();
        // A non-zero exit code means no keystore was written, so the test stops here.
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
        // The keys are held in memory after load, so the file is no longer needed.
        store.delete();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "secret".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same keystore also serves as the trust store, so the client accepts the server's
        // self-signed certificate.
        trust.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);

        HttpsServer local = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        local.setHttpsConfigurator(new HttpsConfigurator(tls));
        local.createContext("/", this::handle);
        local.start();
        // The default socket factory is process-wide, so it is saved here and restored in finally;
        // later tests then keep the platform's usual trust.
        SSLSocketFactory before = HttpsURLConnection.getDefaultSSLSocketFactory();
        // No TLS context is passed to HttpUtil, so the test installs one that trusts the local
        // certificate as the HttpsURLConnection default.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        String base = "https://127.0.0.1:" + local.getAddress().getPort();
        try {
            assertEquals("GET  qp", new String(HttpUtil.httpsGetRequest(base + "/echo", map("X-Game", "qp")), "UTF-8"));
            // The POST body is sent as raw bytes, and the handler echoes it back unchanged between
            // the method and the header.
            byte[] post = HttpUtil.httpsPostRequest(base + "/echo", map("X-Game", "qp"), "{\"a\":1}".getBytes("UTF-8"));
            assertEquals("POST {\"a\":1} qp", new String(post, "UTF-8"));
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(before);
            local.stop(0);
        }
    }

    /**
     * Starts the activity and hands it to the SDK. It then points the SDK at the local port and
     * sets its server address list to loopback, so requests reach the test server.
     */
    private void sdkTalksTo(int port) throws Exception {
        startActivity();
        JJYXSDK.getInstance().setActivity(activity);
        JJYXSDK.getInstance().setServerHost("http://127.0.0.1:" + port);
        JJYXSDK.getInstance().setServerIP(Collections.singletonList(InetAddress.getByName("127.0.0.1")));
    }

    @Test
    public void okHttpSendsTheStandardHeadersAndParameters() throws Exception {
        HttpServer local = httpServer();
        try {
            sdkTalksTo(local.getAddress().getPort());
            // Clears earlier log entries so the loop below sees only this request's lines.
            ShadowLog.clear();
            // The parameter map passed in is empty, yet the body and query checked below carry
            // appid, system and channelid, so the client adds these fields itself.
            String answer = new JjHttpsOkHttp().doHttpRequest("POST", "/echo", map("X-Game", "qp"), new HashMap<String, String>());
            assertTrue(answer.startsWith("POST "));
            assertEquals("Android", lastHeaders.getFirst("system"));
            assertEquals("1.0", lastHeaders.getFirst("versionName"));
            assertEquals("com.sdk.exampleqp", lastHeaders.getFirst("packageName"));
            assertEquals("ExampleQP", lastHeaders.getFirst("gameName"));
            // appid 10001 and channel id 1 match the packed SDK parameters that AppStartTest
            // asserts.
            assertTrue(lastBody.contains("appid=10001"));
            assertTrue(lastBody.contains("system=" + Build.VERSION.RELEASE));
            assertTrue(lastQuery.contains("channelid=1"));
            boolean logged = false;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JJYXSDK")) {
                // Looks for the client's log line for the appid form field, written as key and
                // value around " : ".
                logged |= item.msg.equals("Request Form Body: appid : 10001");
            }
            assertTrue(logged);
        } finally {
            local.stop(0);
        }
    }

    @Test
    public void postAndDoHttpReqeustReachTheMergeServer() throws Exception {
        // Port 0 again, and the server is stored in the inherited server field.
        server = new MergeServer(0);
        sdkTalksTo(server.getPort());
        final List<String> results = new ArrayList<>();
        JJYXHttpManage.getInstance().post("/scada/active", new HashMap<String, String>(), null, recorder(results));
        // post reports to the listener on another thread, so the test polls until the recorder
        // holds a result.
        waitFor(() -> !results.isEmpty());
        // The first activation reports isNew true and the next call reports false, so the merge
        // server remembers this device between calls.
        assertTrue(results.get(0), results.get(0).contains("\"isNew\":true"));

        // doHttpReqeust returns an observable whose item is parsed with the given Gson type;
        // blockingFirst waits for that item on the test thread.
        BaseResponse<Map<String, Object>> response = JJYXHttpManage.getInstance().<Map<String, Object>>doHttpReqeust(
                "POST", "/scada/active", null, new HashMap<String, String>(),
                new TypeToken<BaseResponse<Map<String, Object>>>() { }.getType()).blockingFirst();
        assertEquals(0, response.getCode());
        assertEquals(Boolean.FALSE, response.getData().get("isNew"));

        // With the server stopped, the same post ends in the listener's fail call, carrying the
        // message asserted below.
        server.stop();
        JJYXHttpManage.getInstance().post("/scada/active", new HashMap<String, String>(), null, recorder(results));
        waitFor(() -> results.size() == 2);
        assertEquals("fail 网络异常", results.get(1));
    }

    /**
     * Stores succeed results unchanged and fail messages with a "fail " prefix, so one list shows
     * both the order and the kind of each answer.
     */
    private static JJYXHttpListener recorder(final List<String> results) {
        return new JJYXHttpListener() {
            @Override
            public void succeed(String response) {
                results.add(response);
            }

            @Override
            public void fail(String errmsg) {
                results.add("fail " + errmsg);
            }
        };
    }

    @Test
    public void handlerMapsWhatARequestGave() throws Exception {
        startActivity();
        JJYXHttpManage manage = JJYXHttpManage.getInstance();
        List<String> results = new ArrayList<>();
        // Each string is a result that the manager's handler may receive under the key result with
        // what 1. The empty string and the JSON text go to succeed unchanged. N200C, N200_OUT and
        // N200U each map to their own fail message, and plain text gets the same message as N200U.
        for (String result : new String[]{"", "N200C", "{\"code\":0}", "N200_OUT", "N200U", "plain text"}) {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = recorder(results);
            Bundle bundle = new Bundle();
            bundle.putString("result", result);
            msg.setData(bundle);
            // handleMessage is called directly rather than posted, so every result is in the list
            // as soon as the loop ends.
            manage.handler.handleMessage(msg);
        }
        assertArrayEquals(new String[]{"", "fail 网络异常", "{\"code\":0}", "fail 链接超时", "fail 服务器异常", "fail 服务器异常"},
                results.toArray());
    }
}
