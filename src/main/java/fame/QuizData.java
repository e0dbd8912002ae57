/*
 * Parses a JSON map of subject to question list from the assets base path and serves the questions
 * of the selected subject.
 */
package fame;

import com.gallatec.qualera.AppController;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import common.AppConfig;
import utils.AssetUtils;

/**
 * The fame quiz subjects shipped in assets, each with its questions; one subject is selected.
 */
public class QuizData {
    public static class Question {
        public String question;
        public List<String> options;
        /** Index of the right option. */
        public int answer;
    }

    public List<String> subjects;
    private final Map<String, List<Question>> questions;
    private int selectedIndex;

    public QuizData() {
        this("fame.json");
    }

    /**
     * The file is read and parsed on the calling thread.
     */
    protected QuizData(String file) {
        String json = AssetUtils.readAsset(AppController.getInstance(), AppConfig.basePath + "/" + file);
        questions = new Gson().fromJson(json, new TypeToken<Map<String, List<Question>>>() {}.getType());
        // subjects holds the map's keys in iteration order; selectedIndex indexes this list.
        subjects = new ArrayList<>(questions.keySet());
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public List<Question> getQuestions() {
        // selectedIndex must fall within subjects; it starts at 0, the first subject.
        return questions.get(subjects.get(selectedIndex));
    }
}
