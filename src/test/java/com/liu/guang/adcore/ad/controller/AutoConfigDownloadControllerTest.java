package com.liu.guang.adcore.ad.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.liu.guang.base.net.ICommonRequestListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * A strategy detail download from a server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoConfigDownloadControllerTest {

    @Test
    public void aServerErrorFailsTheDownloadAndCachesNoConfigFile() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "not found".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            AutoConfigDetailController details = AutoConfigDetailController.getInstance();
            CompletableFuture<String> result = new CompletableFuture<>();
            new AutoConfigDownloadController(details).downloadAutoConfigDetail("stg-1",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/auto/stg-1",
                    new ICommonRequestListener<String>() {
                        @Override
                        public void onSuccess(String path) {
                            result.complete("success");
                        }

                        @Override
                        public void onFail(String msg) {
                            result.complete("fail");
                        }
                    });

            assertEquals("fail", result.get(10, TimeUnit.SECONDS));
            assertNull(details.isConfigFileExist("stg-1"));
        } finally {
            server.stop(0);
        }
    }
}
