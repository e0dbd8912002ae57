/*
 * Shows a course progress report as a scrolling column of rows in a dialog with Share and Close
 * buttons. show stores the report and an inflater, then calls the row methods in a fixed order.
 * Each row method turns one measure into a title, a value, an explanation and a ring indicator
 * built by createRowView. Share captures the content layout as an image file and passes its path
 * to ShareHelper.
 */
package com.qualera.lec;

import V3.Clock;
import core.DisplayHelper;
import app.ServiceLocator;
import util.ShareHelper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvotro.nicev.RoundIndicator;

import ui.AlertHelper;

public class ProgressReportDialog {
    /**
     * inflater, contentLayout and report are set by show before any row is built; the row methods
     * and shareReport depend on that.
     */
    LayoutInflater inflater;
    LinearLayout contentLayout;
    ScrollView scrollView;
    LectureResult report;
    private String courseName;

    public ProgressReportDialog(String courseName){
        this.courseName = courseName;
    }

    /**
     * Inflates one row from progress_report_view. completionLevel is the ring fill from 0 to 1,
     * and valText is the text set on the indicator.
     */
    private ViewGroup createRowView(LayoutInflater inflater, String title, String desc,
                             String comment, float completionLevel, String valText){
        final ViewGroup containerView = (ViewGroup) inflater.inflate(R.layout.progress_report_view, null);
        final TextView titleTextView = containerView.findViewById(R.id.title_text_view);
        titleTextView.setText(title);
        final TextView descTextView = containerView.findViewById(R.id.desc_text_view);
        descTextView.setText(desc);
        final TextView commentTextView = containerView.findViewById(R.id.comment_text_view);
        commentTextView.setText(comment);

        final RoundIndicator completionIndicator = containerView.findViewById(R.id.indicator_v);
        completionIndicator.setCompletionLevel(completionLevel);
        completionIndicator.setText(valText);

        return containerView;
    }

    private void addCompletionRow(LinearLayout.LayoutParams layoutParams){
        // completionLevel is a percentage, so 75 fills the ring to 0.75 and shows 75%.
        ViewGroup completionRowView = createRowView(inflater, "Completion Level",
                report.completionLevel + "%", "Average completion level of all class materials.",
                report.completionLevel/100f, report.completionLevel + "%");
        contentLayout.addView(completionRowView, layoutParams);
    }

    private void addCompletedFilesRow(LinearLayout.LayoutParams layoutParams){
        // For 3 of 7 files the ratio is 0.4286, shown as 42% because the int cast truncates, with
        // 3/7 as the value.
        float ratio = 1f * report.completedFiles / report.fileCount;
        String percentValText = ((int) (ratio * 100f)) + "%";
        String fractionText = report.completedFiles + "/" + report.fileCount;
        ViewGroup completedFilesRowView = createRowView(inflater, "Completed Files", fractionText,
                "Total number of files marked completed.", ratio, percentValText);
        contentLayout.addView(completedFilesRowView, layoutParams);
    }

    private void addCompletedTestsRow(LinearLayout.LayoutParams layoutParams){
        // No tests gives a ratio of 0 instead of a division by zero.
        float ratio = report.testCount<=0? 0f: (1f * report.completedTests / report.testCount);
        String percentValText = ((int) (ratio * 100f)) + "%";
        String fractionText = report.completedTests + "/" + report.testCount;
        ViewGroup completedTestsRowView = createRowView(inflater, "Completed Tests", fractionText,
                "Total number of tests marked completed.", ratio, percentValText);
        contentLayout.addView(completedTestsRowView, layoutParams);
    }

    private void addFirstAttemptRow(LinearLayout.LayoutParams layoutParams){
        // First and best attempts are both measured against the same maxScore, with the same zero
        // guard.
        float ratio = report.maxScore<=0? 0f: (1f * report.firstAttemptScore / report.maxScore);
        String percentValText = ((int) (ratio * 100f)) + "%";
        String fractionText = report.firstAttemptScore + "/" + report.maxScore;
        ViewGroup firstAttemptRowView = createRowView(inflater, "First Attempt Score", fractionText,
                "Sum of all first attempt scores. Unattempted test is taken as 0.", ratio,
                percentValText);
        contentLayout.addView(firstAttemptRowView, layoutParams);
    }

    private void addBestScoreRow(LinearLayout.LayoutParams layoutParams){
        float ratio = report.maxScore<=0? 0f: (1f * report.bestAttemptScore / report.maxScore);
        String percentValText = ((int) (ratio * 100f)) + "%";
        String fractionText = report.bestAttemptScore + "/" + report.maxScore;
        ViewGroup bestScoreRowView = createRowView(inflater, "Best Attempt Score", fractionText,
                "Sum of all best attempt scores. Unattempted test is taken as 0.", ratio,
                percentValText);
        contentLayout.addView(bestScoreRowView, layoutParams);
    }

    private void addPageViewRow(LinearLayout.LayoutParams layoutParams){
        if(report.pageCount<=1)
            return; //Hides this row if there is at most one page

        // pageCount is at least 2 here, so the ratio is finite.
        float ratio = 1f * report.pagesViewed / report.pageCount;
        String percentValText = ((int) (ratio * 100f)) + "%";
        String fractionText = report.pagesViewed + "/" + report.pageCount;
        ViewGroup pageViewRowView = createRowView(inflater, "Page View Count", fractionText,
                "Total number of document/pdf/flashcard pages viewed.", ratio, percentValText);
        contentLayout.addView(pageViewRowView, layoutParams);
    }

    private void addWatchTimeRow(LinearLayout.LayoutParams layoutParams){
        if(report.mediaDuration<=1)
            return; //Hides this row if the media duration is at most 1

        // Capped at 1, so 90 seconds watched of 60 gives 1.5, shown as 100%. The value text is the
        // watch time itself.
        float ratio = Math.min(1f, (float) (1f * report.watchTime / report.mediaDuration));
        String percentValText = ((int) (ratio * 100f)) + "%";
        String fractionText = Clock.formatDuration(report.watchTime);
        ViewGroup watchTimeRowView = createRowView(inflater, "Watch Time", fractionText,
                "Total time spent watching video or audio materials.", ratio, percentValText);
        contentLayout.addView(watchTimeRowView, layoutParams);
    }

    private void addTimeSpentRow(LinearLayout.LayoutParams layoutParams){
        String timeSpentStr = Clock.formatDuration(report.timeSpent);
        // This ring is always full; its text is the short form of the time.
        float ratio = 1f;
        ViewGroup timeSpentRowView = createRowView(inflater, "Time Spent", timeSpentStr,
                "Total elapsed time while this class is opened. This time includes inactive period.",
                ratio, Clock.formatShort(report.timeSpent));
        contentLayout.addView(timeSpentRowView, layoutParams);
    }

    private void addActiveTimeRow(LinearLayout.LayoutParams layoutParams){
        // Active time as a share of total time, 0 when no time is recorded; 30 of 120 gives 0.25,
        // a quarter ring.
        float ratio = report.timeSpent<=0? 0f: (1f * report.activeTime / report.timeSpent);
        String timeSpentStr = Clock.formatDuration(report.activeTime);
        ViewGroup activeTimeRowView = createRowView(inflater, "Active Time Spent", timeSpentStr,
                "Time spent actively interacting with class materials.",
                ratio, Clock.formatShort(report.activeTime));
        contentLayout.addView(activeTimeRowView, layoutParams);
    }

    private void shareReport(Activity activity, String title){
        // Captures contentLayout, not the scroll view.
        String imageFilePath = ServiceLocator.captureView(contentLayout);
        ShareHelper.share(activity, imageFilePath, title);
    }

    public void show(final Activity activity, LectureResult report){
        this.report = report;

        scrollView = new ScrollView(activity);
        contentLayout = new LinearLayout(activity);
        scrollView.addView(contentLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));

        contentLayout.setOrientation(LinearLayout.VERTICAL);

        final LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        // 8 density-independent pixels converted to pixels, used both for the column padding and
        // for each row's margins.
        int padding = (int) (DisplayHelper.getDensity() * 8);
        contentLayout.setPadding(padding, padding, padding, padding);
        containerLayoutParams.setMargins(padding, padding, padding, padding);
        inflater = LayoutInflater.from(activity);

        // Rows appear in this order; the page view and watch time rows may be skipped.
        addCompletionRow(containerLayoutParams);
        addCompletedFilesRow(containerLayoutParams);
        addCompletedTestsRow(containerLayoutParams);
        addFirstAttemptRow(containerLayoutParams);
        addBestScoreRow(containerLayoutParams);
        addPageViewRow(containerLayoutParams);
        addWatchTimeRow(containerLayoutParams);
        addTimeSpentRow(containerLayoutParams);
        addActiveTimeRow(containerLayoutParams);

        String windowTitle = courseName + " Progress Report";

        AlertHelper.showDialog(scrollView, windowTitle, true,
                "Share", ()-> shareReport(activity, windowTitle), "Close");
    }
}
