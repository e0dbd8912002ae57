/*
 * Shows a month calendar for the user's study plan and the events of a chosen day. The calendar is
 * a grid of 42 cells, six weeks starting from the Sunday on or before the 1st. onCreate builds the
 * grid once and draws the current month with no plan. It then binds a cached plan from
 * StudyPlanManager or generates a new one. bindStudyPlan loads the plan and passes refreshSummary
 * as the callback, which resets the view to today and fills in the completion indicator and
 * status. displayMonth, selectedDate, selectedDay and dayViews are shared by every method.
 * buildCalendarGrid must run before refreshCalendar, dayViewFor or selectDay, because those index
 * dayViews from 0 to 41.
 */
package com.gallatec.qualera;

import base.BaseActivity;

import util.DateUtils;
import helpers.GridHelper;
import util.NumberUtils;

import studyplan.StudyPlan;
import studyplan.DayPlan;
import studyplan.StudyPlanManager;
import studyplan.EventListView;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotro.nicev.NiceRoundLabel;
import com.zenvotro.nicev.RoundButton;
import com.zenvotro.nicev.RoundIndicator;
import com.google.android.flexbox.FlexboxLayout;

import data.AppDataManager;

import java.util.ArrayList;
import java.util.List;

import ui.AlertHelper;

import com.qualera.em.CalendarDayView;

import format.NumberFormatter;

import org.joda.time.DateTime;

public class StudyPlanActivity extends BaseActivity {
    /**
     * Cells in display order. Index i holds the cell numbered i + 1, the slot that dateForDay
     * relies on.
     */
    List<CalendarDayView> dayViews = new ArrayList<>();
    TextView monthLabel;
    FlexboxLayout dayGrid;
    TextView selectedDateLabel;
    TextView statusLabel;
    RoundIndicator completionIndicator;
    NiceRoundLabel eventsLabel;
    LinearLayout eventsContainer;
    EventListView eventList;
    View emptyView;

    /**
     * Null until bindStudyPlan runs. refreshCalendar and selectDay check for null, and
     * refreshSummary is only reached through bindStudyPlan.
     */
    StudyPlan studyPlan = null;
    StudyPlanManager studyPlanManager;


    /**
     * Only its year and month are read. Each new value is the first of a month or the start of
     * today.
     */
    private DateTime displayMonth = DateUtils.startOfDay(DateTime.now());
    /**
     * The focused cell, or null when the selected date is not in the displayed grid.
     */
    private CalendarDayView selectedDay = null;
    /**
     * Survives month changes, so shiftMonth can focus the same date again when it appears in the
     * new grid.
     */
    private DateTime selectedDate = DateUtils.startOfDay(DateTime.now());

    /**
     * Recovers a cell's date from its 1-based slot number and the day-of-month it shows. For March
     * 2024 the grid starts on Sun 25 Feb. Slot 1 shows 25, and 25 > 1, so it belongs to the
     * previous month. Slot 42 shows 6, and 42 - 6 = 36 >= 28, so it belongs to the next month
     * (a February of 28 days that starts on a Sunday gives exactly 28).
     */
    private DateTime dateForDay(CalendarDayView dayView) {
        int calNum = dayView.getNumber();
        int dayOfMonth = NumberUtils.toInt(dayView.getText());

        int year = displayMonth.getYear();
        int month = displayMonth.getMonthOfYear();
        // An in-month cell's slot minus its day equals the weekday offset of the 1st (0 to 6).
        // Leading cells have a day number of 23 or more in slots 1 to 6. Trailing cells sit past
        // the month's last day, at least 28 slots beyond their day number.
        if (dayOfMonth > calNum) {
            month--;
        } else if (calNum - dayOfMonth >= 28) {
            month++;
        }
        // Wraps across year ends. For January 2024 the grid starts on 31 December: slot 1 shows
        // 31, month becomes 0, and this turns it into December 2023.
        if (month < 1) {
            month = 12;
            year--;
        } else if (month > 12) {
            month = 1;
            year++;
        }

        return new DateTime(year, month, dayOfMonth, 0, 0);
    }


    /**
     * Walks the same 42 dates that refreshCalendar draws and returns the cell whose date equals
     * dayDate. It returns null when that date lies outside the grid. The grid dates are built at
     * 00:00, so a match needs dayDate at that same midnight instant.
     */
    private CalendarDayView dayViewFor(DateTime dayDate) {
        DateTime calDate;
        CalendarDayView view;

        int year = displayMonth.getYear();
        int month = displayMonth.getMonthOfYear();
        // Start with the first of the month
        calDate = new DateTime(year, month, 1, 0, 0);
        // Move to the previous Sunday
        calDate = calDate.plusDays(-(calDate.getDayOfWeek() % 7));

        // Joda numbers Monday 1 to Sunday 7, so % 7 is the number of days back to Sunday. A Sunday
        // 1st stays put. A Friday 1st (5), as in March 2024, moves back five days to 25 February.
        for (int i = 0; i < 42; i++) {
            view = dayViews.get(i);
            if (calDate.isEqual(dayDate)) {
                return view;
            } else {
                calDate = calDate.plusDays(1);
            }
        }
        return null;
    }

    /**
     * Moves the focus ring from the previous cell to dayView and then shows that day's study time
     * and events. The local selectedDate shadows the field until it is copied into it below.
     */
    private void selectDay(CalendarDayView dayView) {
        DateTime selectedDate;
        if (selectedDay != null) {
            selectedDay.setIsFocused(false);
            selectedDay.invalidate();
        }
        // A null cell clears the focus but leaves the field selectedDate unchanged, so a later
        // month change can restore the selection.
        if (dayView == null) {
            selectedDay = dayView;
            return;
        }
        dayView.setIsFocused(true);
        dayView.invalidate();
        selectedDay = dayView;

        selectedDate = dateForDay(dayView);
        // Weekday name and two-digit day, for example "Friday 08".
        selectedDateLabel.setText(selectedDate.toString("EEEE dd"));

        int year = selectedDate.getYear();
        int month = selectedDate.getMonthOfYear();
        int day = selectedDate.getDayOfMonth();
        this.selectedDate = selectedDate;

        // Without a plan only the label changes. The event list is neither refilled nor attached.
        if (studyPlan == null) {
            eventsLabel.setText("No events");
            return;
        } else {
            if (!studyPlan.hasDay(year, month, day)) {
                eventsLabel.setText("No events");
                eventList.setEvents(new ArrayList<>());
            } else {
                DayPlan dayPlan = studyPlan.getDay(year, month, day);
                String timeStr = DateUtils.formatDuration(dayPlan.getStudyHours() * 60);
                timeStr = "Estimated Study Time: " + timeStr;
                eventsLabel.setText(timeStr);
                DateTime now = DateUtils.startOfDay(DateTime.now());
                // Today and later days are editable. Past days are read-only.
                boolean isEditable = selectedDate.isAfter(now) || selectedDate.isEqual(now);
                eventList.setEditable(isEditable);
                eventList.setEvents(dayPlan.events);
            }
        }
        // Reached only when a plan exists, whether or not the chosen day has entries.
        eventList.attachTo(eventsContainer);
    }

    private void bindStudyPlan(StudyPlan studyPlan) {
        this.studyPlan = studyPlan;
        // refreshSummary, which reads studyPlan without a null check, runs only when load invokes
        // this callback.
        this.studyPlan.load(AppDataManager.getInstance().currentUser, this::refreshSummary);
    }

    /**
     * The wrap covers one year step, which is enough for the -1 and +1 passed by the arrow
     * buttons. For example, December 2024 plus 1 gives 13, which becomes January 2025.
     */
    private void shiftMonth(int months) {
        int year = displayMonth.getYear();
        int month = displayMonth.getMonthOfYear();
        month += months;
        if (month < 1) {
            month = 12;
            year--;
        } else if (month > 12) {
            month = 1;
            year++;
        }
        displayMonth = new DateTime(year, month, 1, 0, 0);
        refreshCalendar();
        // If the kept date is not among the new grid's 42 dates, dayViewFor returns null and no
        // cell stays focused.
        selectDay(dayViewFor(selectedDate));
    }

    /**
     * Adds views to dayGrid and replaces dayViews, so it must run only once per activity.
     */
    private void buildCalendarGrid() {
        int availableWidth;
        int dayWidth;
        int dayHeight;
        int dayTypeSize;
        ViewGroup.LayoutParams lp;


        lp = dayGrid.getLayoutParams();
        availableWidth = GridHelper.getScreenWidth()
                - getResources().getDimensionPixelSize(R.dimen.margin_medium) * 2
                - dayGrid.getPaddingLeft() * 2;
        // Example: a width of 1080 with margins of 16 and padding of 8 leaves 1080 - 32 - 16 =
        // 1032, so each cell gets 147. At density 3 the cap is 180, so 147 stands. Then margin is
        // 6 and the cell size is 147 - 12 - 2 = 133.
        dayWidth = availableWidth / 7;
        dayWidth = Math.min(dayWidth,
                (int) (GridHelper.getDensity() * 60));
        dayHeight = dayWidth;

        int margin = (int) (GridHelper.getDensity() * 2);
        dayTypeSize = dayHeight - margin * 2 - 2;

        String[] daysOfWeek = new String[]{"Su", "Mo", "Tu", "We", "Th", "Fr", "Sa"};
        TextView type;

        // Instantiate a LayoutParams object and set the top/right/bottom/left
        // margin to 2dp each
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout
                .LayoutParams(dayTypeSize, (int) (30 * GridHelper.getDensity()));
        layoutParams.setMargins(margin, margin, margin, margin);

        // Each cell uses dayTypeSize plus two margins, which is dayWidth - 2. At a grid width of
        // dayWidth × 7, seven cells fit on a row and the eighth starts the next one.
        lp.width = dayWidth * 7;
        dayGrid.setLayoutParams(lp);

        // The header row, in the same Sunday-first order as the cells.
        for (int i = 0; i < 7; i++) {
            type = AlertHelper.createTextView(this, daysOfWeek[i]);
            type.setGravity(Gravity.CENTER);
            type.setTypeface(Typeface.create(type.getTypeface(), Typeface.BOLD));
            type.setLayoutParams(layoutParams);
            dayGrid.addView(type, layoutParams);
        }

        // The day cells get their own params, so the headers keep their 30dp height.
        layoutParams = new FlexboxLayout.LayoutParams(layoutParams);
        layoutParams.height = dayTypeSize;
        // A fresh list, so dayViews holds exactly the 42 cells added below.
        dayViews = new ArrayList<>();
        CalendarDayView circle;
        final int radius = (int) (10 * GridHelper.getDensity());
        float textSize = getResources().getDimension(R.dimen.length_10);
        for (int i = 0; i < 42; i++) {
            // The CircleView style reaches each cell through this themed context.
            androidx.appcompat.view.ContextThemeWrapper themedContext =
                    new androidx.appcompat.view.ContextThemeWrapper(this, R.style.CircleView);
            circle = new CalendarDayView(themedContext, null, 0);
            // The 1-based slot number that dateForDay reads back.
            circle.setNumber(i + 1);
            circle.setAddTextToMark(false);
            circle.setRadius(radius);
            circle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            circle.setMarkTextSize(12);
            circle.setFocusBorderSize((int) (3 * GridHelper.getDensity()));


            dayGrid.addView(circle, layoutParams);
            dayViews.add(circle);

            circle.setOnClickListener(view -> selectDay((CalendarDayView) view));
        }
    }

    private void refreshCalendar() {
        DateTime calDate;
        CalendarDayView view;

        int year = displayMonth.getYear();
        int month = displayMonth.getMonthOfYear();
        // Start with the first of the month
        calDate = new DateTime(year, month, 1, 0, 0);
        // Move to the previous Sunday
        calDate = calDate.plusDays(-(calDate.getDayOfWeek() % 7));

        DateTime today = DateUtils.startOfDay(DateTime.now());

        int color = androidx.core.content.ContextCompat.getColor(this, R.color.calendarMarkColor);

        // Covers the same 42 dates in the same order as dayViewFor, so cell i always shows the
        // grid's i-th date.
        for (int i = 0; i < 42; i++) {
            view = dayViews.get(i);
            view.setText(calDate.getDayOfMonth() + "");

            // Flags only today's cell.
            boolean hasMark = today.isEqual(calDate.toInstant());
            view.setAttempted(hasMark);

            // Flip days to invisible that are not of this month
            if (calDate.getMonthOfYear() != month) {
                // INVISIBLE rather than GONE, so hidden cells keep their slots and every later
                // cell stays under its weekday header.
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
            }

            boolean showMark = false;
            if (studyPlan != null && studyPlan.hasDay(calDate.getYear(), calDate.getMonthOfYear(), calDate.getDayOfMonth())) {
                DayPlan dayPlan = studyPlan.getDay(calDate.getYear(), calDate.getMonthOfYear(), calDate.getDayOfMonth());
                boolean dayCompleted = dayPlan.isCompleted();

                // Past plan days are marked whether or not they were done. Future days are marked
                // only once completed. The score is 1 for a completed day and 0 for a missed one.
                showMark = calDate.isBefore(today) || dayCompleted;
                if (showMark) {
                    view.setAddMark(true);
                    view.setScore(dayCompleted ? 1 : 0);
                } else {
                    view.setAddMark(false);

                }

            } else {
                view.setAddMark(false);
            }


            calDate = calDate.plusDays(1);
            view.invalidate();

        }
        // For example "March 2024".
        monthLabel.setText(displayMonth.toString("MMMM yyyy"));
    }

    /**
     * Runs after the plan has loaded. It hides the empty view and resets the calendar to today, so
     * any month the user browsed to is replaced.
     */
    private void refreshSummary() {
        emptyView.setVisibility(View.GONE);
        DateTime today = DateUtils.startOfDay(DateTime.now());
        displayMonth = today;
        selectedDate = today;
        refreshCalendar();

        selectDay(dayViewFor(selectedDate));

        completionIndicator.setCompletionLevel(studyPlan.getCompletion());
        // getCompletion is scaled by 100 for the text, while the indicator level gets the raw
        // value.
        completionIndicator.setText(NumberFormatter.format(studyPlan.getCompletion() * 100, 3) + "%");
        completionIndicator.setVisibility(View.VISIBLE);
        statusLabel.setVisibility(View.VISIBLE);
        String s;
        // Overdue wins over ahead. Plurals follow the count: 1 gives "1 Day Overdue" and 3 gives
        // "3 Days Overdue".
        if (studyPlan.getDaysOverdue() > 0) {
            s = studyPlan.getDaysOverdue() > 1 ? "s" : "";
            statusLabel.setText(String.format("%s Day%s Overdue", studyPlan.getDaysOverdue(), s));
            statusLabel.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.planOverdueColor));
        } else if (studyPlan.getDaysAhead() > 0) {
            s = studyPlan.getDaysAhead() > 1 ? "s" : "";
            statusLabel.setText(String.format("%s Day%s Ahead", studyPlan.getDaysAhead(), s));
            statusLabel.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.planOnTrackColor));
        } else {
            statusLabel.setText("You are on track");
            statusLabel.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.planOnTrackColor));
        }
        // The indicator copies the status colour just chosen, so the two always match.
        completionIndicator.setIndicatorColor(statusLabel.getTextColors().getDefaultColor());
        completionIndicator.setTextColor(statusLabel.getTextColors().getDefaultColor());
    }

    private void onPrevMonthClicked(View view) {
        shiftMonth(-1);
    }

    private void onNextMonthClicked(View view) {
        shiftMonth(1);
    }

    /**
     * Tapping the empty view generates a plan from the manager's default items.
     */
    private void onRefreshClicked(View view) {
        loadPlans(studyPlanManager.getDefaultItems());
    }

    @Override
    public String getScreenName() {
        return "study_plan";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_plan);

        setToolbarTitle(getString(R.string.study_plan_title));

        // Every view must be found before the first selectDay call below, which writes to
        // selectedDateLabel and eventsLabel.
        completionIndicator = findViewById(R.id.calendar_progress);
        statusLabel = findViewById(R.id.calendar_status);
        dayGrid = findViewById(R.id.calendar_days);
        monthLabel = findViewById(R.id.calendar_date);
        selectedDateLabel = findViewById(R.id.calendar_day);

        RoundButton prev_month_Btn = findViewById(R.id.calendar_previous);
        RoundButton next_month_Btn = findViewById(R.id.calendar_next);
        // Must come after dayGrid is found and before refreshCalendar, which indexes the cells.
        buildCalendarGrid();

        prev_month_Btn.setOnClickListener(this::onPrevMonthClicked);
        next_month_Btn.setOnClickListener(this::onNextMonthClicked);

        eventsLabel = findViewById(R.id.calendar_events_label);

        eventsContainer = findViewById(R.id.calendar_events_list);
        eventList = new EventListView(new ArrayList<>());
        emptyView = findViewById(R.id.calendar_empty_view);

        //study plan init stuff
        DateTime today = DateUtils.startOfDay(DateTime.now());
        displayMonth = today;
        selectedDate = today;
        // Draws the month with studyPlan still null, so no cell carries a plan mark yet.
        refreshCalendar();

        selectDay(dayViewFor(selectedDate));
        studyPlanManager = new StudyPlanManager(AppDataManager.getInstance().currentUser);
        emptyView.setOnClickListener(x-> onRefreshClicked(x));
        // Uses a cached plan if one exists, otherwise generates one from the default items.
        onPlansFetched(studyPlanManager.getDefaultItems());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_study_plan, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int itemId = item.getItemId();
        // Regeneration reuses the current plan's selected items, or the defaults when no plan
        // exists.
        if (itemId == R.id.study_plan_regen) {
            if (studyPlan == null)
                loadPlans(studyPlanManager.getDefaultItems());
            else
                loadPlans(studyPlan.getSelectedItems());
        } else if (itemId == R.id.study_plan_transaction) {
            // Without a plan, the details item generates one instead of showing details.
            if (studyPlan == null){
                loadPlans(studyPlanManager.getDefaultItems());
            } else{
                StudyPlanManager.showPlanDetails(StudyPlanActivity.this, studyPlan);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public void loadPlans(List items) {
        // The callback result is cast to StudyPlan and bound, which in turn triggers
        // refreshSummary.
        studyPlanManager.generatePlan(this, items, x-> bindStudyPlan((StudyPlan) x));
    }


    public void onPlansFetched(List items) {
        StudyPlan studyPlan = StudyPlanManager.getCachedPlan();
        // A cached plan is bound directly and items is ignored.
        if (studyPlan != null) {
            bindStudyPlan(studyPlan);
            return;
        }
        loadPlans(items);
    }

}
