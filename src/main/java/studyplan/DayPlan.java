/*
 * Holds a day's events; the plan sums their hours and reports the day completed when every event
 * is done.
 */
package studyplan;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of a study plan: the topics to study that day.
 */
public class DayPlan {
    /** One topic of a selected item, its hours, and whether the user has done it. */
    public static class Event {
        String title;
        int hours;
        /**
         * Gson skips transient fields, so only title and hours are stored with the plan;
         * StudyPlan.load fills these two in.
         */
        transient boolean done;
        transient StudyPlan plan;

        Event(String title, int hours) {
            this.title = title;
            this.hours = hours;
        }

        /** Records the user's progress on the plan. */
        void setDone(boolean done) {
            this.done = done;
            // plan must already be set by StudyPlan.load; saveProgress rewrites the whole progress
            // set.
            plan.saveProgress();
        }

        @Override
        public String toString() {
            return title + " (" + hours + "h)";
        }
    }

    public List<Event> events = new ArrayList<>();

    public int getStudyHours() {
        int hours = 0;
        for (Event event : events) {
            hours += event.hours;
        }
        return hours;
    }

    public boolean isCompleted() {
        for (Event event : events) {
            if (!event.done) {
                return false;
            }
        }
        // A day with no events counts as completed.
        return true;
    }
}
