package com.liu.guang.base.common;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import androidx.startup.InitializationProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The SDK's host for a test: the manifest's startup provider run, and a server on 127.0.0.1
 * that every SDK host (OfficialNetHost) points at. It answers each path
 * with the reply a test set for it ({"code":0} by default) and keeps the paths and (unzipped) bodies
 * it got.
 */
public class LGTestServer {

    public final List<String> paths = new CopyOnWriteArrayList<>();
    public final Map<String, String> bodies = new ConcurrentHashMap<>();
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final HttpServer server;

    public LGTestServer() throws Exception {
        // Robolectric has no external storage until a test names one; BaseConstants.Path asks it.
        ShadowEnvironment.addExternalDir("sdcard");
        // The manifest's startup provider registers the SDK's module providers (AInitializer,
        // BInitializer); Robolectric starts no provider by itself.
        Robolectric.setupContentProvider(InitializationProvider.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            InputStream in = exchange.getRequestBody();
            // the statistics upload (LGJsonObjectGzipRequest) sends its JSON gzipped as "xmzip"
            if ("xmzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new java.util.zip.GZIPInputStream(in);
            }
            bodies.put(path, read(in));
            paths.add(path);
            String reply = "{\"code\":0}";
            for (Map.Entry<String, String> e : replies.entrySet()) {
                if (path.endsWith(e.getKey())) {
                    reply = e.getValue();
                }
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        BaseConstants.OfficialNetHost.HOST_COMMERCE_NEW_AD = host;
        BaseConstants.OfficialNetHost.HOST_COMMERCE_NEW = host;
        BaseConstants.OfficialNetHost.HOST_SDK_YINGZHONGSHARE = host;
        BaseConstants.OfficialNetHost.HOST_XMSENSORS = host;
        BaseConstants.OfficialNetHost.HOST_INDICATOR_RELEASE = host;
        BaseConstants.OfficialNetHost.HOST_COMMERCE = host;
    }

    /** Answers a path ending in pathEnd with reply. */
    public void reply(String pathEnd, String reply) {
        replies.put(pathEnd, reply);
    }

    public String bodyOf(String pathEnd) {
        for (Map.Entry<String, String> e : bodies.entrySet()) {
            if (e.getKey().endsWith(pathEnd)) {
                return e.getValue();
            }
        }
        return null;
    }

    public void stop() {
        server.stop(0);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** Runs the main looper until the condition holds, for up to 10 s, while the SDK's threads answer. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }
}
