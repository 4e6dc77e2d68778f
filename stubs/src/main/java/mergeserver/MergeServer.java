/*
 * Stand-in for the merge server, which cannot be had here: a small HTTP server on this machine
 * that serves the two calls the SDK makes. POST /oauth/authorize turns the channel's login JSON
 * (form field "data": account, uid, token) into a merge account, the same merge user id each time
 * for the same channel and uid, with a fresh token. POST /scada/active records the device id and
 * tells whether it is new. Run: java mergeserver.MergeServer [port] (default 8787).
 */
package mergeserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MergeServer {
    private static final int FIRST_USER_ID = 100001;

    private final HttpServer server;
    private final Map<String, Integer> userIds = new HashMap<>();
    private final Set<String> devices = ConcurrentHashMap.newKeySet();
    private final Gson gson = new Gson();

    public MergeServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/oauth/authorize", exchange -> answer(exchange, authorize(form(exchange))));
        server.createContext("/scada/active", exchange -> answer(exchange, activate(form(exchange))));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The device ids that /scada/active has recorded. */
    public Set<String> getDevices() {
        return devices;
    }

    private Map<String, Object> authorize(Map<String, String> form) {
        String appid = form.get("appid");
        if (appid == null || appid.isEmpty()) {
            return result(1, "appid missing", null);
        }
        JsonObject login;
        try {
            login = JsonParser.parseString(form.getOrDefault("data", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            return result(2, "login data is not JSON", null);
        }
        if (!login.has("uid") || login.get("uid").getAsString().isEmpty()) {
            return result(3, "uid missing", null);
        }
        String channelid = form.getOrDefault("channelid", "");
        String uid = login.get("uid").getAsString();
        int userId;
        synchronized (userIds) {
            userId = userIds.computeIfAbsent(channelid + "/" + uid, key -> FIRST_USER_ID + userIds.size());
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userid", String.valueOf(userId));
        data.put("uid", uid);
        data.put("username", login.has("account") ? login.get("account").getAsString() : "");
        data.put("token", UUID.randomUUID().toString().replace("-", ""));
        data.put("channelid", channelid);
        return result(0, "ok", data);
    }

    private Map<String, Object> activate(Map<String, String> form) {
        String devid = form.getOrDefault("devid", "");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("devid", devid);
        data.put("isNew", devices.add(devid));
        return result(0, "ok", data);
    }

    private static Map<String, Object> result(int code, String msg, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("msg", msg);
        result.put("data", data);
        return result;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void answer(HttpExchange exchange, Map<String, Object> result) throws IOException {
        byte[] body = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        MergeServer server = new MergeServer(args.length > 0 ? Integer.parseInt(args[0]) : 8787);
        System.out.println("merge server on http://127.0.0.1:" + server.getPort());
    }
}
