/*
 * Static access point to the app's shared data. Asset reads and the content pack load run on the
 * BackgroundTask pool, and their results come back on the main thread. The leaderboard names are
 * built from the catalog that DatabaseReader keeps after its single read.
 */
package data;

import com.gallatec.qualera.AppController;
import com.qualera.db.ProfileRepository;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import O3.ResponseCache;
import P3.ContentCatalog;
import challenge.ChallengeState;
import model.PenSettings;
import store.NoteStore;
import T1.ValueListener;
import helpers.BackgroundTask;
import sync.ResultSubmitter;
import schools.SchoolDistribution;
import utils.AssetUtils;

/**
 * The app-wide data hub: the current user and the app's data files.
 */
public class AppDataManager {
    private static AppDataManager instance;

    public ProfileRepository currentUser;

    public static synchronized AppDataManager getInstance() {
        if (instance == null) {
            instance = new AppDataManager();
        }
        // currentUser is refreshed from ProfileRepository on every call, not only when the
        // singleton is first made.
        instance.currentUser = ProfileRepository.getInstance();
        return instance;
    }

    /** The note pad's pen settings as last kept. */
    public static PenSettings getPenSettings() {
        // Returns a new PenSettings when nothing is stored under "settings".
        return getNoteStore().get("settings", PenSettings.class, new PenSettings());
    }

    public static NoteStore getNoteStore() {
        // Each call builds a new NoteStore, bound to the application instance.
        return new NoteStore(AppController.getInstance());
    }

    /** Parses a data file (an asset path) off the main thread and hands it on on the main thread. */
    public static void load(Object resource, ValueListener<Object> onLoaded) {
        // resource must be an asset path String. The read and parse run on the pool, and onLoaded
        // receives the parsed value on the main thread.
        BackgroundTask.execute(
                () -> SchoolDistribution.parse(AssetUtils.readAsset(AppController.getInstance(), (String) resource)),
                onLoaded::onValue);
    }

    /** The content pack, read on first use. */
    public static ContentCatalog getCatalog() {
        return DatabaseReader.getInstance().getInfo();
    }

    /** Runs action on the main thread once the content pack is read. */
    public static void runWhenReady(Runnable action) {
        // Because getCatalog runs on the pool, the first, file-reading DatabaseReader.getInstance
        // call does not block the main thread. The catalog value itself is discarded.
        BackgroundTask.execute(AppDataManager::getCatalog, catalog -> action.run());
    }

    /** The lasting cache (kept quiz sessions). */
    public static ResponseCache cache() {
        return new ResponseCache();
    }

    /** The challenge's sections, as its scoreboards list them. */
    public final List<String> sections = ChallengeState.sections();

    /**
     * The leaderboards: "Exam Practice" over every subject (all subjects first), then each exam of
     * the content with its subjects.
     */
    public static Map<String, List<String>> getExamSubjects() {
        ContentCatalog content = DatabaseReader.getInstance().getInfo();
        Set<String> all = new LinkedHashSet<>();
        all.add("All Subjects");
        Map<String, List<String>> exams = new LinkedHashMap<>();
        // Only the two exam slots are considered, and a null slot is skipped.
        for (ContentCatalog.Exam exam : new ContentCatalog.Exam[]{content.primary, content.secondary}) {
            if (exam != null) {
                // The set keeps a subject once when both exams share it. For example, {Math,
                // English} and {Math, Physics} give All Subjects, Math, English, Physics.
                all.addAll(exam.subjects.keySet());
                exams.put(exam.name, new ArrayList<>(exam.subjects.keySet()));
            }
        }
        Map<String, List<String>> leaderboards = new LinkedHashMap<>();
        // Putting this entry in before the exams keeps it first in the linked map's order.
        leaderboards.put("Exam Practice", new ArrayList<>(all));
        leaderboards.putAll(exams);
        return leaderboards;
    }

    /** Sends the profile and push token to the server. */
    public static void sync() {
        new ResultSubmitter().submit(null);
    }
}
