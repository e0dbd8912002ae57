/*
 * Reads the items a plan can cover and the daily hour limit from a JSON asset, and offers the
 * items in a multi-choice dialog. The choice becomes a StudyPlan laid out day by day from today.
 * The new plan is stored as JSON under one preference, and the user's progress is cleared.
 * getCachedPlan reads the plan back, and showPlanDetails formats it for a message dialog.
 */
package studyplan;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.gallatec.qualera.AppController;
import com.gallatec.qualera.R;
import com.google.gson.Gson;
import com.qualera.db.ProfileRepository;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import T1.ValueListener;
import V3.AppPreferences;
import common.AppConfig;
import ui.AlertHelper;
import util.DateUtils;
import utils.AssetUtils;

/**
 * The study-plan manager: the items a plan can cover (assets data/study_plan.json), the stored plan,
 * the first-run dialog that generates a plan, and the plan's details.
 */
public class StudyPlanManager {
    private static final String PLAN_KEY = "study_plan";

    static class Items {
        /**
         * The most hours generate packs into one day, unless a single topic alone is longer.
         */
        int hoursPerDay;
        /** Item to its topics and their hours, in study order. */
        LinkedHashMap<String, LinkedHashMap<String, Integer>> items;
    }

    private final ProfileRepository user;
    private final Items data;

    public StudyPlanManager(ProfileRepository currentUser) {
        user = currentUser;
        data = new Gson().fromJson(AssetUtils.readAsset(AppController.getInstance(),
                AppConfig.basePath + "/study_plan.json"), Items.class);
    }

    public List<String> getDefaultItems() {
        return new ArrayList<>(data.items.keySet());
    }

    /**
     * Asks which items to cover, the given ones ticked. Generate stores a new plan from today,
     * clears the user's progress and hands the plan on; Cancel leaves things as they are.
     */
    public void generatePlan(Activity activity, List<String> items, ValueListener<StudyPlan> onGenerated) {
        String[] names = data.items.keySet().toArray(new String[0]);
        boolean[] ticked = new boolean[names.length];
        for (int i = 0; i < names.length; i++) {
            // Names not found in the asset are ignored; only known names can be ticked.
            ticked[i] = items.contains(names[i]);
        }
        new AlertDialog.Builder(activity).setTitle(R.string.study_plan_generate)
                .setMultiChoiceItems(names, ticked, (dialog, which, checked) -> ticked[which] = checked)
                .setPositiveButton(R.string.study_plan_generate_ok, (dialog, which) -> {
                    // Selected items follow the asset's order, not the order of the items
                    // argument.
                    List<String> selected = new ArrayList<>();
                    for (int i = 0; i < names.length; i++) {
                        if (ticked[i]) {
                            selected.add(names[i]);
                        }
                    }
                    StudyPlan plan = generate(selected);
                    AppPreferences.getInstance().putString(PLAN_KEY, new Gson().toJson(plan));
                    // An empty string is what StudyPlan.load reads as nothing done.
                    AppPreferences.getInstance().putString(StudyPlan.progressKey(user), "");
                    onGenerated.onValue(plan);
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /** Takes the items' topics in turn and fills each day from today up to hoursPerDay. */
    private StudyPlan generate(List<String> selected) {
        StudyPlan plan = new StudyPlan(selected);
        List<Iterator<Map.Entry<String, Integer>>> topics = new ArrayList<>();
        for (String item : selected) {
            // One iterator per item lets topics be taken in turns across items.
            topics.add(data.items.get(item).entrySet().iterator());
        }
        DateTime date = DateUtils.startOfDay(DateTime.now());
        DayPlan day = new DayPlan();
        boolean more = true;
        while (more) {
            more = false;
            for (int i = 0; i < selected.size(); i++) {
                if (!topics.get(i).hasNext()) {
                    continue;
                }
                more = true;
                Map.Entry<String, Integer> topic = topics.get(i).next();
                // A day closes when the next topic would push it past hoursPerDay. An empty day
                // always takes the topic, so a long topic gets a day of its own. Example with 4
                // hours a day, item A with topics of 2h and 2h, and item B with one topic of 3h:
                // A1 fills day one, B1 (2+3>4) opens day two, and A2 (3+2>4) opens day three.
                if (!day.events.isEmpty() && day.getStudyHours() + topic.getValue() > data.hoursPerDay) {
                    plan.days.put(date.toString("yyyy-MM-dd"), day);
                    // Days run consecutively from today, one key per day.
                    date = date.plusDays(1);
                    day = new DayPlan();
                }
                day.events.add(new DayPlan.Event(selected.get(i) + ": " + topic.getKey(), topic.getValue()));
            }
        }
        // The last, partly filled day is kept; an empty selection yields no days.
        if (!day.events.isEmpty()) {
            plan.days.put(date.toString("yyyy-MM-dd"), day);
        }
        return plan;
    }

    /** The stored plan, or null before one is generated. */
    public static StudyPlan getCachedPlan() {
        String json = AppPreferences.getInstance().getString(PLAN_KEY);
        // An empty stored string means no plan. The events come back without plan links or done
        // flags until StudyPlan.load runs.
        return json.isEmpty() ? null : new Gson().fromJson(json, StudyPlan.class);
    }

    /** The plan's items, then each day with its study time and events (✓ done). */
    public static void showPlanDetails(Activity activity, StudyPlan plan) {
        StringBuilder text = new StringBuilder(TextUtils.join(", ", plan.items));
        for (Map.Entry<String, DayPlan> day : plan.days.entrySet()) {
            text.append("\n\n").append(LocalDate.parse(day.getKey()).toString("EEE dd MMM"))
                    .append(": ").append(DateUtils.formatDuration(day.getValue().getStudyHours() * 60));
            for (DayPlan.Event event : day.getValue().events) {
                // Ticks appear only if the plan's progress has been loaded.
                text.append(event.done ? "\n✓ " : "\n• ").append(event);
            }
        }
        AlertHelper.showMessage(activity, text.toString(), activity.getString(R.string.study_plan_details));
    }
}
