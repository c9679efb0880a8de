// Local replacement for the app's backend (RemoteSyncer: POST apis/analytics/, POST and PUT apis/users/) and for the
// location lookup (LoginUtils.fetchLocationDetail: GET json): an HTTP server on 127.0.0.1 that keeps every request it
// receives and answers success. start() points the app at it through the system properties vault.backend.url and
// vault.location.url; stop() puts the original addresses back.
package local.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendServer {

    /** One request as it arrived. */
    public static class Received {
        public final String method;
        public final String path;
        public final String body;

        public Received(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }
    }

    /** Every request received since start(), oldest first. */
    public static final List<Received> received = new CopyOnWriteArrayList<>();

    public static HttpServer server;

    /** Starts the server (once) and returns its port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/apis/analytics/", BackendServer::keep);
            server.createContext("/apis/users/", BackendServer::keep);
            server.createContext("/json", BackendServer::locate);
            server.start();
            received.clear();
        }
        int port = server.getAddress().getPort();
        System.setProperty("vault.backend.url", "http://127.0.0.1:" + port + "/");
        System.setProperty("vault.location.url", "http://127.0.0.1:" + port + "/json");
        return port;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        System.clearProperty("vault.backend.url");
        System.clearProperty("vault.location.url");
    }

    /** The requests received on one path, e.g. "/apis/users/". */
    public static List<Received> receivedOn(String path) {
        List<Received> matching = new CopyOnWriteArrayList<>();
        for (Received request : received) {
            if (request.path.equals(path)) {
                matching.add(request);
            }
        }
        return matching;
    }

    static void keep(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        received.add(new Received(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), body));
        answer(exchange, "{\"success\":true}");
    }

    /** Answers the fields fetchLocationDetail reads, in the lookup service's shape, for the caller's address. */
    static void locate(HttpExchange exchange) throws IOException {
        received.add(new Received(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), ""));
        String address = exchange.getRemoteAddress().getAddress().getHostAddress();
        answer(exchange, "{\"country\":\"Local\",\"regionName\":\"Loopback\","
                + "\"city\":\"Localhost\",\"zip\":\"00000\",\"lat\":0.0,\"lon\":0.0,\"org\":\"Local network\","
                + "\"query\":\"" + address + "\"}");
    }

    static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
