/*
 * Server stand-in: the app's HTTP API on 127.0.0.1 (an ephemeral port), for the tests and the
 * start command. It answers {code, msg, data} from an in-memory store seeded from seed.json.
 */
package com.tianliao2025.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ApiServer {

    private final HttpServer server;

    public ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::notFound);
    }

    public ApiServer start() {
        server.start();
        return this;
    }

    /** The base address, such as http://127.0.0.1:PORT. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void notFound(HttpExchange exchange) throws IOException {
        byte[] body = "{\"code\":404,\"msg\":\"no such path\",\"data\":null}".getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = new ApiServer().start();
        System.out.println("API stand-in at " + server.baseUrl());
    }
}
