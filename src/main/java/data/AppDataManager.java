package data;

import com.qualera.db.ProfileRepository;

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
}
