/*
 * Parses the challenge definition from assets, then attaches each round's stored RoundRecord from
 * AppDB, so the rounds and the user's progress are read together.
 */
package challenge;

import com.gallatec.qualera.AppController;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.qualera.db.AppDB;
import com.qualera.db.RoundRecord;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import common.AppConfig;
import utils.AssetUtils;

/**
 * The challenge (data/challenge.json): its description and its rounds, each with the user's stored
 * attempt. Reads the database, so it is built off the main thread.
 */
public class ChallengeState {
    public final String description;
    public final List<RoundItem> rounds;

    public ChallengeState() {
        JsonObject definition = definition();
        description = definition.get("description").getAsString();
        rounds = new Gson().fromJson(definition.get("rounds"), new TypeToken<List<RoundItem>>() {}.getType());
        for (int i = 0; i < rounds.size(); i++) {
            // Rounds are numbered from 1 in the database, so list index i looks up record i + 1.
            RoundRecord record = AppDB.getInstance().roundRecordDao().get(i + 1);
            // A round that was never attempted gets a blank record that carries only its number,
            // so getRecord is never null after construction.
            if (record == null) {
                record = new RoundRecord();
                record.round = i + 1;
            }
            rounds.get(i).record = record;
        }
    }

    /** Every section of the rounds, in the order they first appear. */
    public static List<String> sections() {
        Set<String> sections = new LinkedHashSet<>();
        // Re-reads and parses the asset on every call; the set drops repeats but keeps the first
        // appearance, so rounds with sections A, B and B, C give A, B, C.
        for (RoundItem round : new Gson().fromJson(definition().get("rounds"), RoundItem[].class)) {
            sections.addAll(round.sections.keySet());
        }
        return new ArrayList<>(sections);
    }

    private static JsonObject definition() {
        return JsonParser.parseString(AssetUtils.readAsset(AppController.getInstance(),
                AppConfig.basePath + "/challenge.json")).getAsJsonObject();
    }
}
