// Stand-in for the maker's data-mining server, dm-server.example (a game's server, not rebuilt),
// on port 80 of this machine: register.php hands out a new id, loginUpdate.php answers for an id
// it handed out, houseAd.php answers the house ad ("" for none). It keeps the paths it was asked.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataMiningServer {

    public static final List<String> asked = new CopyOnWriteArrayList<>();
    public static volatile String houseAd = "com.example.othergame\n新しいゲームを配信中！";
    /** The status of every answer; a test sets another to see the app's error path. */
    public static volatile int status = 200;
    private static int lastId;
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(80), 0);
        server.createContext("/dataManager/", DataMiningServer::answer);
        server.start();
    }

    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    private static synchronized void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        asked.add(path.substring(path.lastIndexOf('/') + 1) + "?" + query);
        String body = null;
        if (path.endsWith("/register.php") && query.startsWith("bundle=")) {
            body = String.valueOf(++lastId);
        } else if (path.endsWith("/loginUpdate.php") && query.startsWith("id=")) {
            String id = query.substring(3);
            body = id.matches("\\d+") && Integer.parseInt(id) <= lastId ? id : null;
        } else if (path.endsWith("/houseAd.php")) {
            body = houseAd;
        }
        byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
