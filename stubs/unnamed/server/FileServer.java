// Stand-in for the download host: serves the files of one directory over HTTP (GET and HEAD)
// with the JDK's HttpServer, so the client's downloads (icons, data archives, maps) come from here.
package unnamed.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** Usage: {@code FileServer <port> <directory>}. A request path maps to a file under it. */
public final class FileServer {

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: FileServer <port> <directory>");
            System.exit(2);
        }
        Path root = Path.of(args[1]).toAbsolutePath().normalize();
        HttpServer server = start(Integer.parseInt(args[0]), root);
        System.out.println("file server stand-in on port " + server.getAddress().getPort() + " for " + root);
    }

    /** Serves the directory on the port (0: a free one) in this process; stop(0) ends it. */
    public static HttpServer start(int port, Path root) throws IOException {
        Path dir = root.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> serve(exchange, dir));
        server.start();
        return server;
    }

    static void serve(HttpExchange exchange, Path root) throws IOException {
        try (exchange) {
            String method = exchange.getRequestMethod();
            String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
            Path file = root.resolve(path.replaceFirst("^/+", "")).normalize();
            int status;
            if (!method.equals("GET") && !method.equals("HEAD")) {
                status = 405;
                exchange.sendResponseHeaders(status, -1);
            } else if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                status = 404;
                exchange.sendResponseHeaders(status, -1);
            } else {
                status = 200;
                byte[] body = Files.readAllBytes(file);
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                if (method.equals("HEAD")) {
                    exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
                    exchange.sendResponseHeaders(status, -1);
                } else {
                    exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
            }
            System.out.println(method + " " + path + " -> " + status);
        }
    }
}
