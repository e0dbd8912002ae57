/*
 * Searches questions by topic, mode and text, and shows the matches in a grid. onCreate fills the
 * topic spinner from DatabaseReader and the mode spinner with four labels, wires the search button
 * and the keyboard's search action to performSearch, and sizes the grid with GridHelper.
 * performSearch hides the keyboard, rejects a blank query, shows a progress dialog and hands
 * searchQuestions to BackgroundTask. The result callback fills the adapter, dismisses the dialog
 * and reports when nothing matched. loadingDialog is the state shared between the start and end of
 * a search.
 */
package com.gallatec.qualera;

import base.BaseActivity;
import base.ListUtils;

import helpers.BackgroundTask;
import helpers.GridHelper;

import V3.DialogHelper;

import ui.AlertHelper;

import P3.ContentCatalog;
import data.DatabaseReader;
import P3.ExaminerQuestion;

import search.SearchResult;
import search.SearchResultAdapter;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuestionSearchActivity extends BaseActivity {
    RecyclerView resultsList;
    SearchResultAdapter resultsAdapter;
    ImageButton searchButton;
    Spinner topicSpinner;
    Spinner searchModeSpinner;
    EditText queryInput;

    LinearLayout mainLayout;
    GridLayout gridLayout;
    /**
     * The most results passed to DatabaseReader.search for one query.
     */
    private final int resultLimit = 80;
    /**
     * Null when no progress dialog is showing.
     */
    AlertDialog loadingDialog = null;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_related_material);

        setToolbarTitle("Question Search");
        mainLayout = findViewById(R.id.mainLayout);

        resultsList = findViewById(R.id.resultsList);
        topicSpinner = findViewById(R.id.topicSpinner);
        searchModeSpinner = findViewById(R.id.searchModeSpinner);
        queryInput = findViewById(R.id.queryInput);
        searchButton = findViewById(R.id.searchButton);

        topicSpinner.setAdapter(AlertHelper.createSpinnerAdapter(this,
                DatabaseReader.getInstance().getTopics()));

        // The selected label text itself is what performSearch passes as the search mode.
        List modes = ListUtils.listOf("Search Everywhere",
                "Search Question", "Search Explanation", "Search Topic");
        searchModeSpinner.setAdapter(AlertHelper.createSpinnerAdapter(this, modes));
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSearch();
            }
        });

        queryInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a search. Other actions return false
                // so their default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });

        // The adapter is told whether the data has theory questions and whether there is more than
        // one topic.
        boolean hasTheory = DatabaseReader.getInstance().getInfo().hasTheory();
        boolean hasMultipleTopics = DatabaseReader.getInstance().getTopicCount() > 1;
        resultsAdapter = new SearchResultAdapter(hasTheory, hasMultipleTopics);
        // The column count comes from GridHelper, and the search-mode layout is updated through
        // GridHelper as well.
        int colCount = GridHelper.getColumnCount();
        GridLayoutManager glm = new GridLayoutManager(this, colCount);
        resultsList.setLayoutManager(glm);
        resultsList.setAdapter(resultsAdapter);
        gridLayout = findViewById(R.id.searchModeLayout);
        GridHelper.updateGrid(gridLayout);
    }

    private void performSearch() {
        // All inputs are read here, before the task starts, so searchQuestions works only on plain
        // strings.
        String topic = topicSpinner.getSelectedItem().toString();
        String searchMode = searchModeSpinner.getSelectedItem().toString();
        String query = queryInput.getText().toString();

        // getCurrentFocus can be null, and the keyboard is hidden only when some view has focus.
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        // Trimmed first, so a query of only spaces counts as empty. For example, "   " trims to
        // length 0 and shows the message without searching.
        if (query.trim().length() == 0) {
            DialogHelper.showMessage(this, "Provide a question", "Oops...");
        } else {
            showLoading(true);
            // The unchecked cast matches the list that searchQuestions returns.
            BackgroundTask.execute(() -> searchQuestions(topic, query, searchMode),
                    l -> showSearchResults((List<SearchResult>) l));
        }
    }

    private void showLoading(boolean show) {
        if (show) {
            // Any open dialog is dismissed before a new one is shown, so at most one progress
            // dialog is up.
            if (loadingDialog != null) loadingDialog.dismiss();
            loadingDialog = AlertHelper.showProgress(this);
        } else {
            // Reset to null so the next show starts clean.
            if (loadingDialog != null) loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private List<SearchResult> searchQuestions(String topic, String query, String searchMode) {
        List<Map.Entry<ExaminerQuestion, String>> foundQuestions;
        foundQuestions = DatabaseReader.getInstance().search(topic, query, searchMode, resultLimit);
        List result = new ArrayList<SearchResult>();
        for (Map.Entry<ExaminerQuestion, String> entry : foundQuestions) {
            // Each entry's question becomes Theory or Objective depending on isTheory, and the
            // entry's string value is passed as the result's third field.
            ContentCatalog.QuestionType category = entry.getKey().isTheory() ? ContentCatalog.QuestionType.Theory : ContentCatalog.QuestionType.Objective;
            result.add(new SearchResult(entry.getKey(), category.toString(), entry.getValue()));
        }
        return result;
    }

    private void showSearchResults(List list) {
        resultsAdapter.setResults(list);
        // The dialog is dismissed only after the adapter has the new results.
        showLoading(false);
        // An empty result still replaces the old results before the message is shown.
        if (list.size() == 0) AlertHelper.showMessage(this,
                "No question has the search terms provided. " +
                        "Change the mode or question and try again.", "Oops...");
    }

    @Override
    public String getScreenName() {
        return "question_search";
    }
}
