/*
 * Loads courses.json, an object of course to required subjects, once, and answers which subjects
 * exist and which courses a set of passed subjects satisfies.
 */
package recommend;

import com.gallatec.qualera.AppController;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import common.AppConfig;
import utils.AssetUtils;

/**
 * Recommends the courses whose required subjects a student has all passed.
 */
public class RecommendationModel {
    /** Course to its required subjects. */
    private final LinkedHashMap<String, List<String>> requirements;

    public RecommendationModel() {
        String json = AssetUtils.readAsset(AppController.getInstance(), AppConfig.basePath + "/courses.json");
        requirements = new Gson().fromJson(json, new TypeToken<LinkedHashMap<String, List<String>>>() {}.getType());
    }

    /** Every subject that some course requires. */
    public List<String> getSubjects() {
        // The set drops repeats and keeps first appearance: {A: [Math, Physics], B: [Math,
        // Chemistry]} gives Math, Physics, Chemistry.
        LinkedHashSet<String> subjects = new LinkedHashSet<>();
        for (List<String> required : requirements.values()) {
            subjects.addAll(required);
        }
        return new ArrayList<>(subjects);
    }

    /** Course to its requirements, for the courses that the passed subjects qualify for. */
    public LinkedHashMap<String, String> recommend(Collection<String> passed) {
        LinkedHashMap<String, String> courses = new LinkedHashMap<>();
        for (String course : requirements.keySet()) {
            List<String> required = requirements.get(course);
            // Every requirement must be passed, so a course with an empty list always qualifies.
            // With Math and Physics passed, A above qualifies as "Math, Physics" and B does not.
            if (passed.containsAll(required)) {
                courses.put(course, String.join(", ", required));
            }
        }
        return courses;
    }
}
