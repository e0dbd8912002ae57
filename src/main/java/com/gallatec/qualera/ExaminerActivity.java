/*
 * Lets the user pick a subject and a year from the examiners' report catalog read from the local
 * database. It then opens ExaminerContentActivity with both passed as intent extras. Choosing a
 * subject rebuilds the year list from that subject's report.
 */
package com.gallatec.qualera;

import base.BaseActivity;

import data.DatabaseReader;
import P3.ExaminerCatalog;
import P3.ExaminerReport;

import common.AppConfig;
import V3.DialogHelper;

import ui.AlertHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

public class ExaminerActivity extends BaseActivity {
    Spinner subjectSpinner, yearSpinner;
    Button generateButton;

    ExaminerCatalog examinerData;

    private void openReportContent() {
        // Both spinners must have a selection. The strings they show are passed as the "subject"
        // and "year" extras.
        final String subject = subjectSpinner.getSelectedItem().toString();
        final String year = yearSpinner.getSelectedItem().toString();
        final Intent intent = new Intent(ExaminerActivity.this, ExaminerContentActivity.class);
        intent.putExtra("subject", subject);
        intent.putExtra("year", year);
        startActivity(intent);
    }

    /**
     * Rebuilds the year spinner for the subject and keeps the chosen year if the new subject has
     * it. With 2019 selected and years 2018, 2019 and 2020, 2019 stays selected. If the year is
     * missing, the spinner keeps its first entry.
     */
    private void populateYears(String subject) {
        final ExaminerReport report = examinerData.getReport(subject);
        String activeYear = "";
        if (yearSpinner.getSelectedItem() != null) activeYear = yearSpinner.getSelectedItem().toString();
        yearSpinner.setAdapter(AlertHelper.createSpinnerAdapter(this, report.years));
        if (activeYear.length() > 0 && DialogHelper.contains(report.years, activeYear)) {
            yearSpinner.setSelection(DialogHelper.indexOf(report.years, activeYear));
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examiner_home);

        subjectSpinner = findViewById(R.id.spinner_subjects);
        yearSpinner = findViewById(R.id.spinner_year);
        generateButton  = findViewById(R.id.generate_report_button);

        // The catalog is read synchronously during onCreate, and it supplies the subject list and
        // each subject's years.
        DatabaseReader dataReader = new DatabaseReader(AppConfig.dataPath, AppConfig.dataName, true);
        examinerData = dataReader.read().examinerCatalog;

        subjectSpinner.setAdapter(AlertHelper.createSpinnerAdapter(this, examinerData.subjects));
        // Every subject selection fills the year spinner, including the first one the spinner
        // makes after its adapter is set.
        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                populateYears(subjectSpinner.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReportContent();
            }
        });

        setToolbarTitle("Examiners' Report");
    }

    @Override
    public String getScreenName() {
        return "examiner_report_select";
    }
}
