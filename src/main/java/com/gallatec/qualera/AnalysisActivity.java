/*
 * Observes the saved results and shows the message from ExamResultAnalysisHandler.analyzeAll,
 * which is either the analysis or the reason none could be made; it is recomputed each time the
 * results change.
 */
package com.gallatec.qualera;

import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.qualera.em.ExamResultAnalysisHandler;

import base.BaseActivity;
import results.ResultHistoryViewModel;

/**
 * The overall analysis of the saved results, or why there is none.
 */
public class AnalysisActivity extends BaseActivity {
    @Override
    public String getScreenName() {
        return "result_analysis";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis);
        setToolbarTitle(getString(R.string.analysis_title));
        TextView text = findViewById(R.id.analysis_text);
        // The ViewModel is scoped to this activity, so it survives re-creation, and the observer
        // stops with the activity's lifecycle.
        new ViewModelProvider(this).get(ResultHistoryViewModel.class).getResults()
                .observe(this, results -> text.setText(ExamResultAnalysisHandler.analyzeAll(results).getMessage()));
    }
}
