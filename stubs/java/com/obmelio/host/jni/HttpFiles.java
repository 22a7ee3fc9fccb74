package com.obmelio.host.jni;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the phone's HTTP file server behind libjnihttpsrv (stubs/native/jnihttpsrv.c
 * forwards SimpleHttpServer's and MiniHttpServer's natives here): on a free port of 127.0.0.1 it
 * serves GET/HEAD "/" + URLEncoder.encode(absolute path) of a file, with one byte range, from
 * start until stop. One server per Java server object.
 */
public final class HttpFiles {
    private static final Map<Object, Running> sServers = new ConcurrentHashMap<Object, Running>();

    private static final class Running {
        final HttpServer mServer;
        final CountDownLatch mStop = new CountDownLatch(1);

        Running(HttpServer server) {
            mServer = server;
        }
    }

    private HttpFiles() {
    }

    /** Serves until stop(owner); returns at once when the port cannot be bound. */
    public static void start(Object owner) {
        Running run;
        try {
            run = new Running(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        run.mServer.createContext("/", HttpFiles::serve);
        run.mServer.start();
        sServers.put(owner, run);
        try {
            run.mStop.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        sServers.remove(owner, run);
        run.mServer.stop(0);
    }

    public static void stop(Object owner) {
        Running run = sServers.get(owner);
        if (run != null) {
            run.mStop.countDown();
        }
    }

    public static int port(Object owner) {
        Running run = sServers.get(owner);
        return run == null ? 0 : run.mServer.getAddress().getPort();
    }

    private static void serve(HttpExchange x) throws IOException {
        File file = new File(URLDecoder.decode(x.getRequestURI().getRawPath().substring(1), StandardCharsets.UTF_8));
        long length = file.length();
        long from = 0;
        long to = length - 1;
        int status = 200;
        if (!file.isFile()) {
            status = 404;
        } else if (x.getRequestHeaders().getFirst("Range") != null) {
            // Only a single range is accepted, so a list such as bytes=0-1,4-5 does not match and
            // gets 416, whereas HTTP lets a server answer such a list with the ranges or ignore
            // the header.
            Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(x.getRequestHeaders().getFirst("Range"));
            status = 416;
            if (m.matches() && !(m.group(1) + m.group(2)).isEmpty()) {
                if (m.group(1).isEmpty()) {
                    from = Math.max(0, length - Long.parseLong(m.group(2)));
                } else {
                    from = Long.parseLong(m.group(1));
                    to = m.group(2).isEmpty() ? to : Math.min(to, Long.parseLong(m.group(2)));
                }
                status = from <= to ? 206 : 416;
            }
            x.getResponseHeaders().set("Content-Range",
                    status == 206 ? "bytes " + from + "-" + to + "/" + length : "bytes */" + length);
        }
        long count = status / 100 == 2 ? to - from + 1 : 0;
        boolean head = "HEAD".equals(x.getRequestMethod());
        x.getResponseHeaders().set("Accept-Ranges", "bytes");
        String type = URLConnection.guessContentTypeFromName(file.getName());
        x.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        x.sendResponseHeaders(status, head || count == 0 ? -1 : count);
        if (!head && count > 0) {
            try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = x.getResponseBody()) {
                in.seek(from);
                byte[] buf = new byte[65536];
                for (long left = count; left > 0; ) {
                    int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                    if (n < 0) {
                        break;
                    }
                    out.write(buf, 0, n);
                    left -= n;
                }
            }
        }
        x.close();
    }
}
