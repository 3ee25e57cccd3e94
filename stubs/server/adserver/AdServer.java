package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in ad server for trying and testing the library on this machine; the real ad server
 * can't be had here. It is not part of the library's jar.
 *
 * GET .../click?...&url=U  logs the click and redirects to U.
 * GET PATH?QUERY           answers an ad request with the next *.json file of the folder, in
 *                          name order and in turn, with "{server}" replaced by this server's
 *                          address; a folder without one gets the no-fill reply.
 * GET /NAME                serves the file NAME of the folder, or 404.
 *
 * Run: java stubs/server/adserver/AdServer.java PORT DIR   (PORT 0 takes any free port)
 */
public final class AdServer {

    public static final String NO_FILL = "{\"imob\":{\"noFillCode\":\"0000000000\",\"count\":\"0\"}}";

    /** Every request's path and query, in the order they came. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;
    private final File dir;
    private int next = 0;

    public AdServer(int port, File dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        requests.add(path + (query == null ? "" : "?" + query));
        File file = new File(dir, path.substring(1));
        if (path.endsWith("/click")) {
            String target = param(query, "url");
            System.out.println("click: " + query);
            ex.getResponseHeaders().set("Location", target);
            send(ex, 302, new byte[0]);
        } else if (query != null) {
            String server = "http://" + ex.getRequestHeaders().getFirst("Host");
            send(ex, 200, nextAd().replace("{server}", server).getBytes(StandardCharsets.UTF_8));
        } else if (file.isFile() && dir.equals(file.getParentFile())) {
            send(ex, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(ex, 404, new byte[0]);
        }
    }

    private synchronized String nextAd() throws IOException {
        File[] ads = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (ads == null || ads.length == 0) {
            return NO_FILL;
        }
        Arrays.sort(ads);
        File ad = ads[next++ % ads.length];
        return new String(Files.readAllBytes(ad.toPath()), StandardCharsets.UTF_8);
    }

    private static String param(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        AdServer server = new AdServer(Integer.parseInt(args[0]), new File(args[1]).getAbsoluteFile());
        System.out.println("AdServer on localhost:" + server.port() + " serving " + args[1]);
    }
}
