package com.liu.guang.adcore.core;

import com.google.protobuf.Message;
import com.liu.guang.base.net.proto.bean.NetProtobuf;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * The SDK's config server on 127.0.0.1: each protobuf path answers a NetProtobuf.Response envelope
 * (code 0) whose data is the message a handler builds from the request body, or the envelope the
 * handler returns itself (an error code). Every request path is
 * recorded; paths without a handler answer 404.
 */
final class ConfigServer implements AutoCloseable {
    final List<String> paths = new CopyOnWriteArrayList<>();
    private final Map<String, Function<byte[], Message>> handlers = new ConcurrentHashMap<>();
    private final HttpServer server;

    ConfigServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            paths.add(path);
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            Function<byte[], Message> handler = handlers.get(path);
            if (handler == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            Message message = handler.apply(body);
            byte[] reply = (message instanceof NetProtobuf.Response ? (NetProtobuf.Response) message
                    : NetProtobuf.Response.newBuilder().setCode(0).setData(message.toByteString()).build())
                    .toByteArray();
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    void answer(String path, Function<byte[], Message> handler) {
        handlers.put(path, handler);
    }

    long count(String path) {
        return paths.stream().filter(path::equals).count();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
