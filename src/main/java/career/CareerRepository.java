/*
 * Loads a JSON object that maps career titles to guide texts from assets once, in the constructor,
 * and answers title lookups from it.
 */
package career;

import com.gallatec.qualera.AppController;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import common.AppConfig;
import utils.AssetUtils;

/**
 * The career guides shipped in assets: career title to its guide.
 */
public class CareerRepository {
    private final LinkedHashMap<String, String> guides;

    public CareerRepository() {
        String json = AssetUtils.readAsset(AppController.getInstance(), AppConfig.basePath + "/careers.json");
        // A LinkedHashMap keeps the file's order, so getTitles lists the careers as they appear in
        // the JSON.
        guides = new Gson().fromJson(json, new TypeToken<LinkedHashMap<String, String>>() {}.getType());
    }

    public List<String> getTitles() {
        return new ArrayList<>(guides.keySet());
    }

    /** The title whose upper-cased form equals the query, or null. */
    public String findTitle(String upperCaseQuery) {
        for (String title : guides.keySet()) {
            // A linear scan that upper-cases each title, so the caller must pass an upper-cased
            // query: "NURSE" matches the title "Nurse", but "nurse" matches nothing.
            if (title.toUpperCase().equals(upperCaseQuery)) {
                return title;
            }
        }
        return null;
    }

    public String getGuide(String title) {
        return guides.get(title);
    }
}
