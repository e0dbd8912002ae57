/*
 * A course to schools map read straight from one subject's JSON asset, with static helpers that
 * list every subject's courses and give a subject's asset path.
 */
package schools;

import android.content.Context;

import com.gallatec.qualera.AppController;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import common.AppConfig;
import utils.AssetUtils;

/**
 * The schools of one subject's data file: course to the schools that offer it.
 */
public class SchoolDistribution extends LinkedHashMap<String, ArrayList<SchoolEntry>> {
    private static final String FOLDER = AppConfig.basePath + "/schools";

    public static SchoolDistribution parse(String json) {
        // The class is itself the map, so Gson fills it directly with course keys and SchoolEntry
        // lists.
        return new Gson().fromJson(json, SchoolDistribution.class);
    }

    /** Subject (one data file each) to its courses. */
    public static LinkedHashMap<String, ArrayList<String>> loadCourseMap() throws IOException {
        Context context = AppController.getInstance();
        LinkedHashMap<String, ArrayList<String>> map = new LinkedHashMap<>();
        for (String file : context.getAssets().list(FOLDER)) {
            String json = AssetUtils.readAsset(context, FOLDER + "/" + file);
            // The subject is the file name with ".json" removed, so "Science.json" becomes
            // "Science"; the list holds that file's courses in order.
            map.put(file.replace(".json", ""), new ArrayList<>(parse(json).keySet()));
        }
        return map;
    }

    /** The data file of a subject, for AppDataManager.load. */
    public static Object resourceFor(String subject) {
        return FOLDER + "/" + subject + ".json";
    }

    /** The course's schools, most applicants first when sorted. */
    public List<SchoolEntry> getSchools(String course, boolean sorted) {
        // A copy, so sorting never reorders the stored list; an unknown course gives an empty
        // list.
        List<SchoolEntry> schools = new ArrayList<>(getOrDefault(course, new ArrayList<>()));
        if (sorted) {
            // Descending by applicants; List.sort is stable, so schools with equal counts keep
            // file order.
            schools.sort(Comparator.comparingInt((SchoolEntry s) -> s.applicants).reversed());
        }
        return schools;
    }
}
