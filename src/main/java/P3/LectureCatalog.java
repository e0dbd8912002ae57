/*
 * Holds a classroom's subjects and which one is current. It saves that choice, with each subject's
 * current material, as a JSON map and restores it. Fetching a subject through getSubject links it
 * back to this catalog and loads its materials, and select and save rely on both.
 */
package P3;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The classroom's subjects, the current subject and, as saved state, each subject's current material.
 */
public class LectureCatalog {
    List<LectureSource> subjects;
    String current = "";

    /** The subject with its materials loaded, or null. */
    public LectureSource getSubject(String name) {
        for (LectureSource subject : subjects) {
            // Subjects are matched by prefix, and the first match wins.
            if (subject.prefix.equals(name)) {
                // The back link lets LectureMaterial.select record the current subject here.
                subject.catalog = this;
                subject.reset();
                return subject;
            }
        }
        return null;
    }

    /** The subject last selected, at first the first one. */
    public LectureSource getCurrentSubject() {
        LectureSource subject = getSubject(current);
        // When current is "" or unknown, this falls back to the first subject, so subjects must
        // not be empty.
        return subject != null ? subject : getSubject(subjects.get(0).prefix);
    }

    public List<String> getSubjectNames() {
        List<String> names = new ArrayList<>();
        for (LectureSource subject : subjects) names.add(subject.prefix);
        return names;
    }

    public LectureMaterial current() {
        return getCurrentSubject().current();
    }

    /** The current subject (under "") and each subject's current material code. */
    public String save() {
        Map<String, String> state = new HashMap<>();
        // For example {"": "Biology", "Biology": "B12"} means Biology is current and shows
        // material B12.
        state.put("", current);
        for (LectureSource subject : subjects) {
            // Subjects never fetched have no current material, so they are left out.
            if (subject.current != null) state.put(subject.prefix, subject.current.code);
        }
        return new Gson().toJson(state);
    }

    public void restore(String state) {
        // An empty state means nothing was saved, so the defaults stay.
        if (state.isEmpty()) return;
        Map<String, String> saved = new Gson().fromJson(state, Map.class);
        current = saved.get("");
        for (String name : getSubjectNames()) {
            // getSubject first makes the first material current, so a saved code that no longer
            // exists leaves that first material current.
            LectureSource subject = getSubject(name);
            for (LectureMaterial material : subject.materials) {
                if (material.code.equals(saved.get(name))) subject.current = material;
            }
        }
    }
}
