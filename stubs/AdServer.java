package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the ad server, which can't be had here: serves stubs/ads/N.json on
 * GET /ad?spot=N&apikey=K when the file's api_key is K (404 for an unknown spot, 400 for a
 * wrong key), with {server} replaced by this server's address. Other paths serve files from
 * stubs/media/, or answer 204 as beacons. Every request's path and query is kept in requests.
 */
public final class AdServer {
    private static final Path ROOT = Paths.get("stubs");
    private static final Pattern API_KEY = Pattern.compile("\"api_key\"\\s*:\\s*\"([^\"]*)\"");

    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final String url;
    private final HttpServer server;

    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Waits up to five seconds for a request whose path and query contain text.
     */
    public boolean await(String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (count(text) > 0) { return true; }
            Thread.sleep(50);
        }
        return false;
    }

    public long count(String text) {
        return requests.stream().filter(request -> request.contains(text)).count();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        requests.add(uri.toString());
        int status = 204;
        byte[] body = new byte[0];
        Path media = ROOT.resolve("media").resolve(uri.getPath().substring(1)).normalize();
        if (uri.getPath().equals("/ad")) {
            Map<String, String> query = query(uri);
            Path ad = ROOT.resolve("ads").resolve(query.getOrDefault("spot", "") + ".json").normalize();
            if (!ad.startsWith(ROOT.resolve("ads")) || !Files.isRegularFile(ad)) {
                status = 404;
            } else {
                String json = Files.readString(ad);
                Matcher key = API_KEY.matcher(json);
                if (key.find() && key.group(1).equals(query.get("apikey"))) {
                    status = 200;
                    body = json.replace("{server}", url).getBytes(StandardCharsets.UTF_8);
                } else {
                    status = 400;
                }
            }
        } else if (media.startsWith(ROOT.resolve("media")) && Files.isRegularFile(media)) {
            status = 200;
            body = Files.readAllBytes(media);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> query = new HashMap<>();
        if (uri.getQuery() != null) {
            for (String pair : uri.getQuery().split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) { query.put(pair.substring(0, equals), pair.substring(equals + 1)); }
            }
        }
        return query;
    }
}
