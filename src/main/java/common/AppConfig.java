/*
 * Holds app-wide settings as mutable static fields with defaults, plus static checks built on them
 * and on stored preferences. Activation reads the preference that holds the server's grant, and
 * subscription and challenge access build on it. init must run before carouselItems is read, as it
 * replaces the empty default with data from the assets.
 */
package common;

import com.gallatec.qualera.AppController;
import com.google.gson.Gson;
import com.qualera.db.ProfileRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import V3.AppPreferences;
import utils.AssetUtils;

/**
 * Product constants, feature flags, data paths and the activation state.
 */
public class AppConfig {
    public static String appName = "Qualera";
    public static String appEdition = "Exam Edition";
    public static String versionName = "1.0";
    public static int buildNumber = 1;
    public static String examName = "WASSCE";
    public static String firstYear = "1990";
    public static String tag = "Gallatec";
    public static String newsUrl = "";
    /** Default address of the app's server; the profile's serverUrl setting overrides it. */
    public static String serverUrl = "http://localhost:8080";
    public static String downloadLink = "https://qualera.app/download";
    /** Asset folders of the shipped data. */
    public static String basePath = "data";
    public static String dataPath = "data";
    public static String dataName = "content.json";
    public static boolean classroomEnabled = true;
    public static boolean examinerReportEnabled = true;
    public static boolean challengeEnabled = true;
    public static boolean literatureEnabled = true;
    public static boolean institutionsEnabled = true;
    public static boolean autoSync = false;
    public static boolean pinActivation = true;
    public static boolean keyPurchase = true;
    /**
     * Filled by init; Gson turns each JSON object into a map, with numbers as Double.
     */
    public static List<Map> carouselItems = new ArrayList<>();

    /** Preference that holds the activation the server granted. */
    public static final String ACTIVATION_STATE = "activation_state";

    public static String fillPlaceholders(String text) {
        // Every occurrence of each token is replaced, e.g. "[ExamName] past questions" gives
        // "WASSCE past questions" with the defaults; other bracketed tokens are left as they are.
        return text.replace("[ExamName]", examName)
                .replace("[ProductName]", appName)
                .replace("[DownLoadLink]", downloadLink);
    }

    /** True once the server has granted an activation key or PIN. */
    public static boolean isActivated() {
        // Calling equals on the literal means any stored value other than "activated", null
        // included, counts as not activated.
        return "activated".equals(AppPreferences.getInstance().getString(ACTIVATION_STATE));
    }

    /** Paid lecture materials open only for an activated app. */
    public static boolean isSubscribed() {
        // Gives the same answer as isActivated.
        return isActivated();
    }

    /** The registration options: email (profile only), name and school (both screens). */
    public static boolean hasPrimaryOption() {
        // This and the two options below always return true, so all three fields are always
        // offered.
        return true;
    }

    public static boolean hasSecondaryOption() {
        return true;
    }

    public static boolean hasTertiaryOption() {
        return true;
    }

    /** Loads the home carousel's featured items from the shipped data. */
    public static void init() {
        // Reads basePath plus "/carousel.json", data/carousel.json with the defaults, through
        // AssetUtils; List.class gives an untyped list.
        carouselItems = new Gson().fromJson(AssetUtils.readAsset(AppController.getInstance(), basePath + "/carousel.json"), List.class);
    }

    /** The challenge is open to an activated app whose account the server knows. */
    public static boolean hasAccess() {
        // Both conditions are needed; an activated app with no account on the server is refused.
        return isActivated() && ProfileRepository.getInstance().hasAccount();
    }
}
