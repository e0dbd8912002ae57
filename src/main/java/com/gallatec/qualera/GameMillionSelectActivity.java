/*
 * Subject picker for the million game. The spinner lists MillionData.subjects and each selection
 * is copied into millionData. The start button opens GameMillionActivity with the spinner's
 * position as the "subject" extra. It reuses the fame selection layout, so that layout must
 * provide the subject and start_game ids.
 */
package com.gallatec.qualera;

import base.BaseActivity;

import million.MillionData;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import ui.AlertHelper;

public class GameMillionSelectActivity extends BaseActivity {

    Spinner subjectSpinner;
    MillionData millionData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fame_subject_selection);
        setToolbarTitle(getString(R.string.game) + " / " + getString(R.string.title_activity_game_million_select));
        millionData = new MillionData();
        setupViews();
    }

    private void setupViews(){
        subjectSpinner = findViewById(R.id.subject);
        // Spinner positions follow the order of millionData.subjects.
        ArrayAdapter adapter = AlertHelper.createSpinnerAdapter(this, millionData.subjects);
        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int index, long l) {
                // Only millionData records this choice; startMillionQuiz reads the position
                // straight from the spinner.
                millionData.setSelectedIndex(index);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        subjectSpinner.setAdapter(adapter);
        Button starter = findViewById(R.id.start_game);
        starter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMillionQuiz();
            }
        });
    }

    private void startMillionQuiz(){
        Intent intent = new Intent(this, GameMillionActivity.class);
        // Only a position is sent, so the receiving screen must map it onto the same subject
        // order.
        intent.putExtra("subject", subjectSpinner.getSelectedItemPosition());
        startActivity(intent);
    }

    @Override
    public String getScreenName() {
        return "game_million_select";
    }
}
