/*
 * Maps date keys to DayPlans. The plan is stored as JSON without the done flags, which live in a
 * separate per-user preference as a set of date/title strings. load must run before events are
 * ticked: it links each event back to this plan and restores its flag. saveProgress then writes
 * the whole set from those flags. The summaries compare date keys as strings against today.
 */
package studyplan;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qualera.db.ProfileRepository;

import org.joda.time.DateTime;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import V3.AppPreferences;
import helpers.BackgroundTask;
import util.DateUtils;

/**
 * A study plan: the selected items spread over days (keyed yyyy-MM-dd), and the user's progress on it.
 */
public class StudyPlan {
    List<String> items;
    /**
     * Insertion order is the order in which days were generated, which is also the order
     * showPlanDetails lists them in.
     */
    LinkedHashMap<String, DayPlan> days = new LinkedHashMap<>();
    private transient String progressKey;

    StudyPlan(List<String> items) {
        this.items = items;
    }

    /** Preference that holds the user's done events as "date/title". */
    static String progressKey(ProfileRepository user) {
        return "study_plan_progress_" + user.userId;
    }

    private static String key(int year, int month, int day) {
        // Zero-padded fields make string order match date order. month runs 1 to 12, to agree with
        // keys written with Joda's MM pattern.
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    /** Reads the user's progress off the main thread; onLoaded runs on the main thread. */
    public void load(ProfileRepository user, Runnable onLoaded) {
        progressKey = progressKey(user);
        BackgroundTask.execute(() -> {
            String json = AppPreferences.getInstance().getString(progressKey);
            // An empty string means no progress, which is what StudyPlanManager writes when a new
            // plan is generated.
            Set<String> done = json.isEmpty() ? new HashSet<>()
                    : new Gson().fromJson(json, new TypeToken<HashSet<String>>() {}.getType());
            for (Map.Entry<String, DayPlan> day : days.entrySet()) {
                for (DayPlan.Event event : day.getValue().events) {
                    event.plan = this;
                    // Events are changed on the background thread, before onLoaded runs.
                    event.done = done.contains(day.getKey() + "/" + event.title);
                }
            }
        }, onLoaded);
    }

    void saveProgress() {
        Set<String> done = new HashSet<>();
        for (Map.Entry<String, DayPlan> day : days.entrySet()) {
            for (DayPlan.Event event : day.getValue().events) {
                if (event.done) {
                    done.add(day.getKey() + "/" + event.title);
                }
            }
        }
        // The full set is rewritten from the flags rather than updated one entry at a time.
        AppPreferences.getInstance().putString(progressKey, new Gson().toJson(done));
    }

    public boolean hasDay(int year, int month, int day) {
        return days.containsKey(key(year, month, day));
    }

    public DayPlan getDay(int year, int month, int day) {
        return days.get(key(year, month, day));
    }

    /** Share of the plan's events done, 0 to 1. */
    public float getCompletion() {
        int all = 0;
        int done = 0;
        for (DayPlan day : days.values()) {
            for (DayPlan.Event event : day.events) {
                all++;
                done += event.done ? 1 : 0;
            }
        }
        // For example, 3 of 4 events done gives 0.75; a plan with no events gives 0.
        return all == 0 ? 0 : (float) done / all;
    }

    /** Past plan days not completed. */
    public int getDaysOverdue() {
        return countDays(-1, false);
    }

    /** Future plan days already completed. */
    public int getDaysAhead() {
        return countDays(1, true);
    }

    /** Days before (side -1) or after (side 1) today whose completion is as given. */
    private int countDays(int side, boolean completed) {
        String today = DateUtils.startOfDay(DateTime.now()).toString("yyyy-MM-dd");
        int count = 0;
        for (Map.Entry<String, DayPlan> day : days.entrySet()) {
            // String compareTo orders yyyy-MM-dd keys as dates. signum maps the result to -1, 0 or
            // 1, so today itself is never counted.
            if (Integer.signum(day.getKey().compareTo(today)) == side
                    && day.getValue().isCompleted() == completed) {
                count++;
            }
        }
        return count;
    }

    public List<String> getSelectedItems() {
        return items;
    }
}
