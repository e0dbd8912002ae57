/*
 * Averages the user's stored results for an exam and subject off the main thread, sends that
 * average to the leaderboard endpoint, and turns the answer into the ranking and the user's rank,
 * or into a message and a retry flag. Each call tags its request with a fresh key kept in
 * pendingKey, and an answer whose key no longer matches is dropped, so a later call supersedes an
 * earlier one. Observers watch the LiveData fields and read userRank or submitMessage once they
 * change.
 */
package leaderboard;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.qualera.db.AppDB;
import com.qualera.db.ProfileRepository;
import com.qualera.db.ResultTable;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import data.ScoreboardEntry;
import helpers.BackgroundTask;
import sync.ResultSubmitter;
import sync.SubmitResult;

/**
 * A leaderboard: submits the user's average result in an exam's subject and loads the ranking the
 * server answers, with the user's rank; a failed submission is offered again.
 */
public class LeaderboardViewModel extends ViewModel {
    /**
     * Raw list of ScoreboardEntry, replaced only on a successful answer.
     */
    private final MutableLiveData<List> entries = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();
    /**
     * Set true on a failed answer, just after submitMessage is filled.
     */
    private final MutableLiveData<Boolean> submitState = new MutableLiveData<>();
    private int userRank;
    private String submitMessage = "";
    /** Tag of the request awaiting its answer; empty when none is. */
    public String pendingKey = "";

    public LiveData<List> getEntries() {
        return entries;
    }

    public LiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    public LiveData<Boolean> getSubmitState() {
        return submitState;
    }

    /** 0 when the user is not ranked. */
    public int getUserRank() {
        return userRank;
    }

    public String getSubmitMessage() {
        return submitMessage;
    }

    /** subject "__ALL__": every result counts. Only the answer to the latest call is shown. */
    public void submitScore(String exam, String subject) {
        String key = UUID.randomUUID().toString();
        // Storing the new key makes any answer still owed to an earlier call stale.
        pendingKey = key;
        loadingState.setValue(true);
        BackgroundTask.execute(() -> averageScore(exam, subject), score -> {
            JsonObject request = new JsonObject();
            request.addProperty("userId", ProfileRepository.getInstance().userId);
            request.addProperty("exam", exam);
            request.addProperty("subject", subject);
            // With no matching results the score property is left out of the request entirely.
            if (score != null) {
                request.addProperty("score", score);
            }
            ResultSubmitter.send("/leaderboard", request, key, result -> {
                // Answers to earlier calls fail this check and are ignored.
                if (key.equals(pendingKey)) {
                    onAnswer(result);
                }
            });
        });
    }

    private void onAnswer(SubmitResult result) {
        // Cleared first, so any further answer carrying the same key is ignored too.
        pendingKey = "";
        loadingState.setValue(false);
        if (result.isSuccess()) {
            // The answer must carry an integer rank and an entries array, whose elements each
            // become a ScoreboardEntry.
            userRank = result.answer.get("rank").getAsInt();
            entries.setValue(Arrays.asList(new Gson().fromJson(result.answer.get("entries"), ScoreboardEntry[].class)));
        } else {
            submitMessage = result.getMessage();
            submitState.setValue(true);
        }
    }

    /**
     * The average score of the user's results of the exam in the subject ("Exam Practice": of every
     * exam); null when there are none.
     */
    private static Double averageScore(String exam, String subject) {
        double sum = 0;
        int count = 0;
        // Every stored result is read and filtered here: the exam name must match exactly, case
        // included, and the subject must equal one of the comma-separated entries of
        // result.subjects as they stand.
        for (ResultTable result : AppDB.getInstance().resultDao().list()) {
            if ((exam.equalsIgnoreCase("Exam Practice") || exam.equals(result.exam))
                    && (subject.equals("__ALL__") || Arrays.asList(result.subjects.split(",")).contains(subject))) {
                sum += result.getAverageScore();
                count++;
            }
        }
        // Rounded to one decimal: averages 8.5 and 9.0 give 8.75, times 10 is 87.5, rounded to 88,
        // so 8.8.
        return count == 0 ? null : Math.round(sum / count * 10) / 10.0;
    }
}
