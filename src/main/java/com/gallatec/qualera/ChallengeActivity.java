package com.gallatec.qualera;

import base.BaseActivity;

import P3.PlaybackState;
import P3.SessionSnapshot;

import helpers.BackgroundTask;
import T1.FileSizeFormatter;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import androidx.activity.OnBackPressedCallback;

import com.qualera.db.ResultTable;
import com.qualera.db.RoundRecord;

import sync.ResultSubmitter;
import sync.SubmitResult;

import challenge.ChallengeHost;
import challenge.ChallengeState;
import challenge.ChallengeViewModel;
import challenge.ChallengesFragment;
import challenge.RoundFragment;
import challenge.RoundItem;
import challenge.TestFragment;

import feedback.ToastHelper;

import ui.AlertHelper;

import common.AppConfig;
import V3.DialogHelper;

/**
 * ChallengeActivity
 * <p>
 * Host activity for the challenge flow.
 * Hosts either:
 * • ChallengesFragment (main list)    via showMainFragment()
 * • RoundFragment (round details) via showRoundFragment()
 * • TestFragment (in-progress challenge test) via showTestFragment()
 * <p>
 * Owns ChallengeViewModel for sharing session state across fragments.
 * Implements ChallengeHost interface to route fragment callbacks back to here.
 */
public class ChallengeActivity extends BaseActivity implements ChallengeHost {

    private FrameLayout fragmentContainer;

    /** ViewModel that holds the challenge state. */
    private ChallengeViewModel challengeViewModel;

    /** Intercepts system back gestures and routes them to the appropriate handler. */
    private OnBackPressedCallback backCallback;

    /* =========================================================================
       LIFECYCLE
       ========================================================================= */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge);

        String title = AppConfig.fillPlaceholders("[ExamName] Challenge");

        // The ViewModel outlives configuration changes, so the state created below survives a
        // rotation.
        challengeViewModel = new ViewModelProvider(this).get(ChallengeViewModel.class);

        fragmentContainer = findViewById(R.id.fragContainer);

        // ── Back-navigation handler ──────────────────────────────────────────
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                FragmentManager fm = ChallengeActivity.this.getSupportFragmentManager();

                // If TestFragment instance still exists, ask it first.
                if (fm.findFragmentByTag("Test") != null) {
                    // "Test" must match the tag used in showTestFragment, or the running test is
                    // never asked before leaving.
                    TestFragment tf = (TestFragment) fm.findFragmentByTag("Test");
                    // When the test may not be left yet, let it confirm leaving.
                    if (!tf.canLeave()) {
                        // The test handles the confirmation itself. This back press is consumed
                        // and nothing is popped.
                        tf.confirmLeave(true);
                        return;
                    }
                }

                // Pop the back stack, or exit when it is empty.
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack();
                } else {
                    finish();
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        // ── Toolbar setup ────────────────────────────────────────────────────
        setupToolbarWithBackAction(title, new Runnable() {
            @Override
            public void run() {
                // The toolbar navigation button runs the same callback, so it and system back
                // share the leave-confirmation logic.
                backCallback.handleOnBackPressed();
            }
        });

        // ── Restore or initialise challenge state ────────────────────────────
        if (!challengeViewModel.getState().isLoaded()) {
            // State is built only once. After recreation the loaded state is kept and
            // showMainFragment is not called again, so the current fragments stay as they are.
            BackgroundTask.execute(
                    ChallengeActivity::createChallengeState,
                    state -> applyChallengeState(state));
        }
    }

    /* =========================================================================
       OPTIONS MENU
       ========================================================================= */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_challenge, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.act_take_Challenge) {
            DialogHelper.showMessage(this, challengeViewModel.getState().challenge.description, "About Challenge");
        }
        return super.onOptionsItemSelected(item);
    }

    /* =========================================================================
       ANALYTICS
       ========================================================================= */

    @Override
    public String getScreenName() {
        return "challenge";
    }

    /* =========================================================================
       FRAGMENT NAVIGATION  (ChallengeHost interface implementation)
       ========================================================================= */

    /**
     * Stores the selected round and replaces the container with RoundFragment,
     * which displays that round's details.
     */
    @Override
    public void setRound(int roundNumber) {
        // Stored before the transaction so RoundFragment can read it through getRound.
        challengeViewModel.getState().round = roundNumber;
        showRoundFragment();
    }

    /**
     * Replaces the container with TestFragment, starting the actual challenge test.
     * Does nothing when access is not granted.
     *
     * @param roundConfig the SessionSnapshot for the round
     */
    @Override
    public void setRoundConfig(SessionSnapshot roundConfig) {
        // Without access nothing is stored and the screen does not change.
        if (!AppConfig.hasAccess()) return;
        challengeViewModel.getState().roundConfig = roundConfig;
        showTestFragment();
    }

    @Override
    public int getRound() {
        return challengeViewModel.getState().round;
    }

    @Override
    public ChallengeState getSession() {
        return challengeViewModel.getState().challenge;
    }

    @Override
    public SessionSnapshot getRoundConfig() {
        return challengeViewModel.getState().roundConfig;
    }

    /** Triggers the registered back callback programmatically. */
    @Override
    public void triggerBack() {
        backCallback.handleOnBackPressed();
    }

    /* =========================================================================
       TOOLBAR
       ========================================================================= */

    /**
     * Updates the toolbar title and subtitle.
     * Hides the toolbar entirely if both values are empty.
     *
     * @param title    primary heading
     * @param subtitle secondary line below the title
     */
    @Override
    public void setTitleAndSubtitle(String title, String subtitle) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Hidden only when both are empty; either value alone keeps the toolbar visible.
        toolbar.setVisibility(
                FileSizeFormatter.isEmpty(title) && FileSizeFormatter.isEmpty(subtitle)
                        ? View.GONE : View.VISIBLE);
        this.setTitle(title);
        toolbar.setTitle(title);
        toolbar.setSubtitle(subtitle);
    }

    /**
     * Submits the current round's result when it is completed and not yet
     * submitted; otherwise runs onComplete straight away.
     */
    @Override
    public void submitPendingResult(Runnable onComplete) {
        int roundNumber = getRound();
        // Rounds are numbered from 1 but stored from index 0, so round 3 reads rounds.get(2).
        RoundItem item = (RoundItem) getSession().rounds.get(roundNumber - 1);
        RoundRecord record = item.getRecord();

        // onComplete runs on every path: here, or in onSubmitResult once the server replies.
        if (!record.isCompleted() || record.submitted) {
            // Not yet completed locally, or already uploaded.
            if (onComplete != null) onComplete.run();
            return;
        }

        // Load the stored result before submitting it.
        ResultTable.load(
                record.resultId,
                stored -> submitResult(
                        roundNumber, record, onComplete,
                        stored));
    }

    /* =========================================================================
       ROUND SCORE SUBMISSION
       ========================================================================= */

    /**
     * Encodes the stored result data and submits it to the server.
     * The response is handled by onSubmitResult.
     */
    private void submitResult(
            int roundNumber,
            RoundRecord record,
            Runnable onComplete,
            ResultTable stored) {

        // The stored result data is re-encoded through PlaybackState and sent with the record's
        // score and duration.
        PlaybackState ts = new PlaybackState(stored.getData());

        new ResultSubmitter()
                .submit(
                        roundNumber,
                        record.score,
                        record.duration,
                        ts.encode(),
                        result -> onSubmitResult(record, onComplete, result));
    }

    /** Called when the submission call returns. */
    private void onSubmitResult(RoundRecord record, Runnable onComplete, SubmitResult result) {
        if (result.isSuccess()) {
            // Mark submitted and persist.
            record.submitted = true;
            // Once saved as submitted, later submitPendingResult calls skip the upload for this
            // round.
            RoundRecord.save(record, null);

            if (onComplete != null) onComplete.run();

            ToastHelper.show(this, "Challenge Result Submitted", result.getMessage());
        } else {
            // onComplete runs on failure too, so the caller carries on whether or not the upload
            // worked.
            if (onComplete != null) onComplete.run();

            // Retry is offered only when no caller is waiting. The retry passes the same null
            // callback, so another failure offers retry again.
            if (onComplete == null) {
                // No callback waiting – show alert with manual retry.
                AlertHelper.showConfirm(
                        this,
                        result.getMessage(), "Challenge Result Not Submitted",
                        "Retry", () -> retryPendingSubmit(onComplete),
                                "Cancel");
            } else {
                // With a callback only a plain alert is shown. The record stays unsubmitted and is
                // sent again on the next submitPendingResult call.
                AlertHelper.showMessage(
                        this,
                        result.getMessage(), "Challenge Result Not Submitted");
            }
        }
    }

    /** Retries the submission through submitPendingResult. */
    private void retryPendingSubmit(Runnable onComplete) {
        // Re-enters the full check, so a record marked submitted in the meantime is not sent
        // twice.
        submitPendingResult(onComplete);
    }

    /* =========================================================================
       FRAGMENT TRANSACTIONS  (private)
       ========================================================================= */

    /** Shows the main challenges list fragment. */
    private void showMainFragment() {
        // Tags "MAIN", "ROUND" and "Test" name the hosted fragments and must stay in step with any
        // lookups by tag.
        getSupportFragmentManager()
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(R.id.fragContainer, new ChallengesFragment(),
                         "MAIN")
                .commit();
    }

    /** Shows RoundFragment, allowing the user to start or review a round. */
    private void showRoundFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(R.id.fragContainer, new RoundFragment(),
                         "ROUND")
                .addToBackStack(null)
                .commit();
    }

    /** Shows TestFragment, running the actual test questions. */
    private void showTestFragment() {
        // The back callback finds the running test by this exact "Test" tag.
        getSupportFragmentManager()
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(R.id.fragContainer, new TestFragment(),
                         "Test")
                .addToBackStack(null)
                .commit();
    }

    /* =========================================================================
       HELPERS
       ========================================================================= */

    /**
     * Constructs a fresh ChallengeState.
     * Called lazily in onCreate when the ViewModel has no state yet.
     */
    private static ChallengeState createChallengeState() {
        // Static and free of activity fields, because BackgroundTask runs it as the background
        // step.
        return new ChallengeState();
    }

    /**
     * Stores the new state in the ViewModel and navigates to the main fragment.
     */
    private void applyChallengeState(ChallengeState data) {
        // The fresh state goes into challenge, the field read by getSession and the options menu.
        challengeViewModel.getState().challenge = data;
        showMainFragment();
    }
}
