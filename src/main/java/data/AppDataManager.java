package data;

import com.gallatec.qualera.AppController;
import com.qualera.db.ProfileRepository;

import model.ProgressRecord;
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
        instance.currentUser = ProfileRepository.getInstance();
        return instance;
    }

    /** The note pad's pen settings as last kept. */
    public static ProgressRecord getProgressRecord() {
        return getNoteStore().get("settings", ProgressRecord.class, new ProgressRecord());
    }

    public static NoteStore getNoteStore() {
        return new NoteStore(AppController.getInstance());
    }

    /** Parses a data file (an asset path) off the main thread and hands it on on the main thread. */
    public static void load(Object resource, ValueListener<Object> onLoaded) {
        BackgroundTask.execute(
                () -> (Object) SchoolDistribution.parse(AssetUtils.readAsset(AppController.getInstance(), (String) resource)),
                onLoaded::onValue);
    }

    /** Sends the profile and push token to the server. */
    public static void sync() {
        new ResultSubmitter().submit(null);
    }
}
