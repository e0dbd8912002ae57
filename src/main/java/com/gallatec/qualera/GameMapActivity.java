/*
 * Runs a multiple-choice quiz over one location's items. onCreate loads the location from the
 * intent's index, then showQuestion shows one item at a time. Each button's listener scores the
 * pick, advances current and calls showQuestion again, until every item is done and the score is
 * shown. The fields data, mode, items, current and score are shared by these steps.
 */
package com.gallatec.qualera;

import base.BaseActivity;

import common.AppConfig;

import map.LocationData;
import map.MapData;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map game: asks the chosen mode's answer for each item of the chosen location, then shows the score.
 */
public class GameMapActivity extends BaseActivity {

    LocationData data;
    String mode;
    List<String> items;
    /**
     * Index of the item being asked; it equals items.size() once the game is over.
     */
    int current;
    int score;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_question);
        mode = getIntent().getStringExtra("Mode");
        int index = getIntent().getIntExtra("location_index", 0);
        data = new MapData(AppConfig.basePath, "flags", "map").getLocationData(index);
        items = data.getItems(false);
        showQuestion();
    }

    private void showQuestion() {
        TextView question = findViewById(R.id.question);
        LinearLayout options = findViewById(R.id.options);
        options.removeAllViews();
        // Also reached at once when the location has no items, which shows a score of 0 of 0.
        if (current == items.size()) {
            question.setText(getString(R.string.game_score, score, items.size()));
            return;
        }
        String item = items.get(current);
        String answer = data.getAnswer(item, mode);
        question.setText(getString(R.string.map_question, mode, item));
        List<String> answers = new ArrayList<>();
        // Every item's answer becomes an option, including the right one, so there are as many
        // buttons as items.
        for (String other : items) {
            answers.add(data.getAnswer(other, mode));
        }
        Collections.shuffle(answers);
        for (String option : answers) {
            Button button = new Button(this);
            button.setText(option);
            button.setOnClickListener(v -> {
                if (option.equals(answer)) {
                    score++;
                }
                current++;
                showQuestion();
            });
            options.addView(button);
        }
    }

    @Override
    public String getScreenName() {
        return "game_map";
    }
}
