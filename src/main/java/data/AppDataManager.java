package data;

import com.gallatec.qualera.AppController;
import com.qualera.db.ProfileRepository;

import T1.ValueListener;
import helpers.BackgroundTask;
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

    /** Parses a data file (an asset path) off the main thread and hands it on on the main thread. */
    public static void load(Object resource, ValueListener<Object> onLoaded) {
        BackgroundTask.execute(
                () -> (Object) SchoolDistribution.parse(AssetUtils.readAsset(AppController.getInstance(), (String) resource)),
                onLoaded::onValue);
    }
}
