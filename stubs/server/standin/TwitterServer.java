// Stand-in for Twitter's server (a sign-in service, not rebuilt), on port 8089 of this machine:
// the OAuth 1.0a request token, authorize and access token steps, and statuses/update.json, which
// needs an access token it issued, refuses a duplicate status and echoes the text it posted.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterServer {

    public static final List<String> posted = new CopyOnWriteArrayList<>();
    private static final Map<String, String> callbacks = new HashMap<>();
    private static final Map<String, String> verifiers = new HashMap<>();
    private static final Map<String, String> accessTokens = new HashMap<>();
    private static int issued;
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("localhost", 8089), 0);
            server.createContext("/", TwitterServer::answer);
            server.start();
        }
    }

    private static synchronized void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Consumer keys, secrets and signatures in the Authorization header are parsed but never
        // checked here, unlike Twitter, which refuses a request whose consumer key or OAuth
        // signature does not match.
        Map<String, String> params = parse(exchange.getRequestHeaders().getFirst("Authorization"), "(\\w+)=\"([^\"]*)\"");
        params.putAll(parse(exchange.getRequestURI().getRawQuery() + "&" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "(\\w+)=([^&]*)"));
        String token = params.get("oauth_token");
        String body = null;
        int status = 200;
        if (path.equals("/oauth/request_token")) {
            token = "request-" + ++issued;
            callbacks.put(token, params.get("oauth_callback"));
            body = "oauth_token=" + token + "&oauth_token_secret=secret-" + issued + "&oauth_callback_confirmed=true";
        } else if (path.equals("/oauth/authorize") && callbacks.containsKey(token)) {
            verifiers.put(token, "verifier-" + ++issued);
            exchange.getResponseHeaders().set("Location", callbacks.get(token) + "?oauth_token=" + token + "&oauth_verifier=" + verifiers.get(token));
            status = 302;
            body = "";
        } else if (path.equals("/oauth/access_token") && verifiers.containsKey(token)
                && verifiers.remove(token).equals(params.get("oauth_verifier"))) {
            token = "1-access-" + ++issued;
            accessTokens.put(token, "secret-" + issued);
            body = "oauth_token=" + token + "&oauth_token_secret=" + accessTokens.get(token) + "&user_id=1&screen_name=player";
        } else if (path.equals("/1.1/statuses/update.json") && accessTokens.containsKey(token)) {
            String text = params.get("status");
            if (posted.contains(text)) {
                status = 403;
                body = "{\"errors\":[{\"code\":187,\"message\":\"Status is a duplicate.\"}]}";
            } else {
                posted.add(text);
                body = "{\"id\":" + posted.size() + ",\"text\":\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
            }
        }
        byte[] bytes = (body == null ? "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}" : body).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 401 : status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Reads name=value pairs, percent-decoded, as OAuth headers, queries and forms carry them. */
    private static Map<String, String> parse(String text, String pair) {
        Map<String, String> values = new HashMap<>();
        Matcher m = Pattern.compile(pair).matcher(text == null ? "" : text);
        while (m.find()) {
            values.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
        }
        return values;
    }
}
