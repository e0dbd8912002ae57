/*
 * Parses one JSON content pack from assets into a ContentCatalog with Gson. It then answers topic
 * listing and text search over question fields, with HTML tags removed. The singleton reads the
 * file once, and every other method uses that parsed content, so read must run first.
 */
package data;

import com.gallatec.qualera.AppController;
import com.google.gson.Gson;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import P3.ContentCatalog;
import V3.AppPreferences;
import P3.ExaminerQuestion;
import common.AppConfig;
import utils.AssetUtils;

/**
 * Reads the packaged content (exams, topics, examiners' reports) and searches its questions.
 */
public class DatabaseReader {
    /** First entry of getTopics: search every topic. */
    public static final String ALL_TOPICS = "All Topics";
    private static DatabaseReader instance;
    private final String path;
    private ContentCatalog content;

    public DatabaseReader(String dataPath, String dataName, boolean loadAll) {
        // Only the joined asset path is kept; read opens it later.
        path = dataPath + "/" + dataName;
    }

    /** The app's content, read once. */
    public static synchronized DatabaseReader getInstance() {
        if (instance == null) {
            instance = new DatabaseReader(AppConfig.dataPath, AppConfig.dataName, true);
            // Reading inside the synchronized getInstance means concurrent first callers share one
            // parsed catalog.
            instance.read();
        }
        return instance;
    }

    public ContentCatalog read() {
        content = new Gson().fromJson(AssetUtils.readAsset(AppController.getInstance(), path), ContentCatalog.class);
        // Rebuilds the examiner subject list from the report keys, replacing whatever the file
        // held for it.
        content.examinerCatalog.subjects = new ArrayList<>(content.examinerCatalog.reports.keySet());
        return content;
    }

    public List<ContentCatalog> getContents() {
        return Collections.singletonList(content);
    }

    public ContentCatalog getInfo() {
        return content;
    }

    /** ALL_TOPICS, then each question topic in file order. */
    public List<String> getTopics() {
        List<String> topics = new ArrayList<>();
        topics.add(ALL_TOPICS);
        // topicSet is rebuilt from all the questions on every call.
        topics.addAll(topicSet());
        return topics;
    }

    public int getTopicCount() {
        return topicSet().size();
    }

    private Set<String> topicSet() {
        Set<String> topics = new LinkedHashSet<>();
        for (ExaminerQuestion question : content.getQuestions()) {
            // Questions without a topic are skipped. The linked set keeps each topic once, in
            // first-seen order.
            if (question.topic != null) topics.add(question.topic);
        }
        return topics;
    }

    /**
     * Questions of the topic whose fields for the mode hold the query (case ignored), each with the
     * text that matched, at most limit.
     */
    public List<Map.Entry<ExaminerQuestion, String>> search(String topic, String query, String mode, int limit) {
        List<Map.Entry<ExaminerQuestion, String>> found = new ArrayList<>();
        // A blank query becomes "", which every text contains, so every question of the topic
        // matches on its first field.
        String term = query.trim().toLowerCase();
        for (ExaminerQuestion question : content.getQuestions()) {
            // This check runs before each question, so the list never grows beyond limit; a limit
            // of 0 or less returns nothing.
            if (found.size() >= limit) break;
            // ALL_TOPICS matches every question; any other topic must equal the question's topic
            // exactly.
            if (!ALL_TOPICS.equals(topic) && !topic.equals(question.topic)) continue;
            for (String field : fields(question, mode)) {
                // A null field is searched as empty text. Tags are stripped, so "<b>cell</b>"
                // matches "cell", and the stripped text is what gets returned.
                String text = field == null ? "" : field.replaceAll("<[^>]*>", "");
                if (text.toLowerCase().contains(term)) {
                    found.add(new AbstractMap.SimpleEntry<>(question, text));
                    // Gives one entry per question, holding the first field that matched.
                    break;
                }
            }
        }
        return found;
    }

    private static List<String> fields(ExaminerQuestion question, String mode) {
        switch (mode) {
            case "Search Question":
                return Arrays.asList(question.text);
            case "Search Explanation":
                return Arrays.asList(question.explanation);
            case "Search Topic":
                return Arrays.asList(question.topic);
            default:
                // An unknown mode searches the text, explanation, topic and every option, in that
                // order.
                List<String> all = new ArrayList<>(Arrays.asList(question.text, question.explanation, question.topic));
                if (question.options != null) all.addAll(question.options);
                return all;
        }
    }

    public AppPreferences getPreferences() {
        return AppPreferences.getInstance();
    }
}
