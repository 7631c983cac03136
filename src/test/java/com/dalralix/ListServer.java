/*
 * Runs a JDK HttpServer on the loopback address for list downloads, and drives PlayListHandler
 * imports to their end while pumping Robolectric's main looper. A GET gets the body registered for
 * its path, or a 404. A POST always gets "{}". Every request is recorded in requests.
 */
package com.dalralix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalralix.service.PlayListHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/** Test helper: serves list bodies on this machine and runs imports to their end. */
public class ListServer implements AutoCloseable {

    private final HttpServer server;
    private final Map<String, String> bodies = new HashMap<>();
    /** Each request as "METHOD path body", with its User-Agent header after a tab. */
    public final java.util.List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();

    public ListServer() throws IOException {
        // Port 0 lets the system choose a free port, which url reads back; a backlog of 0 means
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    + "\t" + exchange.getRequestHeaders().getFirst("User-Agent"));
            // The lookup uses only the path, so query strings are ignored.
            String body = exchange.getRequestMethod().equals("POST") ? "{}" : bodies.get(exchange.getRequestURI().getPath());
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // A missing body gives 404 with length -1, so no response body is sent.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public String serve(String path, String body) {
        // Serving the same path again replaces its body.
        bodies.put(path, body);
        return url(path);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Queues one UPDATE of each URL and waits until the handler reports the queue done. */
    public static void importLists(android.content.Context host, String... urls) {
        AtomicBoolean done = new AtomicBoolean();
        // The handler's completion callback is the only signal that every queued action is done.
        PlayListHandler handler = new PlayListHandler(host, () -> done.set(true));
        for (String url : urls) {
            handler.add(new PlayListHandler.PlayListAction(url, null, PlayListHandler.EPlayListAction.UPDATE, null));
        }
        handler.startTasksList();
        waitFor(done);
    }

    public static void waitFor(AtomicBoolean done) {
        waitUntil(done::get);
    }

    /** Runs the main looper until the condition holds, for 20 s at most. */
    public static void waitUntil(java.util.function.BooleanSupplier condition) {
        // The limit is in real time, not looper time, because the import runs on other threads.
        // Each turn advances the main looper by 10 ms and also sleeps 10 ms so those threads can
        // progress.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A final idle runs anything posted just as the condition became true, before the last
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) throw new AssertionError("condition not reached");
    }

    @Override
    public void close() {
        // Stops at once, without waiting for exchanges still in progress.
        server.stop(0);
    }
}
