package standin.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's HTTP servers (api.example, logs.example, the NLogger upload address and
 * interview.example:81; the app reads the settings api.base.url, cbas.upload.url,
 * nlogger.upload.url and upload.base.url): the JDK's
 * HTTP server with one handler per endpoint, each registered by the area below that keeps what
 * arrived.
 */
public class HttpStandIn {

    private final Map<String, HttpHandler> endpoints = new LinkedHashMap<>();

    // Each area registers its endpoints as it is made.
    public final LogEndpoints logs = new LogEndpoints(this);
    public final UploadEndpoints uploads = new UploadEndpoints(this);

    private HttpServer server;

    /** An area's endpoint: a path and what answers the requests under it. */
    public interface Endpoint {
        /** Returns the JSON answered with status 200; a throw answers 400. */
        String answer(HttpExchange exchange, byte[] body) throws Exception;
    }

    public void endpoint(String path, Endpoint endpoint) {
        endpoints.put(path, exchange -> {
            byte[] reply;
            int status = 200;
            try {
                reply = endpoint.answer(exchange, exchange.getRequestBody().readAllBytes()).getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                status = 400;
                reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
    }

    /** The fields of a form-encoded body. */
    public static Map<String, String> form(byte[] body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** Listens on the loopback address; port 0 takes a free port. Returns the bound port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        endpoints.forEach(server::createContext);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = new HttpStandIn().start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("HTTP stand-in on http://127.0.0.1:" + port + "/");
    }
}
