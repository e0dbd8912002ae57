/*
 * Lets the user pick a fame quiz subject and starts GameFameActivity with that choice. The spinner
 * lists QuizData.subjects, and each selection is copied into quizData. The start button does not
 * read quizData: it sends the spinner's current position as the "subject" extra.
 */
package com.gallatec.qualera;

import base.BaseActivity;

import fame.QuizData;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import ui.AlertHelper;

public class GameFameSelectActivity extends BaseActivity {

    Spinner subjectSpinner;
    QuizData quizData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fame_subject_selection);
        setToolbarTitle(getString(R.string.game) + " / " + getString(R.string.title_activity_game_fame_select));
        ImageView image = findViewById(R.id.side_image);
        image.setImageResource(R.drawable.ic_grade_green_700_48dp);
        quizData = new QuizData();
        setupViews();
    }

    private void setupViews(){
        subjectSpinner = findViewById(R.id.subject);
        // Spinner rows follow the order of quizData.subjects, so a spinner position is an index
        // into that list.
        ArrayAdapter adapter = AlertHelper.createSpinnerAdapter(this, quizData.subjects);
        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int index, long l) {
                // Keeps quizData's selected index in step with the spinner, although the Intent
                // built in startQuiz reads the spinner itself.
                quizData.setSelectedIndex(index);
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
                startQuiz();
            }
        });
    }

    private void startQuiz(){
        Intent intent = new Intent(this, GameFameActivity.class);
        // With the first subject chosen the extra is 0, which is also what GameFameActivity reads
        // if the key is absent.
        intent.putExtra("subject", subjectSpinner.getSelectedItemPosition());
        startActivity(intent);
    }


    @Override
    public String getScreenName() {
        return "game_fame_select";
    }
}
