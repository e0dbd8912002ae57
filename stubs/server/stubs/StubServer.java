package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Stand-in for the app's server, on 127.0.0.1 at a free port. Every path takes a posted JSON
 * object and answers one with "success" and "message" (sync.ResultSubmitter is its client):
 * /profile stores the profile and push token and answers the account state; /activate refuses
 * every key, PIN and purchase, as a licence server stand-in must; /chat answers the AI tutor with a
 * plain reply built from what it is sent (no AI model behind it); /challenge/submit keeps a user's
 * round result and /challenge/scoreboard ranks a round's results, per section or in aggregate;
 * /leaderboard keeps a user's score for an exam and subject and ranks them. Add a path with handle().
 * /files/NAME serves the lecture material files of stubs/server/files.
 */
public class StubServer {
    /** The accounts by user id: the last "profile" and "token" the app sent. */
    public final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    /** The tutor's token balances by auth token: {free, paid}; a new auth token gets FREE_TOKENS free. */
    private final Map<String, int[]> tokens = new ConcurrentHashMap<>();
    private static final int FREE_TOKENS = 2000;
    private final HttpServer http;

    public StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        handle("/profile", this::profile);
        handle("/activate", this::activate);
        handle("/chat", this::chat);
        handle("/challenge/submit", this::submitRound);
        handle("/challenge/scoreboard", this::scoreboard);
        handle("/leaderboard", this::leaderboard);
        http.createContext("/files/", this::file);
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

    /**
     * The reply names the model, the question, the prompt and how many of the last maxContext messages it
     * read; the words of all of them are the tokens spent, taken from the free tokens, then the paid ones.
     */
    private JsonObject chat(JsonObject request) {
        String auth = request.get("auth").getAsString();
        auth = auth.isEmpty() ? UUID.randomUUID().toString() : auth;
        int[] left = tokens.computeIfAbsent(auth, a -> new int[]{FREE_TOKENS, 0});
        if (left[0] + left[1] <= 0) {
            return answer(false, "You have no tutor tokens left.");
        }
        JsonArray context = request.getAsJsonArray("context");
        int read = Math.min(context.size(), request.get("maxContext").getAsInt());
        StringBuilder words = new StringBuilder(request.get("prompt").getAsString());
        for (int i = context.size() - read; i < context.size(); i++) {
            words.append(' ').append(context.get(i).getAsJsonObject().get("text").getAsString());
        }
        String question = request.get("question").getAsString();
        String reply = request.get("model").getAsString() + " on \"" + question + "\": "
                + request.get("prompt").getAsString() + " (" + read + " earlier messages read)";
        int spent = (words + " " + question + " " + reply).trim().split("\\s+").length;
        int fromFree = Math.min(spent, left[0]);
        left[0] -= fromFree;
        left[1] = Math.max(0, left[1] - (spent - fromFree));
        JsonObject answer = answer(true, "Answered");
        answer.addProperty("reply", reply);
        answer.addProperty("auth", auth);
        answer.addProperty("freeTokens", left[0]);
        answer.addProperty("paidTokens", left[1]);
        return answer;
    }

    /** The challenge results by round, then by user id: {score, duration, sections: {section: percent}}. */
    public final Map<Integer, Map<String, JsonObject>> rounds = new ConcurrentHashMap<>();
    /** The leaderboard scores by "exam/subject", then by user id. */
    public final Map<String, Map<String, Double>> boards = new ConcurrentHashMap<>();

    /** A section's percentage is its right answers over its marked ones in the result's topics. */
    private JsonObject submitRound(JsonObject request) {
        JsonObject sections = new JsonObject();
        JsonObject topics = JsonParser.parseString(request.get("result").getAsString()).getAsJsonObject().getAsJsonObject("topics");
        for (String section : topics.keySet()) {
            JsonArray count = topics.getAsJsonArray(section);
            sections.addProperty(section, Math.round(count.get(0).getAsInt() * 1000.0 / count.get(1).getAsInt()) / 10.0);
        }
        JsonObject result = new JsonObject();
        result.add("score", request.get("score"));
        result.add("duration", request.get("duration"));
        result.add("sections", sections);
        int round = request.get("round").getAsInt();
        rounds.computeIfAbsent(round, r -> new ConcurrentHashMap<>()).put(request.get("userId").getAsString(), result);
        return answer(true, "Your round " + round + " result has been received.");
    }

    /** Ranks the round's results by the section's percentage ("__ALL__": the round score), ties by the shorter time. */
    private JsonObject scoreboard(JsonObject request) {
        int round = request.get("round").getAsInt();
        String section = request.get("section").getAsString();
        List<JsonObject> entries = new ArrayList<>();
        rounds.getOrDefault(round, Map.of()).forEach((user, result) -> {
            JsonObject sections = result.getAsJsonObject("sections");
            if (section.equals("__ALL__") || sections.has(section)) {
                JsonObject entry = result.deepCopy();
                entry.addProperty("user", user);
                entry.add("score", section.equals("__ALL__") ? result.get("score") : sections.get(section));
                entries.add(entry);
            }
        });
        entries.sort(Comparator.comparingDouble((JsonObject e) -> -e.get("score").getAsDouble())
                .thenComparingInt(e -> e.get("duration").getAsInt()));
        if (entries.isEmpty()) {
            return answer(false, "No results have been submitted for round " + round + " yet.");
        }
        return ranked(entries, request, "Round " + round + " scoreboard");
    }

    /** Keeps the score the user sends, if any, then ranks the exam and subject's scores. */
    private JsonObject leaderboard(JsonObject request) {
        Map<String, Double> board = boards.computeIfAbsent(
                request.get("exam").getAsString() + "/" + request.get("subject").getAsString(), b -> new ConcurrentHashMap<>());
        if (request.has("score")) {
            board.put(request.get("userId").getAsString(), request.get("score").getAsDouble());
        }
        List<JsonObject> entries = new ArrayList<>();
        board.forEach((user, score) -> {
            JsonObject entry = new JsonObject();
            entry.addProperty("user", user);
            entry.addProperty("score", score);
            entries.add(entry);
        });
        entries.sort(Comparator.comparingDouble(e -> -e.get("score").getAsDouble()));
        return ranked(entries, request, "Leaderboard");
    }

    /** Numbers the sorted entries from 1 and names the rank of the request's user (0 when absent). */
    private static JsonObject ranked(List<JsonObject> entries, JsonObject request, String message) {
        JsonObject answer = answer(true, message);
        JsonArray list = new JsonArray();
        int rank = 0;
        for (JsonObject entry : entries) {
            entry.addProperty("rank", list.size() + 1);
            list.add(entry);
            if (entry.get("user").getAsString().equals(request.get("userId").getAsString())) {
                rank = list.size();
            }
        }
        answer.add("entries", list);
        answer.addProperty("rank", rank);
        return answer;
    }

    /** A material file by name, or 404 when the folder has none. */
    private void file(HttpExchange exchange) throws IOException {
        Path path = Paths.get("stubs/server/files", exchange.getRequestURI().getPath().substring(7));
        if (!Files.isRegularFile(path)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(path);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
