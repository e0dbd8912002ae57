package com.gallatec.qualera;

import base.BaseActivity;

import helpers.BackgroundTask;
import util.Debouncer;
import T1.FileSizeFormatter;
import helpers.GridHelper;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.gridlayout.widget.GridLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import analysis.AnalysisResult;

import scoreboard.ScoreboardQuery;
import challenge.ScoreboardViewModel;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.qualera.db.ScoreboardSync;

import data.AppDataManager;
import data.ScoreboardEntry;

import ui.AlertHelper;
import ui.ScoreboardAdapter;

import common.AppConfig;
import V3.DialogHelper;
import util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

// ─────────────────────────────────────────────────────────────────────────────
// ChallengeScoreboardActivity
//
// Leaderboard screen for a specific challenge round.
// Shows participants' scores with a "Your Rank" header and supports:
//   • Refreshing from the server via the refresh menu option
//   • Debounced search/filter of the entries
//   • Section filter dropdown built from the section list
//   • Aggregate mode (filterName == "__ALL__")
// ─────────────────────────────────────────────────────────────────────────────

/**
 * ChallengeScoreboardActivity displays ranked scores for a specific round.
 */
public class ChallengeScoreboardActivity extends BaseActivity {

    private ScoreboardViewModel scoreboardViewModel;

    private FastScrollRecyclerView scoreRecycler;

    /** Round number from the Intent extra or launch argument; 0 when invalid. */
    int roundNumber = 0;

    private ScoreboardAdapter scoreAdapter;

    /** Debounces the search query to avoid filtering on every keystroke. */
    Debouncer queryDebouncer;

    Spinner filterSpinner;

    /** Blocking progress dialog shown while scores load. */
    private AlertDialog loadingDialog = null;

    SearchView searchView;

    TextView rankText;

    LinearLayout emptyContainer;

    /**
     * The section name currently used as the filter.
     * "__ALL__" selects the aggregate.
     */
    private String filterName = "";

    /** Full unfiltered list of entries; the search box filters from this. */
    List entries = new ArrayList();

    GridLayout gridLayout;

    // ═════════════════════════════════════════════════════════════════════════
    // LIFECYCLE
    // ═════════════════════════════════════════════════════════════════════════

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Column counts are recomputed when the configuration changes while this instance stays
        // alive.
        GridHelper.updateSpanCount(scoreRecycler);
        GridHelper.updateGrid(gridLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_scoreboard);

        scoreRecycler = findViewById(R.id.recyclerView);

        // ── Resolve round number from Intent ──────────────────────────────────
        Bundle bundle= getIntent().getExtras();
        // An Intent "round" extra takes precedence over launchArgument. A non-numeric argument
        // leaves roundNumber at 0, e.g. "3" gives 3 and "abc" gives 0.
        if (bundle!=null && bundle.containsKey("round")) {
            roundNumber = bundle.getInt("round");
        } else if (launchArgument!=null && launchArgument.length()>0) {
            try {
                roundNumber = Integer.valueOf(launchArgument);
            } catch (Exception e) {
            }
        }

        // Rounds of zero or less stop here after the message, before any scores are requested.
        if (roundNumber <= 0) {
            DialogHelper.showMessage(
                    this,
                    "Scoreboard cannot be viewed due to invalid round.",
                    "Scoreboard");
            return;
        }

        String title= AppConfig.fillPlaceholders("[ExamName] Challenge");
        // roundNumber must be resolved first, because the overridden setToolbarTitle reads it for the
        // subtitle.
        setToolbarTitle(title + " Scoreboard");

        // The adapter must exist before the observers below, since updateRank ends in
        // applyQueryFilter, which writes to it.
        setupRecyclerView();

        // These views are looked up before the observers are registered, because the callbacks
        // write to them.
        rankText = findViewById(R.id.txtRank);
        filterSpinner = findViewById(R.id.spinnerSections);
        emptyContainer = findViewById(R.id.container_empty_state);
        searchView = findViewById(R.id.ScoreBoard_search);
        gridLayout = findViewById(R.id.ScoreBoardFields);

        // ── Observe ViewModel ─────────────────────────────────────────────────
        scoreboardViewModel = new ViewModelProvider(this).get(ScoreboardViewModel.class);
        scoreboardViewModel.getScores().observe(this, scores -> updateRank(scores));
        scoreboardViewModel.getLoading().observe(this, loading -> onLoadingChanged(loading));
        scoreboardViewModel.getInfoRequest().observe(this, show -> onInfoRequested(show));

        // Both submit and every text change only trigger the debouncer, so filtering runs once
        // typing pauses.
        queryDebouncer = new Debouncer(this::applyQueryFilter);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                queryDebouncer.trigger();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                queryDebouncer.trigger();
                return true;
            }
        });

        // Keeps the search field expanded from the start.
        searchView.onActionViewExpanded();

        // Scores are first requested from the spinner listener. Apart from that, loadScores is
        // only called by the refresh action.
        setupFilterSpinner();
        GridHelper.updateGrid(gridLayout);
    }

    @Override
    public String getScreenName() {
        return "challenge_scoreboard";
    }

    // ═════════════════════════════════════════════════════════════════════════
    // OPTIONS MENU
    // ═════════════════════════════════════════════════════════════════════════

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_scoreboard, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.scrBrdAverage:
                // Snapshot the current entries for the background lambda.
                List currentList = scoreAdapter.getItems();
                // The spinner label is passed, so the aggregate arrives as "Aggregate", not as the
                // "__ALL__" sentinel.
                final ScoreboardQuery query = new ScoreboardQuery(currentList, false, filterSpinner.getSelectedItem().toString());
                BackgroundTask.execute(() -> computeAggregate(query), result -> showAggregateResult(result));
                break;

            case R.id.scrBrdMark:
                List currentList1 = scoreAdapter.getItems();
                final ScoreboardQuery query1 = new ScoreboardQuery(currentList1, false, filterSpinner.getSelectedItem().toString());
                BackgroundTask.execute(
                        () -> computeRoundResult(query1),
                                result -> showRoundResult(result)
                );
                break;

            case R.id.scrBrdRemarks:
                List currentList2 = scoreAdapter.getItems();
                final ScoreboardQuery query2 = new ScoreboardQuery(currentList2, false, filterSpinner.getSelectedItem().toString());
                BackgroundTask.execute(() -> computeBreakdown(query2), result -> showBreakdownResult(result));
                break;

            case R.id.scrBrdRefresh:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Refresh asks for confirmation first, and only OK reaches refreshFromServer.
                builder.setMessage(R.string.M_RefreshQSs);
                builder.setTitle(R.string.M_refresh_scoreboard);
                builder.setNegativeButton(R.string.M_cancel, null);
                builder.setPositiveButton(R.string.M_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        triggerRefresh(ChallengeScoreboardActivity.this);
                    }
                });
                builder.show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // ═════════════════════════════════════════════════════════════════════════
    // SCOREBOARD LOADING
    // ═════════════════════════════════════════════════════════════════════════

    /**
     * Delegates to the ViewModel to fetch scoreboard data.
     * Shows a blocking loading dialog while the request is in progress.
     */
    private void loadScores() {
        setLoadingDialog(true);
        // filterName goes with the request, so each section is fetched separately and "__ALL__"
        // passes the aggregate sentinel.
        scoreboardViewModel.fetchScores(roundNumber, filterName);
    }

    /**
     * Filters the in-memory {@link #entries} list against the current query string
     * and submits the result to the adapter.  Called by the debouncer after
     * the user stops typing.
     */
    private void applyQueryFilter() {
        // The query is lower-cased before matching, so entry.matches always receives lower-case
        // text.
        String filterText = searchView.getQuery().toString().toLowerCase();

        if (FileSizeFormatter.isEmpty(filterText)) {
            // Empty query → show everything
            scoreAdapter.setItems(entries);
        }else {
            // Copy the full list before filtering
            List<ScoreboardEntry> snapshot = new ArrayList(entries);
            // Filtering reads a copy, so entries itself is not modified here.
            List<ScoreboardEntry> filtered = new ArrayList();
            for (ScoreboardEntry entry : snapshot) {
                if (entry.matches(filterText)) {
                    filtered.add(entry);
                }
            }
            scoreAdapter.setItems(filtered);
        }
    }

    /** Called from the refresh menu option to manually force a server sync. */
    private void refreshFromServer() {
        // An offline refresh stops with a message, leaving the sync state and the current list
        // untouched.
        if (!NetworkUtils.isConnected()) {
            DialogHelper.showMessage(
                    this, "No access to the internet.", getString(R.string.M_refresh_scoreboard));
            return;
        }
        // The reset happens before the fetch is started.
        ScoreboardSync.reset(null);
        loadScores();
    }

    /**
     * Updates the "Your Rank" label and forwards the new entry list to the adapter.
     * Called from the ViewModel observer.
     *
     * @param result updated score board list
     */
    private void updateRank(List result) {
        // The full list is kept for later filtering; the adapter only gets the filtered view.
        entries = result;

        // Rank 0 means no rank and shows "--". Otherwise the denominator is the full list size,
        // e.g. rank 4 among 120 entries gives "Your Rank: 4/120", whatever the search text.
        if (scoreboardViewModel.getRank()== 0) {
            rankText.setText("Your Rank: --");
        } else {
            rankText.setText(
                    "Your Rank: "
                    + scoreboardViewModel.getRank()
                    + "/"
                    + result.size());
        }
        // Re-applies the current search text so newly arrived data respects it.
        applyQueryFilter();
    }

    // ═════════════════════════════════════════════════════════════════════════
    // FILTER SPINNER
    // ═════════════════════════════════════════════════════════════════════════

    /**
     * Builds the section-name dropdown from {@link AppDataManager}'s section list.
     * Prepends "Aggregate" as the first item, which maps to the "__ALL__" sentinel.
     * Each selection sets {@link #filterName} and reloads the scores.
     */
    private void setupFilterSpinner() {
        List<String> sections = new ArrayList();
        // "Aggregate" occupies position 0, so spinner position p maps to sections entry p-1.
        sections.add("Aggregate");
        sections.addAll(AppDataManager.getInstance().sections);

        filterSpinner.setAdapter(AlertHelper.createSpinnerAdapter(this, sections));
        // Set before the listener is attached, so filterName is already the sentinel when loading
        // starts.
        filterName = "__ALL__";   // "Aggregate" is the default selection

        filterSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position== 0) {
                    // First item = aggregate sentinel
                    filterName = "__ALL__";
                } else {
                    // The section name itself is the filter value sent with the request.
                    filterName = filterSpinner.getSelectedItem().toString();
                }
                loadScores();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // No-op
            }
        });
    }

    // ═════════════════════════════════════════════════════════════════════════
    // DIALOGS
    // ═════════════════════════════════════════════════════════════════════════

    /**
     * Shows the info dialog when requested.
     * Triggered through the ViewModel's info request LiveData.
     */
    private void showInfoDialog(boolean show) {
        if (show) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.menu_info);
            builder.setMessage(scoreboardViewModel.getInfoText());
            builder.setCancelable(false);
            builder.setNegativeButton(R.string.M_ok, null);
            builder.show();
        }
    }

    // ═════════════════════════════════════════════════════════════════════════
    // OBSERVER CALLBACKS
    // ═════════════════════════════════════════════════════════════════════════

    /** Callback for loading state observer. */
    private void onLoadingChanged(Boolean isLoading) {
        setLoadingDialog(isLoading);
    }

    /** Callback for info request observer. */
    private void onInfoRequested(Boolean show) {
        showInfoDialog(show);
    }

    // ═════════════════════════════════════════════════════════════════════════
    // ANALYTICS MENU ACTIONS
    // ═════════════════════════════════════════════════════════════════════════

    private static AnalysisResult computeAggregate(ScoreboardQuery q) {
        return q.averageAnalysis();
    }

    /** Callback for aggregate analysis result. */
    private void showAggregateResult(AnalysisResult result) {
        // Failures show as a titled alert and successes as plain text; the three analysis
        // callbacks share this shape.
        if (!result.isSuccess()) {
            AlertHelper.showMessage(this, result.getMessage(), "Analysis");
        } else {
            AlertHelper.showAnalysis(this, result.getMessage());
        }
    }

    private static AnalysisResult computeRoundResult(ScoreboardQuery q) {
        return q.markAnalysis();
    }

    /** Callback for round result analysis. */
    private void showRoundResult(AnalysisResult result) {
        if (!result.isSuccess()) {
            AlertHelper.showMessage(this, result.getMessage(), "Analysis");
        } else {
            AlertHelper.showAnalysis(this, result.getMessage());
        }
    }

    /**
     * Not static, unlike the other two, because it reads the user's result from the ViewModel.
     */
    private AnalysisResult computeBreakdown(ScoreboardQuery q) {
        List sections=
                ScoreboardQuery.selectSections(scoreboardViewModel.getUserResult(),
                        AppDataManager.getInstance()
                                .sections);
        return q.remarksAnalysis(sections);
    }

    /** Callback for score breakdown analysis result. */
    private void showBreakdownResult(AnalysisResult result) {
        if (!result.isSuccess()) {
            AlertHelper.showMessage(this, result.getMessage(), "Analysis");
        } else {
            AlertHelper.showAnalysis(this, result.getMessage());
        }
    }

    // ═════════════════════════════════════════════════════════════════════════
    // UI HELPERS
    // ═════════════════════════════════════════════════════════════════════════

    /**
     * Shows a progress dialog while {@code loading} is true.
     * Dismisses and clears it when loading finishes.
     */
    private void setLoadingDialog(boolean loading) {
        if (loading) {
            // Any open dialog is dismissed first, so repeated true calls leave a single dialog on
            // screen.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            loadingDialog = AlertHelper.showProgress(this);
        } else if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared so that a second false call does nothing.
            loadingDialog = null;
        }
    }

    /**
     * Configures the RecyclerView with a GridLayoutManager whose column count
     * comes from GridHelper, and creates an empty adapter.
     */
    private void setupRecyclerView() {
        int columns = GridHelper.getColumnCount();
        GridLayoutManager layoutManager = new GridLayoutManager(this, columns);
        scoreRecycler.setLayoutManager(layoutManager);

        ArrayList<ScoreboardEntry> emptyList = new ArrayList<>();
        // Starts empty; real entries arrive through updateRank.
        scoreAdapter = new ScoreboardAdapter(emptyList, true);
        scoreRecycler.setAdapter(scoreAdapter);
    }

    private static void triggerRefresh(ChallengeScoreboardActivity host) {
        host.refreshFromServer();
    }

    // ═════════════════════════════════════════════════════════════════════════
    // THEME TOOLBAR
    // ═════════════════════════════════════════════════════════════════════════

    /**
     * Toolbar setup — the subtitle shows the round number when it is valid.
     */
    @Override
    protected void setToolbarTitle(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setTitle(title);
        setTitle(title);

        // The subtitle appears only for a positive round number.
        if (roundNumber > 0) {
            toolbar.setSubtitle("Round " + roundNumber);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation button behaves like system back.
                onBackPressed();
            }
        });
    }
}
