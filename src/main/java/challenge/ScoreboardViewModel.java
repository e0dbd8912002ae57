/*
 * Loads a round's scoreboard for one section, from the copy kept by ScoreboardSync when there is
 * one and otherwise from the server, and publishes it through LiveData. loading is set to true at
 * the start and to false on every outcome. Success sets rank and userResult before scores is
 * posted, and failure sets infoText before infoRequest.
 */
package challenge;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualera.db.ProfileRepository;
import com.qualera.db.ScoreboardSync;

import java.util.List;

import data.ScoreboardEntry;
import sync.ResultSubmitter;

/**
 * A challenge round's scoreboard: the ranked entries of a section, the user's rank and entry, and
 * the reason when there is nothing to show.
 */
public class ScoreboardViewModel extends ViewModel {
    private final MutableLiveData<List<ScoreboardEntry>> scores = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private final MutableLiveData<Boolean> infoRequest = new MutableLiveData<>();
    private int rank;
    private String infoText = "";
    private ScoreboardEntry userResult;

    public LiveData<List<ScoreboardEntry>> getScores() {
        return scores;
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    public LiveData<Boolean> getInfoRequest() {
        return infoRequest;
    }

    /** The user's rank; 0 when the user is not on the scoreboard. */
    public int getRank() {
        return rank;
    }

    public String getInfoText() {
        return infoText;
    }

    /** The user's entry, or null. */
    public Object getUserResult() {
        return userResult;
    }

    /** Loads the round's ranking in the section ("__ALL__": the aggregate), kept or from the server. */
    public void fetchScores(int round, String section) {
        loading.setValue(true);
        // The cache key joins round and section, so the aggregate for round 2 gives "2/__ALL__".
        String key = round + "/" + section;
        ScoreboardSync.load(key, kept -> {
            // A kept answer is shown without any server call, so a cached scoreboard is not
            // refreshed here.
            if (kept != null) {
                show(JsonParser.parseString(kept).getAsJsonObject());
                return;
            }
            JsonObject request = new JsonObject();
            request.addProperty("userId", ProfileRepository.getInstance().userId);
            request.addProperty("round", round);
            request.addProperty("section", section);
            ResultSubmitter.send("/challenge/scoreboard", request, result -> {
                if (result.isSuccess()) {
                    // The answer is kept before it is shown, so the next fetch of the same key is
                    // answered from the store.
                    ScoreboardSync.save(key, result.answer.toString());
                    show(result.answer);
                } else {
                    loading.setValue(false);
                    infoText = result.getMessage();
                    infoRequest.setValue(true);
                }
            });
        });
    }

    private void show(JsonObject answer) {
        List<ScoreboardEntry> entries = List.of(new Gson().fromJson(answer.get("entries"), ScoreboardEntry[].class));
        rank = answer.get("rank").getAsInt();
        // Rank counts from 1 into the ranked entries, so rank 3 takes entries[2]; rank 0 means the
        // user has no entry.
        userResult = rank == 0 ? null : entries.get(rank - 1);
        // loading is cleared before the list is posted, so an observer of scores already sees
        // loading as false.
        loading.setValue(false);
        scores.setValue(entries);
    }
}
