/*
 * Holds one exam or quiz session: its questions through a QuestionNavigator, its sections, its
 * timing, its mode flags and its marks. submit marks the questions into a PlaybackState. toMap
 * turns the session into a JSON-shaped map, with or without the user's answers, and the map
 * constructor rebuilds a session from such a map through Gson.
 */
package P3;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.qualera.em.ExamSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One exam or quiz session: its questions and answers, the question on screen, its time and mode.
 */
public class SessionSnapshot {
    public final String title;
    public final List<String> subjects;
    public ExamSettings settings = new ExamSettings();
    /** Named parts of a session and the one being taken; exams have none. */
    public List<String> sections = new ArrayList<>();
    public int section;
    /** Seconds spent so far. */
    public int elapsed;
    public boolean studyMode;
    /** The marks a quiz gives, which its score is out of; 0 scores a percent, as exams do. */
    public int marks;
    boolean review;
    boolean submitted;
    private final QuestionNavigator navigator;

    public SessionSnapshot(String title, List<String> subjects, List<ExaminerQuestion> questions) {
        this.title = title;
        this.subjects = subjects;
        navigator = new QuestionNavigator(questions);
    }

    public QuestionNavigator getNavigator() {
        return navigator;
    }

    public boolean hasSections() {
        return !sections.isEmpty();
    }

    public boolean isLastSection() {
        // With no sections, size minus one is -1, so this is false.
        return section == sections.size() - 1;
    }

    public boolean isStudyMode() {
        return studyMode;
    }

    public boolean isReview() {
        return review;
    }

    public void setReview(boolean review) {
        this.review = review;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    /** Ends the session and marks it. */
    public PlaybackState submit() {
        submitted = true;
        PlaybackState state = new PlaybackState(navigator.questions, elapsed);
        // Scales the percent to marks: 66.7 percent of 20 marks gives round(1334) / 100 = 13.34.
        if (marks > 0) state.score = Math.round(state.score * marks) / 100.0;
        return state;
    }

    /** A session as toMap left it. */
    public SessionSnapshot(Map<String, Object> values) {
        // Gson builds a full instance and the private constructor copies its fields, so the final
        // ones get set too.
        this(new Gson().fromJson(new Gson().toJsonTree(values), SessionSnapshot.class));
    }

    private SessionSnapshot(SessionSnapshot saved) {
        title = saved.title;
        subjects = saved.subjects;
        // The navigator comes back with its questions, answers and index as they were saved.
        navigator = saved.navigator;
        settings = saved.settings;
        sections = saved.sections;
        section = saved.section;
        elapsed = saved.elapsed;
        studyMode = saved.studyMode;
        marks = saved.marks;
        review = saved.review;
        submitted = saved.submitted;
    }

    /** The whole session as a map of JSON values; without answers, the user's answers are left out. */
    public Map<String, Object> toMap(boolean withAnswers) {
        // Every non-transient field is written, including the navigator's questions and index.
        JsonObject json = new Gson().toJsonTree(this).getAsJsonObject();
        if (!withAnswers) {
            // Each question loses its answer fields, so a session rebuilt from this map starts
            // with those questions unanswered.
            for (JsonElement question : json.getAsJsonObject("navigator").getAsJsonArray("questions")) {
                question.getAsJsonObject().remove("selectedOption");
                question.getAsJsonObject().remove("answerText");
            }
        }
        // Gson decodes into plain maps, lists, strings and booleans, and reads numbers as Double.
        return new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
    }
}
