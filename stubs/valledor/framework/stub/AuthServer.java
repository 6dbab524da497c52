package valledor.framework.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the plug-in framework's auth server (which can't be had here): on 127.0.0.1,
 * GET /auth answers the framework's auth reply, a JSON list of the plug-ins it keeps, each with
 * its package name and signature. Run: java stubs/valledor/framework/stub/AuthServer.java
 * PORT [package=signature ...]
 */
public class AuthServer {
    private final HttpServer server;
    private final Map<String, String> plugins = new LinkedHashMap<String, String>();

    public AuthServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/auth", exchange -> {
            byte[] body = reply().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Lists a plug-in, or gives a listed one another signature. */
    public synchronized void put(String packageName, String signature) {
        plugins.put(packageName, signature);
    }

    synchronized String reply() {
        StringBuilder json = new StringBuilder("[");
        for (Map.Entry<String, String> e : plugins.entrySet()) {
            json.append(json.length() > 1 ? "," : "").append("{\"packageName\":").append(quote(e.getKey()))
                    .append(",\"signature\":").append(quote(e.getValue())).append('}');
        }
        return json.append(']').toString();
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AuthServer server = new AuthServer(Integer.parseInt(args[0]));
        for (int i = 1; i < args.length; i++) {
            String[] plugin = args[i].split("=", 2);
            server.put(plugin[0], plugin[1]);
        }
        System.out.println("auth server on http://127.0.0.1:" + server.getPort() + "/auth");
    }
}
