package com.obmelio.host;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the web host of the tech-info list (the app asks http://vstsrv.example/iphone/...;
 * the test JVM's hosts file stubs/hosts maps that name to 127.0.0.1). A plain file server on
 * 127.0.0.1, port 80 (setting obmelio.techinfo.port): GET /iphone/NAME answers the file NAME of
 * stubs/techinfo (the plist and the icons it names), anything else 404.
 */
public final class TechInfoHost {
    private static final File DIR = new File("stubs/techinfo");
    private static HttpServer sServer;

    private TechInfoHost() {
    }

    public static synchronized void start() throws IOException {
        stop();
        int port = Integer.getInteger("obmelio.techinfo.port", 80);
        sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        sServer.createContext("/iphone/", TechInfoHost::handle);
        sServer.start();
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/iphone/".length());
        File file = new File(DIR, name);
        // Any method but GET, any nested path and any missing file all get 404.
        if (!"GET".equals(exchange.getRequestMethod()) || name.contains("/") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        // Every file not ending in .png is sent as XML.
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
