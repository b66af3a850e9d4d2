// Stand-in for the open-platform server (GET /ts and /appInfo), for tests and the example.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OpenServer {

    private final HttpServer server;
    private final Map<String, JSONObject> apps = new ConcurrentHashMap<>();

    public OpenServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address for RequestQueue.serverUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** app: the /appInfo JSON object (appName, icon, cv, ios, android). */
    public void register(String ak, JSONObject app) {
        apps.put(ak, app);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
            String[] kv = (pair + "=").split("=");
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        JSONObject app = apps.get(String.valueOf(query.get("ak")));
        boolean ts = exchange.getRequestURI().getPath().equals("/ts");
        int status = 200;
        String body;
        try {
            if (app == null || !query.containsKey("os") || !query.containsKey("sv")) {
                status = app == null ? 404 : 400;
                body = "unknown ak, or no os or sv";
            } else if (ts) {
                body = new JSONObject().put("ts", System.currentTimeMillis()).put("cv", app.getInt("cv")).toString();
            } else if (md5("ak=" + query.get("ak") + "&os=" + query.get("os") + "&sv=" + query.get("sv")
                    + "&ts=" + query.get("ts")).equals(query.get("sign"))) {
                body = app.toString();
            } else {
                status = 403;
                body = "wrong sign";
            }
        } catch (Exception e) {
            status = 500;
            body = e.toString();
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
