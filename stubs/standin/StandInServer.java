// Stand-in for the outside servers the app talks to: the config server (config.example), the
// deep-evaluation server (backend.example), ip-api.com's /json/ and the news RSS feeds. It answers
// from what it is started with; point the app at it with -Dhost.<host>=http://127.0.0.1:<port>.
//
//   java -cp target/classes standin.StandInServer port=8080 config=main.json ext=ext.json deep=2 country=US rss=feed.xml
//
// config: the main config's "datas" JSON (funid=2); ext: the ext config's "datas" JSON (funid=3);
// deep: the deep evaluation's response_code; country: the country ip-api reports; rss: the feed;
// fail: paths (comma-separated) that answer 503, as a server that is down.
// A part it was not started with answers as the real server does when it has nothing: status 0,
// ip-api's "fail", or 404 for the feed.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInServer {

    private final HttpServer server;
    private final Map<String, String> options;
    private final Map<String, AtomicInteger> requests = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        Map<String, String> options = new HashMap<>();
        for (String arg : args) {
            int eq = arg.indexOf('=');
            options.put(arg.substring(0, eq), arg.substring(eq + 1));
        }
        StandInServer server = new StandInServer(options);
        System.out.println("stand-in server on http://127.0.0.1:" + server.getPort());
    }

    /**
     * Starts serving at once, on the "port" option or a free port.
     */
    public StandInServer(Map<String, String> options) throws IOException {
        this.options = options;
        int port = Integer.parseInt(options.getOrDefault("port", "0"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /**
     * How many requests reached the path (without its query).
     */
    public int requestCount(String path) {
        AtomicInteger count = requests.get(path);
        return count == null ? 0 : count.get();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        requests.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (java.util.Arrays.asList(options.getOrDefault("fail", "").split(",")).contains(path)) {
                reply(exchange, 503, "text/plain", "unavailable");
            } else if (path.equals("/json/")) {
                String country = options.get("country");
                reply(exchange, 200, "application/json", country == null ? "{\"status\":\"fail\"}"
                        : "{\"status\":\"success\",\"countryCode\":\"" + country + "\"}");
            } else if (path.equals("/config_api/common") || path.equals("/deepevaluation/common")) {
                String data = formField(body, "data");
                if (data == null || !data.contains("\"phead\"")) {
                    reply(exchange, 400, "text/plain", "phead missing");
                } else if (path.startsWith("/deep")) {
                    String deep = options.get("deep");
                    reply(exchange, 200, "application/json", deep == null ? "{\"result\":{\"status\":0}}"
                            : "{\"result\":{\"status\":1},\"response_code\":" + Integer.parseInt(deep) + "}");
                } else {
                    String file = options.get("funid=3".equals(query) ? "ext" : "config");
                    reply(exchange, 200, "application/json", file == null ? "{\"result\":{\"status\":0}}"
                            : "{\"result\":{\"status\":1},\"datas\":" + read(file) + "}");
                }
            } else if (path.startsWith("/news/rss") && options.containsKey("rss")) {
                reply(exchange, 200, "application/rss+xml", read(options.get("rss")));
            } else {
                reply(exchange, 404, "text/plain", "not found");
            }
        } catch (RuntimeException | IOException e) {
            reply(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private static String formField(String form, String name) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String read(String file) throws IOException {
        return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
