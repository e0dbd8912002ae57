/*
 * Marks a finished session's questions into a score and per-topic tallies, and encodes or decodes
 * that outcome as JSON. currentPage returns the score and currentPosition returns the duration.
 */
package P3;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The outcome of a finished session: its score (percent of the marked questions answered right),
 * its duration and, per topic, how many were right of how many.
 */
public class PlaybackState {
    double score;
    int duration;
    Map<String, int[]> topics = new LinkedHashMap<>();

    /** Long answers are not marked, so they count neither way. */
    public PlaybackState(List<ExaminerQuestion> questions, int duration) {
        this.duration = duration;
        int marked = 0;
        int right = 0;
        for (ExaminerQuestion question : questions) {
            if (question.isLongAnswer()) continue;
            // Questions without a topic are tallied under "General". Slot 0 counts right answers
            // and slot 1 counts marked questions.
            int[] topic = topics.computeIfAbsent(question.topic == null ? "General" : question.topic, t -> new int[2]);
            topic[1]++;
            marked++;
            if (question.isCorrect()) {
                topic[0]++;
                right++;
            }
        }
        // Keeps one decimal place: 2 right of 3 marked gives round(666.67) / 10 = 66.7. With
        // nothing marked, the score is 0.
        score = marked == 0 ? 0 : Math.round(right * 1000.0 / marked) / 10.0;
    }

    public PlaybackState(String encoded) {
        // Decodes a separate instance and takes its fields, because a constructor cannot replace
        // this.
        PlaybackState state = new Gson().fromJson(encoded, PlaybackState.class);
        score = state.score;
        duration = state.duration;
        topics = state.topics;
    }

    public String encode() {
        return new Gson().toJson(this);
    }

    /** The score. */
    public double currentPage() {
        return score;
    }

    /** The duration in seconds. */
    public int currentPosition() {
        return duration;
    }

    /** Topic to {right, marked}. */
    public Map<String, int[]> getTopics() {
        return topics;
    }

    /** The score and duration as a map for JSON, with the topics when asked. */
    public Map<String, Object> snapshot(boolean withTopics) {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("score", score);
        values.put("duration", duration);
        // Each topic's array is written as a two-number list.
        if (withTopics) values.put("topics", topics);
        return values;
    }
}
