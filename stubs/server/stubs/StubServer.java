package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Stand-in for the app's server, on 127.0.0.1 at a free port. Every path takes a posted JSON
 * object and answers one with "success" and "message" (sync.ResultSubmitter is its client):
 * /profile stores the profile and push token and answers the account state; /activate refuses
 * every key, PIN and purchase, as a licence server stand-in must. Add a path with handle().
 */
public class StubServer {
    /** The accounts by user id: the last "profile" and "token" the app sent. */
    public final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    private final HttpServer http;

    public StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        handle("/profile", this::profile);
        handle("/activate", this::activate);
        http.start();
    }

    /** The address to put into the app's server-URL setting. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void handle(String path, Function<JsonObject, JsonObject> handler) {
        http.createContext(path, exchange -> {
            JsonObject request = JsonParser.parseReader(
                    new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            byte[] answer = handler.apply(request).toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
    }

    static JsonObject answer(boolean success, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", success);
        answer.addProperty("message", message);
        return answer;
    }

    /** An account is verified once the server can reach its device, i.e. holds its push token. */
    private JsonObject profile(JsonObject request) {
        JsonObject profile = request.getAsJsonObject("profile");
        JsonObject account = accounts.computeIfAbsent(profile.get("userId").getAsString(), id -> new JsonObject());
        account.add("profile", profile);
        String token = request.get("token").getAsString();
        if (!token.isEmpty()) {
            account.addProperty("token", token);
        }
        boolean verified = account.has("token");
        JsonObject answer = answer(true, "Profile received");
        answer.addProperty("accountStatus", verified ? "Verified" : "Awaiting verification");
        answer.addProperty("verified", verified);
        return answer;
    }

    private JsonObject activate(JsonObject request) {
        return answer(false, "The activation " + request.get("kind").getAsString() + " "
                + request.get("code").getAsString() + " is not valid.");
    }
}
