/*
 * Holds the lecture AI chat settings. The constructor loads them from AppPreferences, except the
 * server URL, which lives on the shared ProfileRepository instance. saveSettings writes them back
 * the same way and also saves the profile. Prompt, summary and token count are never stored;
 * clearDraft resets them.
 */
package com.qualera.lec;

import V3.AppPreferences;

import com.qualera.db.ProfileRepository;

public class LectureSettings {
    public String summary = "";
    public String prompt = "";
    public int tokenCount = 0;
    public String serverUrl = "";
    public String authToken = "";
    public int freeTokens = 0;
    public int paidTokens = 0;
    public String model = "";
    public int maxContext = 12;

    public LectureSettings(){
        loadSettings();
    }

    public boolean hasAuthToken(){
        return !authToken.isEmpty();
    }

    // Reset some configs to empty state for reuse
    public void clearDraft(){
        // Connection, model and token balances are kept; only these per-request fields go back to
        // empty.
        prompt = "";
        tokenCount = 0;
        summary = "";
    }

    /**
     * Values stored in model come from this list; loadSettings falls back to GPT-MINI.
     */
    public static String[] modelNames(){
        return new String[]{"GPT-MINI", "GPT-FULL", "DEEPSEEK", "GEMINI"};
    }

    public static String[] contextSizeOptions(){
        return new String[]{"2", "4", "6", "8", "10", "12", "24", "32", "40"};
    }

    /**
     * Only GPT-FULL has its own text; every other name, including DEEPSEEK, GEMINI or an unknown
     * value, gets the GPT-MINI description.
     */
    public String getModelDescription(){
        // Model entries: ["GPT-MINI", "GPT-FULL", "DEEPSEEK", "GEMINI"]
        if(model.equals("GPT-MINI")) return "Affordable and accurate";
        if(model.equals("GPT-FULL")) return "Extremely accurate but more expensive";
        return "Affordable and accurate";
    }


    public void loadSettings(){
        AppPreferences preferences = AppPreferences.getInstance();
        serverUrl = ProfileRepository.getInstance().serverUrl;
        authToken = preferences.getString("lecture_set_auth");
        model = preferences.getStringOrDefault("lecture_set_model", "GPT-MINI");
        freeTokens = preferences.getInt("lecture_set_free_tok");
        paidTokens = preferences.getInt("lecture_set_paid_tok");
        // The default of 12 matches one of the contextSizeOptions entries.
        maxContext = preferences.getIntOrDefault("lecture_set_max_context", 12);
    }

    public void saveSettings(){
        AppPreferences preferences = AppPreferences.getInstance();
        // The URL is set on the shared profile and the whole profile is saved, not just this
        // field.
        ProfileRepository.getInstance().serverUrl = serverUrl;
        ProfileRepository.save(ProfileRepository.getInstance(), null);
        preferences.putString("lecture_set_auth", authToken);
        preferences.putString("lecture_set_model", model);
        preferences.putInt("lecture_set_free_tok", freeTokens, false);
        preferences.putInt("lecture_set_paid_tok", paidTokens, false);
        preferences.putInt("lecture_set_max_context", maxContext, false);
    }
}
