/*
 * Plays a prize ladder over one subject's questions. onCreate loads them for the subject index
 * from the intent, and showQuestion shows the question at current with one button per option. A
 * right pick records that step's prize as won and moves on. A wrong pick, or a right pick on the
 * last question, clears the buttons and shows won.
 */
package com.gallatec.qualera;

import base.BaseActivity;

import fame.QuizData;

import million.MillionData;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The million game: the chosen subject's questions one by one for rising prizes, until a wrong answer or the
 * last question.
 */
public class GameMillionActivity extends BaseActivity {
    /** Prize of the first question; each next question doubles it. */
    static final int FIRST_PRIZE = 1000;

    List<QuizData.Question> questions;
    int current;
    /**
     * Prize of the last question answered right; it stays 0 if the first answer is wrong.
     */
    int won;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_question);
        MillionData millionData = new MillionData();
        millionData.setSelectedIndex(getIntent().getIntExtra("subject", 0));
        questions = millionData.getQuestions();
        showQuestion();
    }

    private void showQuestion() {
        TextView text = findViewById(R.id.question);
        LinearLayout options = findViewById(R.id.options);
        options.removeAllViews();
        QuizData.Question question = questions.get(current);
        // Doubles with each step: current 0 gives 1000, and current 3 gives 8000.
        int prize = FIRST_PRIZE << current;
        text.setText(getString(R.string.million_step, current + 1, prize, question.question));
        for (int i = 0; i < question.options.size(); i++) {
            Button button = new Button(this);
            button.setText(question.options.get(i));
            boolean right = i == question.answer;
            button.setOnClickListener(v -> {
                if (right) {
                    won = prize;
                    current++;
                }
                // Tested after current++, so a right answer on the last question ends the game
                // with that question's prize.
                if (right && current < questions.size()) {
                    showQuestion();
                } else {
                    options.removeAllViews();
                    text.setText(getString(R.string.million_result, won));
                }
            });
            options.addView(button);
        }
    }

    @Override
    public String getScreenName() {
        return "game_million";
    }
}
