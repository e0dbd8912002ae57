/*
 * Shows a leaderboard for a chosen exam and subject, with the user's rank. Picking an exam fills
 * the subject spinner from AppDataManager's exam-to-subjects map. Picking a subject, or the
 * refresh item, calls the view model's submitScore for that exam and subject. The view model's
 * LiveData then drives the screen: entries update the list and rank, the loading state toggles a
 * progress dialog, and the submit state can raise a confirm dialog. Two menu items run analyses on
 * the entries shown through BackgroundTask and display the result.
 */
package com.gallatec.qualera;

import base.BaseActivity;

import helpers.BackgroundTask;
import helpers.GridHelper;

import common.AppUtils;

import scoreboard.ScoreboardQuery;

import data.AppDataManager;
import leaderboard.LeaderboardViewModel;

import analysis.AnalysisResult;

import ui.AlertHelper;
import ui.ScoreboardAdapter;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.gridlayout.widget.GridLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LeaderboardActivity extends BaseActivity {
    FastScrollRecyclerView leaderboardList;
    ScoreboardAdapter entryAdapter;
    Spinner examSpinner, subjectSpinner;
    GridLayout gridLayout;
    /**
     * Both start empty and are set by the spinner listeners before any submit uses them.
     */
    String examName = "", subjectName = "";
    /**
     * The progress dialog now on screen, or null when none is shown.
     */
    AlertDialog loadingDialog = null;
    LeaderboardViewModel viewModel;
    /**
     * Maps each exam name to its list of subject names; the key set fills the exam spinner.
     */
    Map examSubjects;
    TextView rankText;

    @Override
    public String getScreenName() {
        return "leaderboard";
    }

    private void updateRankDisplay(List entries) {
        // A rank of 0 shows "--"; otherwise the rank is shown over the list size, so rank 3 among
        // 40 entries reads "Your Rank: 3/40".
        if (viewModel.getUserRank() == 0) {
            rankText.setText("Your Rank: --");
        } else {
            rankText.setText("Your Rank: " + viewModel.getUserRank() + "/" + entries.size());
        }
        // The adapter's items are what the analysis menu items later read.
        entryAdapter.setItems(entries);
    }

    private void showSubmitDialog(boolean shouldShow) {
        // A false state shows nothing and leaves any open dialog alone.
        if (shouldShow) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.title_activity_leaderboard);
            builder.setMessage(viewModel.getSubmitMessage());
            builder.setCancelable(false);
            builder.setNegativeButton(R.string.cancel, null);
            // Confirming submits again with the exam and subject names current when the button is
            // pressed.
            builder.setPositiveButton(R.string.submit, (dialog, which) ->
                    viewModel.submitScore(examName, subjectName));
            builder.show();
        }
    }

    private void onEntriesLoaded(List entries) {
        updateRankDisplay(entries);
    }

    private void onLoadingChanged(Boolean loading) {
        setLoadingVisible(loading);
    }

    private void onSubmitChanged(Boolean shouldShow) {
        showSubmitDialog(shouldShow);
    }

    /**
     * Takes only the query, so BackgroundTask can run it apart from the views; showPrimaryAnalysis
     * receives the result.
     */
    private static AnalysisResult fetchPrimaryAnalysis(ScoreboardQuery query) {
        return query.averageAnalysis();
    }

    private void showPrimaryAnalysis(AnalysisResult result) {
        // A failed result shows its message in a plain box titled "Analysis"; a success shows it
        // in the analysis view.
        if (!result.isSuccess()) {
            AlertHelper.showMessage(LeaderboardActivity.this, result.getMessage(), "Analysis");
        } else {
            AlertHelper.showAnalysis(LeaderboardActivity.this, result.getMessage());
        }
    }

    private static AnalysisResult fetchSecondaryAnalysis(ScoreboardQuery query) {
        return query.markAnalysis();
    }

    private void showSecondaryAnalysis(AnalysisResult result) {
        if (!result.isSuccess()) {
            AlertHelper.showMessage(LeaderboardActivity.this, result.getMessage(), "Analysis");
        } else {
            AlertHelper.showAnalysis(LeaderboardActivity.this, result.getMessage());
        }
    }

    private void setLoadingVisible(boolean show) {
        if (show) {
            // Any open dialog is dismissed first, so repeated true states leave only one progress
            // dialog.
            if (loadingDialog != null) loadingDialog.dismiss();
            loadingDialog = AlertHelper.showProgress(LeaderboardActivity.this);
        } else {
            if (loadingDialog != null) loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void setupRecyclerView() {
        // The span count comes from GridHelper and is later updated through
        // GridHelper.updateSpanCount.
        int columnCount = GridHelper.getColumnCount();
        GridLayoutManager layoutManager = new GridLayoutManager(this, columnCount);
        leaderboardList.setLayoutManager(layoutManager);
        // The list starts empty; entries arrive through the view model's entries LiveData.
        List items = new ArrayList<>();
        entryAdapter = new ScoreboardAdapter(items, false);
        leaderboardList.setAdapter(entryAdapter);
    }

    /**
     * Called only when the activity handles configuration changes itself; the list spans and grid
     * are then recomputed in place.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GridHelper.updateSpanCount(leaderboardList);
        GridHelper.updateGrid(gridLayout);
    }

   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);
        setToolbarTitle(getString(R.string.title_activity_leaderboard));
        leaderboardList = findViewById(R.id.recycler_view);
        examSpinner = findViewById(R.id.exam);
        subjectSpinner = findViewById(R.id.subject_select);

        examSubjects = AppDataManager.getExamSubjects();

        rankText = findViewById(R.id.rank);
        setupRecyclerView();

        // The view model is scoped to this activity, and observers bound to this owner get updates
        // only while the screen is started.
        viewModel = new ViewModelProvider(this).get(LeaderboardViewModel.class);
        viewModel.getEntries().observe(this, this::onEntriesLoaded);
        viewModel.getLoadingState().observe(this, this::onLoadingChanged);
        viewModel.getSubmitState().observe(this, this::onSubmitChanged);

        // Exams appear in whatever order examSubjects.keySet() iterates.
        ArrayList<String> items = AppUtils.toList(examSubjects.keySet());
        examSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each exam change swaps in that exam's subject list as the subject spinner's
                // adapter.
                List<String> subjects = (List<String>)examSubjects.get(examSpinner.getSelectedItem().toString());
                subjectSpinner.setAdapter(AlertHelper.createSpinnerAdapter(examSpinner.getContext(), subjects));
                examName = examSpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        subjectSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For "Exam Practice", position 0 means all subjects and is sent as "__ALL__"; any
                // other choice sends the subject's text.
                if (examName.equalsIgnoreCase("Exam Practice") && position == 0) {
                    subjectName = "__ALL__";
                } else {
                    subjectName = subjectSpinner.getSelectedItem().toString();
                }
                // Every subject selection triggers a submit for the current exam and subject.
                viewModel.submitScore(examName, subjectName);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The exam adapter is set after both listeners are attached, so the first exam selection
        // reaches them.
        examSpinner.setAdapter(AlertHelper.createSpinnerAdapter(this, items));

        gridLayout = findViewById(R.id.grid_layout);
        GridHelper.updateGrid(gridLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_leaderboard, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // A non-empty pendingKey marks a tracked request, which is cancelled through AppController
        // when the screen is destroyed.
        if (viewModel.pendingKey.length() > 0) {
            AppController.getInstance().cancelRequest(viewModel.pendingKey);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item ) {
        // Both analyses get the spinner's text, not subjectName, so "__ALL__" is never passed
        // here.
        String subject = subjectSpinner.getSelectedItem().toString();
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_item_information:
                // The query wraps the entries currently in the adapter, so the analysis covers
                // what the list shows.
                final ScoreboardQuery query1 = new ScoreboardQuery(entryAdapter.getItems(), false, subject);
                BackgroundTask.execute(() -> fetchPrimaryAnalysis(query1),
                        this::showPrimaryAnalysis);

                break;
            case R.id.menu_item_refresh:
                viewModel.submitScore(examName, subjectName);
                break;

            case R.id.menu_item_question_stats:
                final ScoreboardQuery query2 = new ScoreboardQuery(entryAdapter.getItems(), false, subject);
                BackgroundTask.execute(() -> fetchSecondaryAnalysis(query2),
                        this::showSecondaryAnalysis);
                break;

        }

        return super.onOptionsItemSelected(item);
    }

}
