/*
 * Drives the study-plan screen under Robolectric with Joda-Time's clock pinned to a chosen day at
 * 10:00, so the dates shown and the plan made from them repeat on every run. open() fixes the
 * clock before building the activity, dialog() runs queued main-thread work and then takes the
 * newest dialog, and generate() confirms that dialog and polls until the status label shows. The
 * @After method puts the system clock back, so no test inherits another's fixed instant.
 */
package com.gallatec.qualera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StudyPlanTest {

    @After
    public void realTime() {
        // Without this reset, the instant fixed by open() would stay in force for every later test
        // in the same JVM.
        DateTimeUtils.setCurrentMillisSystem();
    }

    private StudyPlanActivity open(int year, int month, int day) {
        // The clock is fixed before buildActivity, so whatever the activity reads as today during
        // setup is already the given day.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(year, month, day, 10, 0).getMillis());
        return Robolectric.buildActivity(StudyPlanActivity.class).setup().get();
    }

    private AlertDialog dialog() {
        // Drains the main looper first, so a dialog posted by the preceding click exists before
        // getLatestDialog is read; call it only after that click.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void generate(StudyPlanActivity activity) {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls instead of idling once, because the label becomes visible only when generation has
        // completed.
        TestSupport.waitFor(() -> activity.statusLabel.getVisibility() == View.VISIBLE);
    }

    private String text(StudyPlanActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void generateSelectADayAndMoveAMonth() {
        StudyPlanActivity activity = open(2024, 3, 15);
        // The test expects that cancelling the dialog shown at launch leaves the empty view
        // showing, and that a click on it offers the dialog again.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
        activity.emptyView.performClick();
        // Position and id are both 3; the regen dialog at the end shows item 3 unticked, so this
        // click unticks an item that starts ticked.
        dialog().getListView().performItemClick(null, 3, 3); // leave out Physics
        generate(activity);
        assertEquals(View.GONE, activity.emptyView.getVisibility());
        assertEquals("You are on track", text(activity, R.id.calendar_status));
        assertEquals("Friday 15", text(activity, R.id.calendar_day));
        assertEquals("Estimated Study Time: 3h", text(activity, R.id.calendar_events_label));

        // March 2024 starts on a Friday: the 16th is slot 21
        activity.dayViews.get(20).performClick();
        // dayViews is zero-based: Friday 1 March sits at index 5 in a week starting on Sunday, so
        // index 5 + 15 = 20 is Saturday 16.
        assertEquals("Saturday 16", text(activity, R.id.calendar_day));
        // Saturday 16 holds two study items, each drawn as a CheckBox labelled with subject, topic
        // and hours.
        assertEquals(2, activity.eventsContainer.getChildCount());
        CheckBox first = (CheckBox) activity.eventsContainer.getChildAt(0);
        assertEquals("Biology: Cells (1h)", first.getText().toString());
        first.performClick();
        ((CheckBox) activity.eventsContainer.getChildAt(1)).performClick();

        // Both boxes are ticked before paging to April and back, so the later isChecked check
        // shows that the ticks outlast redrawing the month.
        activity.findViewById(R.id.calendar_next).performClick();
        assertEquals("April 2024", text(activity, R.id.calendar_date));
        activity.findViewById(R.id.calendar_previous).performClick();
        assertEquals("Saturday 16", text(activity, R.id.calendar_day));
        assertTrue(((CheckBox) activity.eventsContainer.getChildAt(0)).isChecked());

        // the plan is stored: the screen opens again on it, its ticked day counted ahead
        StudyPlanActivity again = Robolectric.buildActivity(StudyPlanActivity.class).setup().get();
        TestSupport.waitFor(() -> again.statusLabel.getVisibility() == View.VISIBLE);
        // Only Saturday 16 is fully ticked, one day past the fixed today of Friday 15, so the
        // reopened screen reports one day ahead.
        assertEquals("1 Day Ahead", text(again, R.id.calendar_status));
        again.onOptionsItemSelected(new RoboMenuItem(R.id.study_plan_transaction));
        String details = ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
        // The message lists the chosen subjects without the one left out, then each day with its
        // total and its items.
        assertTrue(details, details.startsWith("Mathematics, English Language, Biology\n\nFri 15 Mar: 3h\n• Mathematics: Algebra (2h)"));
        again.onOptionsItemSelected(new RoboMenuItem(R.id.study_plan_regen));
        // Item 2 stays ticked and item 3 stays unticked, so the regen dialog starts from the
        // stored selection and not from the defaults.
        assertTrue(dialog().getListView().isItemChecked(2));
        assertFalse(dialog().getListView().isItemChecked(3));
    }

    @Test
    public void selectedDateInAnotherMonthsCellsKeepsItsDate() {
        // February 2026 starts on a Sunday and has 28 days: slots 29 to 42 show 1 to 14 March
        StudyPlanActivity activity = open(2026, 3, 3);
        // No item is unticked here, so the plan uses the subjects ticked by default.
        generate(activity);
        activity.findViewById(R.id.calendar_previous).performClick();
        assertEquals("February 2026", text(activity, R.id.calendar_date));
        // The selected 3 March shows in February's trailing cells (slot 31), so the February view
        // still gives that day's 3h.
        assertEquals("Estimated Study Time: 3h", text(activity, R.id.calendar_events_label));
        activity.findViewById(R.id.calendar_next).performClick();
        // Back in March, the selection is still Tuesday 3 and not a day from February, with its
        // two items.
        assertEquals("Tuesday 03", text(activity, R.id.calendar_day));
        assertEquals(2, activity.eventsContainer.getChildCount());
    }
}
