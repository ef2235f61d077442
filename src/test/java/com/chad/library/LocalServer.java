package com.chad.library;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import cn.obsadex.internal.AppBase;
import cn.obsadex.internal.enc.Transform;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's servers for a test, on 127.0.0.1: both hosts of AppBase point here. Paths of the
 * attribution SDK (commerce_*) answer {"data": ...} AES-encrypted as NetModel expects, the
 * plain-JSON ones (statistics, common behaviour) and the tool services {"success": true,
 * "data": ...}. Every request is logged in arrival order; common behaviour and SensorsData
 * ("/sa") requests with their body.
 */
public class LocalServer {

    /** Path (or body for plain POSTs) of every request, and whatever the test adds, in order. */
    public final List<String> log = new CopyOnWriteArrayList<>();
    private final Map<String, Object> answers = new ConcurrentHashMap<>();
    private final HttpServer server;

    public LocalServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            log.add(path.endsWith("/commonBehavior") || path.equals("/sa") ? path + " " + body : path);
            try {
                Object data = answers.get(path.substring(path.lastIndexOf('/') + 1));
                String text;
                if (path.startsWith("/commerce_") && !path.endsWith("/commonBehavior") && !path.endsWith("/event/save")) {
                    text = Transform.encryptAesBody(new JSONObject().put("data", data == null ? new JSONObject() : data).toString());
                } else {
                    text = new JSONObject().put("success", true).put("code", 0)
                            .put("data", data == null ? JSONObject.NULL : data).toString();
                }
                byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            }
        });
        server.start();
        // A device has an Android ID; Robolectric's Settings start without one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        AppBase.getInstance().setReleaseApiHost(host);
        AppBase.getInstance().setReleaseCommerceHost(host);
    }

    /** What the request whose path ends in this name answers in "data". */
    public LocalServer answer(String lastPathSegment, Object data) {
        answers.put(lastPathSegment, data);
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** Index of the first log entry ending in this text; -1 if none. */
    public int indexOf(String text) {
        for (int i = 0; i < log.size(); i++) {
            if (log.get(i).endsWith(text)) {
                return i;
            }
        }
        return -1;
    }

    public boolean logged(String text) {
        return log.stream().anyMatch(entry -> entry.contains(text));
    }

    /**
     * Runs the main looper on the fake clock while network threads answer, until the condition
     * holds (or about 20 s of real time pass).
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
