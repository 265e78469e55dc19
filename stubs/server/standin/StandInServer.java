// Stand-in for the SDK's server (not the real server), on the test class path: it serves GET
// files from a folder (404 when absent), answers any other request 200, and prints each request.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class StandInServer {
    /**
     * Each request as "METHOD /path?query body", in the order they came.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * The status of every request other than GET.
     */
    public volatile int otherStatus = 200;

    private final HttpServer server;

    private StandInServer(final File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String method = exchange.getRequestMethod();
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String line = method + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body);
                System.out.println("[stand-in server] " + line);
                requests.add(line);
                if (!method.equals("GET")) {
                    exchange.sendResponseHeaders(otherStatus, -1);
                    exchange.close();
                    return;
                }
                File file = new File(folder, exchange.getRequestURI().getPath());
                byte[] content = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
                exchange.sendResponseHeaders(file.isFile() ? 200 : 404, content.length == 0 ? -1 : content.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(content);
                }
            }
        });
        server.start();
    }

    /**
     * Starts on a free loopback port.
     */
    public static StandInServer start(File folder) throws IOException {
        return new StandInServer(folder);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
