/*
 * Posts JSON to paths under the profile's serverUrl on a background thread and delivers a
 * SubmitResult on the main thread. Network and parse failures never escape: post turns them into
 * an answer with success false and a message, so callers always get a result. The two submit
 * methods build their requests and act on success before calling back. The tagged send lets the
 * answer to a cancelled request be dropped.
 */
package sync;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.gallatec.qualera.AppController;
import com.qualera.db.ProfileRepository;
import com.qualera.db.ScoreboardSync;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import V3.AppPreferences;
import helpers.BackgroundTask;

/**
 * The client of the app's server: JSON posted to a path under the profile's serverUrl, answered
 * with JSON that carries "success" and "message".
 */
public class ResultSubmitter {

    /** Sends the profile and the push token, and stores the account state the server answers. */
    public void submit(SubmitCallback callback) {
        ProfileRepository profile = ProfileRepository.getInstance();
        JsonObject request = new JsonObject();
        request.add("profile", new Gson().toJsonTree(profile));
        request.addProperty("token", AppPreferences.getInstance().getToken());
        send("/profile", request, result -> {
            if (result.isSuccess()) {
                // On success the answer must carry accountStatus and verified; both are copied
                // into the profile, which is then saved.
                profile.accountStatus = result.answer.get("accountStatus").getAsString();
                profile.verified = result.answer.get("verified").getAsBoolean();
                ProfileRepository.save(profile, null);
            }
            // callback may be null here, unlike in the round submit.
            if (callback != null) {
                callback.onResult(result);
            }
        });
    }

    /** Posts request off the main thread; the answer, or the failure, reaches onAnswer on the main thread. */
    public static void send(String path, JsonObject request, Consumer<SubmitResult> onAnswer) {
        // path is appended as it is, so it must begin with a slash.
        String url = ProfileRepository.getInstance().serverUrl + path;
        BackgroundTask.execute(() -> new SubmitResult(post(url, request)), onAnswer);
    }

    private static JsonObject post(String url, JsonObject request) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            // Enabling output makes HttpURLConnection send a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.toString().getBytes(StandardCharsets.UTF_8));
            }
            // A non-2xx status makes getInputStream throw, which lands in the catch below.
            try (InputStream in = connection.getInputStream()) {
                return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            JsonObject failure = new JsonObject();
            failure.addProperty("success", false);
            failure.addProperty("message", "The server could not be reached. Please try again later.");
            return failure;
        }
    }

    /**
     * Sends a challenge round's result (the encoded PlaybackState) under the user's id; once the
     * server accepts it, the kept scoreboards are forgotten, so the next one opened shows it.
     */
    public void submit(int round, double score, int duration, String encoded, SubmitCallback callback) {
        JsonObject request = new JsonObject();
        request.addProperty("userId", ProfileRepository.getInstance().userId);
        request.addProperty("round", round);
        request.addProperty("score", score);
        request.addProperty("duration", duration);
        request.addProperty("result", encoded);
        send("/challenge/submit", request, result -> {
            if (result.isSuccess()) {
                // Cleared so that the next scoreboard opened is fetched fresh with this result.
                ScoreboardSync.reset(null);
            }
            // callback must not be null here.
            callback.onResult(result);
        });
    }

    /** As send, but the answer is dropped once AppController.cancelRequest(tag) has run. */
    public static void send(String path, JsonObject request, String tag, Consumer<SubmitResult> onAnswer) {
        send(path, request, result -> {
            // remove both tests and clears the cancellation mark, so one cancelRequest drops
            // exactly one answer for that tag.
            if (!AppController.getInstance().cancelledRequests.remove(tag)) {
                onAnswer.accept(result);
            }
        });
    }
}
