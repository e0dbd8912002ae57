/*
 * Looks up career guidance for a typed title and shows it, reads it aloud with text-to-speech, and
 * shares it as text. onCreate caches the views, wires the keyboard Search action and the three
 * buttons, and feeds the repository's titles to the autocomplete box. searchCareer fills the title
 * and body views, and toggleSpeech and shareGuide then read those same views, so both do nothing
 * until a search has succeeded. Whether speech is playing is kept only in the speak button's tag,
 * which applySpeakingState sets and toggleSpeech reads.
 */
package com.gallatec.qualera;

import base.BaseActivity;

import career.CareerRepository;

import common.AppConfig;
import common.AppUtils;
import util.ShareHelper;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.tts.UtteranceProgressListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

/**
 * CareerGuideActivity
 *
 * Screen for searching and displaying career guidance information.
 * Loads career data from CareerRepository and supports autocomplete search,
 * text-to-speech, and share functionality.
 */
public class CareerGuideActivity extends BaseActivity {

    // --- UI references (initialized once in onCreate) ---
    View anchorView;
    AutoCompleteTextView searchInput;
    View searchButton;
    ImageButton speakButton;
    ImageButton shareButton;
    TextView titleView;
    TextView bodyView;

    /**
     * Stays null until onCreate builds it, so every lookup relies on onCreate having run first.
     */
    CareerRepository careerRepository= null;


    /**
     * Static bridge used by the speech listener's callbacks to reach this instance; it is only
     * called inside runOnUiThread, so the view change happens on the UI thread.
     */
    static void updateSpeakButton(CareerGuideActivity host, boolean isSpeaking) {
        host.applySpeakingState(isSpeaking);
    }

    /* =========================
       LIFECYCLE
       ========================= */

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_career_guide);

        setToolbarTitle(getString(R.string.m_career_guide));

        View screen = findViewById(R.id.scrCareerGuide);

        careerRepository= new CareerRepository();

        // Cache UI references once
        anchorView = screen.findViewById(R.id.mainCareerLayout);
        searchInput = screen.findViewById(R.id.diagSearchInput);
        titleView = screen.findViewById(R.id.diagTitle);
        bodyView = screen.findViewById(R.id.diagTExt);
        speakButton = screen.findViewById(R.id.diagAction);
        shareButton = screen.findViewById(R.id.diagShare);
        searchButton = screen.findViewById(R.id.diagSearch);

        // Pressing Search on the keyboard triggers a search
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Search action is consumed by returning true; any other editor action
                // returns false and gets the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Closes the open suggestion list before the result is shown.
                    searchInput.dismissDropDown();
                    searchCareer();
                    return true;
                }
                return false;
            }
        });

        bindClickListeners();

        // Autocomplete adapter
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_list_item_1,
                careerRepository.getTitles()
        );
        // The adapter filters the repository titles as the user types.
        searchInput.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // Stops playback so speech does not carry on after the screen is gone.
        AppUtils.stopSpeaking(); // Stop TTS if screen destroyed
        super.onDestroy();
    }

    /* =========================
       EVENT BINDING
       ========================= */

    private void bindClickListeners() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchCareer();
            }
        });
        speakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSpeech();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareGuide();
            }
        });
    }

    /* =========================
       HELPERS
       ========================= */

    private void applySpeakingState(boolean isSpeaking) {
        // Boolean.TRUE in the tag marks speaking and null marks idle; toggleSpeech uses this tag,
        // not the TTS engine, to decide whether to stop or start.
        if (isSpeaking) {
            speakButton.setColorFilter(Color.parseColor("#FF6600"));
            speakButton.setTag(Boolean.TRUE);
        } else {
            speakButton.clearColorFilter();
            speakButton.setTag(null);
        }
    }

    /* =========================
       FEATURES
       ========================= */

    /**
     * Toggles text-to-speech for the title and body text.
     * Tapping while speaking stops playback.
     */
    public void toggleSpeech() {
        // A non-null tag means playback is active, so this tap clears the orange tint and stops
        // speech instead of starting it again.
        if (speakButton.getTag() != null) {
            applySpeakingState(false);
            AppUtils.stopSpeaking();
            return;
        }

        String title = titleView.getText().toString();
        String body = bodyView.getText().toString();
        // An empty title means no search has succeeded yet, so there is nothing to speak.
        if (title.length() == 0) return;

        // Title and body are joined with ". ", so a title "Nursing" is read as "Nursing. "
        // followed by the body. The button turns orange only when onStart fires, not on the tap
        // itself.
        AppUtils.speak(title + ". " + body, new UtteranceProgressListener() {
            @Override
            public void onDone(String utteranceId) {
                // Progress callbacks are not guaranteed to arrive on the main thread, so each one
                // posts its view update through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateSpeakButton(CareerGuideActivity.this, false);
                    }
                });
            }

            @Override
            public void onError(String utteranceId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateSpeakButton(CareerGuideActivity.this, false);
                    }
                });
            }

            @Override
            public void onStart(String utteranceId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateSpeakButton(CareerGuideActivity.this, true);
                    }
                });
            }
        });
    }

    /**
     * Search for career guidance by title.
     * Hides keyboard; shows Snackbar if no data found.
     */
    public void searchCareer() {
        // The query is trimmed and upper-cased, so " nurse " becomes "NURSE" before lookup; any
        // further matching is up to findTitle.
        String query = searchInput.getText().toString().trim().toUpperCase();

        // The keyboard is hidden whether or not a match is found.
        String matchTitle = careerRepository.findTitle( query);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(anchorView.getWindowToken(), 0);

        // On a null or empty match the Snackbar is shown and the previous result stays on screen.
        if (matchTitle == null || matchTitle.length() == 0) {
            Snackbar.make(anchorView, R.string.M_no_data, Snackbar.LENGTH_LONG).show();
            return;
        }

        String body = careerRepository.getGuide( matchTitle);
        // The title shown is the repository's match, not the raw query.
        titleView.setText(matchTitle);
        bodyView.setText(body);
    }

    /**
     * Shares career title and text via system share intent.
     */
    public void shareGuide() {
        String title = titleView.getText().toString();
        // With no search result yet there is nothing to share.
        if (title.length() == 0) return;

        // The message is the title, a line of underscores, the body, then a footer whose
        // placeholders AppConfig fills in.
        String message = title + "\n"
                + "____________________________" + "\n"
                + bodyView.getText().toString()
                + AppConfig.fillPlaceholders("\n____________\nGenerated By [ProductName] App\n[DownLoadLink]");

        ShareHelper.shareText(this, message, title);
    }

    @Override
    public String getScreenName() {
        // Fixed identifier this screen reports through BaseActivity's getScreenName.
        return "career_guide";
    }
}
