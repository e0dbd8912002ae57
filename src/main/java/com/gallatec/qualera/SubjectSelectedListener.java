/*
 * When a subject is picked, fills the course spinner with that subject's sorted courses from the
 * activity's subjectCourses map. It then resets the letter filter so the list and the filter
 * agree. If the filter was on a letter, that reset fires CourseFilterListener at position 0, which
 * builds the full course list again.
 */
package com.gallatec.qualera;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Collections;

import ui.AlertHelper;

class SubjectSelectedListener implements AdapterView.OnItemSelectedListener {

    final SchoolAdviserActivity activity;
    final Spinner filterSpinner;

    SubjectSelectedListener(SchoolAdviserActivity activity, Spinner filterSpinner) {
        this.activity = activity;
        this.filterSpinner = filterSpinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapter, View view,
                               int pos, long id) {
        final String subject = activity.subjectSpinner.getSelectedItem().toString();
        final ArrayList<String> courses =
                (ArrayList<String>) activity.subjectCourses.get(subject);
        // Sorting happens in place on the list stored in the map.
        Collections.sort(courses);
        ArrayAdapter<String> courseAdapter = AlertHelper.createSpinnerAdapter(activity.context, courses);
        activity.courseSpinner.setAdapter(courseAdapter);
        // Position 0 of the letter filter means no filter.
        filterSpinner.setSelection(0);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapter) {

    }
}
