// Stands in for the program's servers (the *.example hosts): answers by Host and path from the files under stubs/data/<host>/<path>.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Start with {@link #start()}: the JVM's http.proxyHost/http.proxyPort then send the program's absolute
 * http://*.example URLs here. A GET or POST of http://HOST/PATH answers stubs/data/HOST/PATH, or PATH.json when
 * PATH has no file of its own. A POST body (AdState.buildRequest: the ids already owned, in a JSON array) leaves
 * out of a JSON answer every object whose "id" is one of those ids. Data folder: -Dstubs.data (default stubs/data),
 * port: -Dstubs.server.port (default: a free one).
 */
public class StubServer {

    private static HttpServer server;
    private static final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public static synchronized int start() throws IOException {
        String live = System.getProperty("stubs.server.live");
        if (server == null && live != null && isListening(Integer.parseInt(live))) {
            return point(Integer.parseInt(live));
        }
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stubs.server.port", 0)), 0);
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            System.setProperty("stubs.server.live", String.valueOf(server.getAddress().getPort()));
        }
        return point(server.getAddress().getPort());
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        System.clearProperty("stubs.server.live");
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** "METHOD host/path" of every request answered so far (by the server of this class loader). */
    public static List<String> requests() {
        return new ArrayList<>(requests);
    }

    private static int point(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    private static boolean isListening(int port) {
        try (Socket s = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            String path = uri.getPath();
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + host + path);
            File root = new File(System.getProperty("stubs.data", "stubs/data")).getCanonicalFile();
            File file = new File(root, host + path).getCanonicalFile();
            if (!file.isFile()) {
                file = new File(file.getPath() + ".json");
            }
            if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
                send(exchange, 404, "text/plain", ("no stub data for " + host + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] data = Files.readAllBytes(file.toPath());
            String type = contentType(file.getName());
            if (type.equals("application/json") && !body.trim().isEmpty()) {
                Set<String> owned = new HashSet<>();
                collectIds(new JsonParser().parse(body), false, owned);
                JsonElement answer = new JsonParser().parse(new String(data, StandardCharsets.UTF_8));
                leaveOut(answer, owned);
                data = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
            send(exchange, 200, type, data);
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // The ids a request says it owns: every number or string inside a JSON array of the body.
    private static void collectIds(JsonElement e, boolean inArray, Set<String> ids) {
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                collectIds(item, true, ids);
            }
        } else if (e.isJsonObject()) {
            for (String key : e.getAsJsonObject().keySet()) {
                collectIds(e.getAsJsonObject().get(key), false, ids);
            }
        } else if (e.isJsonPrimitive() && inArray) {
            ids.add(key(e));
        }
    }

    private static void leaveOut(JsonElement e, Set<String> owned) {
        if (e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (Iterator<JsonElement> it = array.iterator(); it.hasNext(); ) {
                JsonElement item = it.next();
                if (item.isJsonObject() && item.getAsJsonObject().has("id")
                        && owned.contains(key(item.getAsJsonObject().get("id")))) {
                    it.remove();
                } else {
                    leaveOut(item, owned);
                }
            }
        } else if (e.isJsonObject()) {
            JsonObject object = e.getAsJsonObject();
            for (String key : object.keySet()) {
                leaveOut(object.get(key), owned);
            }
        }
    }

    private static String key(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
            return new BigDecimal(e.getAsString()).stripTrailingZeros().toPlainString();
        }
        return e.getAsString();
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".json")) return "application/json";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".ttf")) return "font/ttf";
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
