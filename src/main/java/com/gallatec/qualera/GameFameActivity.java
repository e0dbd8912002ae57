/*
 * Hosts the fame quiz full screen. It reads the subject position sent by the select screen and, on
 * first creation only, adds a QuizFragment that gets the same subject through its arguments. The
 * activity also registers as the quiz's listener.
 */
package com.gallatec.qualera;

import base.BaseActivity;

import quiz.QuizListener;

import fame.QuizFragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

public class GameFameActivity extends BaseActivity implements QuizListener {

    QuizFragment quizFragment;
    int subject = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sticky immersive mode hides the status and navigation bars; a swipe shows them briefly
        // before they hide again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_layout);
        // The Intent must carry extras, since getExtras() is used directly; a missing "subject"
        // key reads as 0.
        subject = getIntent().getExtras().getInt("subject");
        // A recreated screen keeps the quiz fragment that the system restored.
        if (savedInstanceState == null) {
            addQuizFragment();
        }
    }

    private void addQuizFragment(){
        quizFragment = new QuizFragment();
        Bundle b = new Bundle();
        b.putInt("subject", subject);
        quizFragment.setArguments(b);
        FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction();
        transaction.setReorderingAllowed(true);
        // The fragment is tagged with QuizFragment.TAG so it can be looked up by tag later.
        transaction.add(R.id.container, quizFragment, QuizFragment.TAG);
        transaction.commit();
    }

    @Override
    public boolean shouldBlockBack() {
        return false;
    }

    @Override
    public void onQuizAnswer(String currentAnswer, int answerType, int correctBtn, int duration) {

    }


    @Override
    public String getScreenName() {
        return "game_fame_main";
    }


}
