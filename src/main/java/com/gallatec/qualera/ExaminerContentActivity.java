/*
 * Loads one subject's examiners' report for one year in a background AsyncTask. It lists the
 * report's questions in a spinner and shows the selected question as HTML in a WebView. onCreate
 * shows a loading view and starts the task with the subject and year from the intent. The task's
 * callback stores the result in report and fills the spinner, whose selection then renders a
 * question, so showSelectedQuestion relies on report having been set by that callback.
 */
package com.gallatec.qualera;

import base.BaseActivity;

import data.DatabaseReader;
import P3.ExaminerCatalog;
import P3.ExaminerQuestion;
import P3.ExaminerReport;
import P3.ExaminerReportResult;

import common.AppConfig;
import common.AppUtils;
import V3.DialogHelper;

import ui.AlertHelper;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

public class ExaminerContentActivity extends BaseActivity {
    Spinner questionSpinner;
    WebView webView;

    ExaminerReportResult report;

    private void setupToolbar(String title, String subtitle) {
        final Toolbar toolbar = findViewById(R.id.app_toolbar);

        final AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        // The toolbar stays fixed instead of scrolling away with the content.
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(title);
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        // The navigation icon closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setSubtitle(subtitle);
    }

    private String wrapHtml(String content) {
        // The content is placed into the body unchanged, with a fixed font family and size.
        return "<html><head></head><body style='font-family:calibre;font-size:16px;'>" + content + "</body></html>";
    }

    void showReport(ExaminerReportResult report) {
        this.report = report;
        List labels = new ArrayList<>();
        for (ExaminerQuestion question : (List<ExaminerQuestion>) report.getQuestions()) {
            // The pattern splits on either a backslash or a forward slash, and the first two
            // segments are dropped, so "a\b\c/d" becomes "c\d". subList needs the path to have at
            // least two segments.
            List segments = AppUtils.toList(question.path.split("\\\\|/"));
            segments = segments.subList(2, segments.size());
            labels.add(AppUtils.join(segments, "\\"));
        }

        // Labels keep the order of getQuestions(), so spinner positions index the same list in
        // showSelectedQuestion.
        questionSpinner.setAdapter(AlertHelper.createSpinnerAdapter(this, labels));
        findViewById(R.id.loading_container).setVisibility(View.GONE);
    }

    void showSelectedQuestion() {
        // The spinner position indexes the report's question list directly.
        final ExaminerQuestion question = (ExaminerQuestion) report.getQuestions().get(questionSpinner.getSelectedItemPosition());
        String preText = "";
        // Unrestricted questions show only their text. Restricted ones show the question and the
        // observation when the app is activated, and an activation notice otherwise.
        if (!question.isRestricted()) {
            preText += question.text;
        } else {
            if (AppConfig.isActivated()) {
                preText += "Question".toUpperCase() + "<hr>" + question.text;
                preText += "<br><br>";
                preText += "OBSERVATION".toUpperCase() + "<hr>" + question.observation;
            } else {
                preText = "<div style='background:#ff6600;padding:10px;margin:20px;color:white;font-size:18px;font-family:calibre;'>Please activate this app to view question</div>";
            }
        }

        DialogHelper.loadHtml(webView, wrapHtml(preText));
    }

    /**
     * The database is read in doInBackground on a worker thread, and onPostExecute passes the
     * result to the callback on the main thread.
     */
    private static class ReportLoadTask extends AsyncTask {
        public ReportLoadTask(ReportCallback callback) {
            this.callback = callback;
        }

        protected ExaminerReportResult loadReport(String... args) {
            DatabaseReader dataReader = new DatabaseReader(AppConfig.dataPath, AppConfig.dataName, true);
            ExaminerCatalog examinerData = dataReader.read().examinerCatalog;
            // args[0] is the subject and args[1] is the year, in the order onCreate passes them.
            // The report is flagged with loadContent before the year is set.
            ExaminerReport report = examinerData.getReport(args[0]);
            report.loadContent = true;
            report.setYear(args[1]);

            return new ExaminerReportResult(report, false, false, false);
        }

        protected void deliverReport(ExaminerReportResult report) {
            callback.onReportLoaded(report);
        }

        @Override
        protected Object doInBackground(Object[] args) {
            return loadReport((String[]) args);
        }

        @Override
        protected void onPostExecute(Object report) {
            deliverReport((ExaminerReportResult) report);
        }

        private ReportCallback callback;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examiner_report);

        questionSpinner = findViewById(R.id.spinner_question);
        webView = findViewById(R.id.web_view);

        questionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showSelectedQuestion();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        final String subject = getIntent().getStringExtra("subject");
        final String year = getIntent().getStringExtra("year");
        ReportCallback callback = new ReportCallback() {
            @Override
            public void onReportLoaded(ExaminerReportResult report) {
                showReport(report);
            }
        };

        // The loading view stays visible until showReport hides it.
        findViewById(R.id.loading_container).setVisibility(View.VISIBLE);
        ReportLoadTask loadTask = new ReportLoadTask(callback);
        // Passed as a String[] so doInBackground can cast its arguments back
        loadTask.execute(new String[]{subject, year});

        // With subject "Law" and year "2020", the title is "Law Examiner's Report" and the
        // subtitle is "2020".
        setupToolbar(subject  + " Examiner's Report", year);
    }

    @Override
    public String getScreenName() {
        return "examiner_report";
    }

    private interface ReportCallback {
        void onReportLoaded(ExaminerReportResult report);
    }
}
