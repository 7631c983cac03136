package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the outside servers that the app's code names (its maker's services): listens on
 * this machine's http (80) and https (443) ports, which the hosts file beside it points those names
 * at, and hands each request to the endpoint registered for its host and path. The https
 * certificate is the one the build makes in target/standin.p12.
 */
public class OutsideHosts implements AutoCloseable {

    /** One request as an endpoint sees it: form or query parameters and the raw body. */
    public static class Request {
        public String method;
        public String host;
        public String path;
        public String body;
        public String clientIp;
        public final Map<String, String> params = new HashMap<>();
    }

    public interface Endpoint {
        /** The JSON answered with status 200, or null for a 404. */
        String answer(Request request);
    }

    private final HttpServer http;
    private final HttpsServer https;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();

    public OutsideHosts() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        http.createContext("/", this::handle);
        https.createContext("/", this::handle);
        http.start();
        https.start();
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "standin".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /** Answers requests to host + path (e.g. "service.example/dfservices/DevicesService.php"). */
    public OutsideHosts on(String hostAndPath, Endpoint endpoint) {
        endpoints.put(hostAndPath, endpoint);
        return this;
    }

    /** The requests received so far, oldest first. */
    public List<Request> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
        request.path = exchange.getRequestURI().getPath();
        request.clientIp = exchange.getRemoteAddress().getAddress().getHostAddress();
        request.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        parse(exchange.getRequestURI().getRawQuery(), request.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) parse(request.body, request.params);
        requests.add(request);
        Endpoint endpoint = endpoints.get(request.host + request.path);
        String answer = endpoint == null ? null : endpoint.answer(request);
        byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    @Override
    public void close() {
        http.stop(0);
        https.stop(0);
    }
}
