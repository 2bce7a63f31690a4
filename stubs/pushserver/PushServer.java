package pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the push server that the SDK posts to (the maker's server can't be had here). It
 * listens on 127.0.0.1 and does the work of the SDK's endpoints: POST /device registers a device
 * under its token, /device/tag sets and deletes its tags, /device/open records an opened push
 * and /device/feature stores the device's features. What it holds can be read in the same JVM.
 */
public final class PushServer {
    private final HttpServer server;
    private final Map<String, JSONObject> devices = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> tags = new HashMap<>();
    private final Map<String, List<String>> opens = new HashMap<>();
    private final Map<String, JSONObject> features = new HashMap<>();
    private final Map<String, List<JSONObject>> requests = new HashMap<>();

    /**
     * Starts listening on the given port of 127.0.0.1; 0 takes any free one.
     */
    public PushServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Registered devices by token: the body they were registered with. */
    public synchronized Map<String, JSONObject> getDevices() {
        return new LinkedHashMap<>(devices);
    }

    /** A device's tags by name: a String, or a JSONObject {"dateTime": ms} for a date. */
    public synchronized Map<String, Object> getTags(String token) {
        return new HashMap<>(tags.getOrDefault(token, new HashMap<>()));
    }

    /** The push tokens of the pushes opened on a device. */
    public synchronized List<String> getOpens(String token) {
        return new ArrayList<>(opens.getOrDefault(token, new ArrayList<>()));
    }

    /** The features that a device sent last. */
    public synchronized JSONObject getFeatures(String token) {
        return features.get(token);
    }

    /** Every body posted to a path, in order. */
    public synchronized List<JSONObject> getRequests(String path) {
        return new ArrayList<>(requests.getOrDefault(path, new ArrayList<>()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            code = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), new JSONObject(body));
        } catch (JSONException e) {
            code = 400;
        }
        byte[] answer = ("{\"status\":" + code + "}").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private synchronized int answer(String method, String path, JSONObject body) throws JSONException {
        if (!"POST".equals(method)) {
            return 405;
        }
        requests.computeIfAbsent(path, p -> new ArrayList<>()).add(body);
        if (!body.has("applicationId") || !body.has("secretKey") || !body.has("token")) {
            return 400;
        }
        String token = body.getString("token");
        if ("/device".equals(path)) {
            devices.put(token, body);
            tags.putIfAbsent(token, new HashMap<>());
            opens.putIfAbsent(token, new ArrayList<>());
            return 200;
        }
        if (!devices.containsKey(token)) {
            return 404;
        }
        switch (path) {
            case "/device/tag":
                applyTags(tags.get(token), body);
                return 200;
            case "/device/open":
                opens.get(token).add(body.getString("pushToken"));
                return 200;
            case "/device/feature":
                features.put(token, body.getJSONObject("data"));
                return 200;
            default:
                return 404;
        }
    }

    private static void applyTags(Map<String, Object> deviceTags, JSONObject body) throws JSONException {
        JSONArray set = body.optJSONArray("tags");
        for (int i = 0; set != null && i < set.length(); i++) {
            JSONObject tag = set.getJSONObject(i);
            deviceTags.put(tag.getString("name"), tag.get("value"));
        }
        JSONArray delete = body.optJSONArray("deleteTagNames");
        for (int i = 0; delete != null && i < delete.length(); i++) {
            deviceTags.remove(delete.getString(i));
        }
    }
}
