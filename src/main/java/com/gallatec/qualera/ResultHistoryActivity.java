/*
 * Shows saved exam results in a grid and offers menu actions to reorder them, analyse them or
 * delete them. Results arrive through ResultHistoryViewModel's live data and are handed to
 * ResultAdapter. Every sort and analysis reads the adapter's list. Sorts reorder that list in
 * place and then notify the adapter. Each analysis goes through BackgroundTask with a compute
 * lambda and a display callback. Subject and course analysis first ask the user to pick from the
 * subjects found in the results.
 */
package com.gallatec.qualera;

import base.BaseActivity;

import T1.ValueListener;
import helpers.BackgroundTask;
import helpers.GridHelper;

import results.ResultAdapter;
import results.ResultHistoryViewModel;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualera.db.ResultTable;
import com.qualera.em.ExamResultAnalysisHandler;

import analysis.AnalysisResult;

import ui.AlertHelper;

import data.DatabaseReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class ResultHistoryActivity extends BaseActivity {

    RecyclerView resultList;
    ResultAdapter resultAdapter;

    /**
     * Builds the pick list from each result's comma-separated subjects field, dropping repeats and
     * sorting: results "Math,English" and "English,Physics" give English, Math, Physics. The
     * chosen name goes to callback; with no results a message appears instead and callback never
     * runs.
     */
    private void showSubjectDialog(String dialogTitle, ValueListener callback) {
        List<ResultTable> resultSet = resultAdapter.getResults();
        if(resultSet.size()==0) {
            AlertHelper.showMessage(this, "No result is available.", dialogTitle);
            return;
        }
        List<String> subjects = new ArrayList<>();
        for (ResultTable r : resultSet) {
            subjects.addAll(Arrays.asList(r.subjects.split(",")));
            subjects = subjects.stream().distinct().collect(Collectors.toList());
        }
        Collections.sort(subjects);
        // keep a copy of subject list variable in this method's scope
        final List<String> subjectList = new ArrayList<>(subjects);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(dialogTitle);
        // which is the tapped row index, and subjectList has the same sorted order as the array
        // passed to setItems, so the index maps back to the same name.
        builder.setItems(subjects.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String selected = subjectList.get(which);
                callback.onValue(selected);
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    /**
     * Hands the list to the adapter and toggles the empty-state text: shown with
     * R.string.empty_text for an empty list, hidden with GONE otherwise.
     */
    private void updateEmptyView(List<ResultTable> results) {
        resultAdapter.setResults(results);
        TextView empty = findViewById(R.id.empty_view);
        if (results.size() > 0) {
            empty.setText("");
            empty.setVisibility(View.GONE);
        } else {
            empty.setText(getString(R.string.empty_text));
            empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getScreenName() {
        return "result_history";
    }

    private void onResultsChanged(List<ResultTable> results) {
        updateEmptyView(results);
    }

    private AnalysisResult analyzeAllResults() {
        return ExamResultAnalysisHandler.analyzeAll(resultAdapter.getResults());
    }

    /**
     * Higher score first, comparing only the whole-number part: scores 72.9 and 72.1 both become
     * 72 and tie, and the tie puts the result with the smaller timeUsed first.
     */
    private static int compareByScore(ResultTable r1, ResultTable r2) {
        Integer ri1 = (int) Double.valueOf(r1.score).doubleValue();
        Integer ri2 = (int) Double.valueOf(r2.score).doubleValue();
        if (ri1.equals(ri2)) {
            return r1.timeUsed - r2.timeUsed;
        }
        return ri2.compareTo(ri1);
    }

    /**
     * Same ordering as compareByScore, applied to getAverageScore(): higher truncated average
     * first, and on a tie the smaller timeUsed first.
     */
    private static int compareByAverage(ResultTable r1, ResultTable r2) {
        Integer ri1 = (int) Double.valueOf(r1.getAverageScore()).doubleValue();
        Integer ri2 = (int) Double.valueOf(r2.getAverageScore()).doubleValue();
        if (ri1.equals(ri2)) {
            return r1.timeUsed - r2.timeUsed;
        }
        return ri2.compareTo(ri1);
    }

    /**
     * A failed analysis shows its message in a plain dialog titled Analysis; a successful one is
     * shown with AlertHelper.showAnalysis. showSubjectAnalysis and showCourseAnalysis do the same.
     */
    private void showOverallAnalysis(AnalysisResult result) {
        if (!result.isSuccess()) {
            AlertHelper.showMessage(this, result.getMessage(), "Analysis");
            return;
        }
        AlertHelper.showAnalysis(this, result.getMessage());
    }

    private AnalysisResult analyzeSubject(String subject) {
        return ExamResultAnalysisHandler.analyzeBySubject(resultAdapter.getResults(), subject);
    }

    private void showSubjectAnalysis(AnalysisResult result) {
        if (!result.isSuccess()) {
            AlertHelper.showMessage(this, result.getMessage(), "Analysis");
            return;
        }
        AlertHelper.showAnalysis(this, result.getMessage());
    }

    /**
     * The subject picked in showSubjectDialog is captured by the compute lambda, and the lambda's
     * AnalysisResult is passed on to showSubjectAnalysis.
     */
    private void runSubjectAnalysis(String subject) {
        BackgroundTask.execute(
                () -> analyzeSubject(subject),
                result -> showSubjectAnalysis(result));
    }

    private AnalysisResult analyzeCourse(String course) {
        return ExamResultAnalysisHandler.analyzeByCourse(resultAdapter.getResults(), course);
    }

    private void showCourseAnalysis(AnalysisResult result) {
        if (!result.isSuccess()) {
            AlertHelper.showMessage(this, result.getMessage(), "Analysis");
            return;
        }
        AlertHelper.showAnalysis(this, result.getMessage());
    }

    private void runCourseAnalysis(String course) {
        BackgroundTask.execute(
                () -> analyzeCourse(course),
                result -> showCourseAnalysis(result));
    }

    /**
     * Newest first: dateTaken values are compared as longs with r2 ahead of r1, so 2000 sorts
     * before 1000.
     */
    private static int compareByDate(ResultTable r1, ResultTable r2) {
        return Long.valueOf(r2.dateTaken)
                .compareTo(Long.valueOf(r1.dateTaken));
    }

    ResultHistoryViewModel viewModel;

    /**
     * The column count comes from GridHelper. The compact flag is read from stored preferences
     * only here, so changing it takes effect only when setupList runs again.
     */
    private void setupList(RecyclerView list) {
        final int spanCount = GridHelper.getColumnCount();
        list.setLayoutManager(new GridLayoutManager(this, spanCount));
        boolean compactMode = DatabaseReader.getInstance().getPreferences().isCompactMode();
        resultAdapter = new ResultAdapter(compactMode);
        list.setAdapter(resultAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_history);
        setToolbarTitle(getString(R.string.history_title));
        resultList = findViewById(R.id.result_list);

        // The observer is registered before setupList creates resultAdapter. LiveData delivers
        // values only once the activity has started, which is after onCreate returns, so
        // onResultsChanged finds the adapter in place.
        viewModel = new ViewModelProvider(this).get(ResultHistoryViewModel.class);
        viewModel.getResults()
                .observe(ResultHistoryActivity.this, results -> onResultsChanged(results));
        
        setupList(resultList);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_results, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each action first checks the adapter; when it has no results, the action does nothing
        // and the item goes straight to the superclass.
        switch (item.getItemId()) {
            case R.id.action_date:
                if (resultAdapter.getItemCount() == 0) {
                    return super.onOptionsItemSelected(item);
                }
                // Sorting the adapter's own list and then calling notifyDataSetChanged redraws the
                // grid in the new order. A later update from the view model replaces that order
                // with the list it delivers.
                Collections.sort(resultAdapter.getResults(),
                        (r1, r2) -> compareByDate(r1, r2));
                resultAdapter.notifyDataSetChanged();
                break;
            case R.id.action_score:
                if (resultAdapter.getItemCount() == 0) {
                    return super.onOptionsItemSelected(item);
                }
                Collections.sort(resultAdapter.getResults(),
                        (r1, r2) -> compareByScore(r1, r2));
                resultAdapter.notifyDataSetChanged();
                break;
            case R.id.action_average_score:
                if (resultAdapter.getItemCount() == 0) {
                    return super.onOptionsItemSelected(item);
                }
                Collections.sort(resultAdapter.getResults(),
                        (r1, r2) -> compareByAverage(r1, r2));
                resultAdapter.notifyDataSetChanged();
                break;
            case R.id.action_analysis:
                if (resultAdapter.getItemCount() == 0) {
                    return super.onOptionsItemSelected(item);
                }
                // Overall analysis covers every result currently held by the adapter.
                BackgroundTask.execute(() -> analyzeAllResults(),
                        result -> showOverallAnalysis(result));
                break;
            case R.id.action_subject_analysis:
                if (resultAdapter.getItemCount() == 0) {
                    return super.onOptionsItemSelected(item);
                }
                // The dialog callback receives an Object, so the picked name is cast to String
                // before it is used.
                showSubjectDialog("Select Subject To Analyze",
                        subject -> runSubjectAnalysis((String)subject));
                break;
            case R.id.action_course_analysis:
                if (resultAdapter.getItemCount() == 0) {
                    return super.onOptionsItemSelected(item);
                }
                // Course analysis also starts from the subject pick list; the chosen entry is
                // passed to analyzeByCourse as the course.
                showSubjectDialog("Select Subject To Analyze",
                        course -> runCourseAnalysis((String)course));
                break;
            case R.id.action_clear:
                if (resultAdapter.getItemCount() == 0) {
                    return super.onOptionsItemSelected(item);
                }
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(this);
                builder.setTitle(R.string.title_delete);
                builder.setMessage(R.string.message_delete_all);
                builder.setPositiveButton(R.string.action_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A confirmed delete calls ResultTable.deleteWhere with a null condition;
                        // the adapter's list is not changed here.
                        ResultTable.deleteWhere(null);
                    }
                });
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
                break;
            default:
                break;
        }
        // Handled items also return the superclass result here rather than returning true.
        return super.onOptionsItemSelected(item);
    }

}
