/*
 * Narrows the school adviser's course spinner to courses that begin with the letter picked in the
 * filter spinner. It reads the current subject from the activity's subject spinner and looks up
 * that subject's courses in the activity's shared subjectCourses map. It then gives the course
 * spinner a new adapter holding either all of those courses or only the ones that match.
 */
package com.gallatec.qualera;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ui.AlertHelper;

class CourseFilterListener implements AdapterView.OnItemSelectedListener {
    final SchoolAdviserActivity activity;
    final Spinner spinner;

    CourseFilterListener(SchoolAdviserActivity activity, Spinner spinner) {
        this.activity = activity;
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapter, View view,
                               int position, long id) {
        final String subject = activity.subjectSpinner.getSelectedItem().toString();
        final ArrayList<String> courses =
                (ArrayList<String>) activity.subjectCourses.get(subject);
        // The list in the map is sorted in place, so the map entry itself stays sorted for later
        // lookups.
        Collections.sort(courses);
        ArrayAdapter<String> courseAdapter;
        // Position 0 is the placeholder entry that setupSearchForm inserts, so it shows every
        // course.
        if (position == 0) {
            courseAdapter = AlertHelper.createSpinnerAdapter(activity.context, courses);
        } else {
            String startingLetter = spinner.getSelectedItem().toString();
            List<String> matchingCourses = new ArrayList<>();
            for (String s : courses) {
                // Only the course name is upper-cased, so filter entry "B" matches "biology" as
                // well as "Biology".
                if (s.toUpperCase().startsWith(startingLetter)) {
                    matchingCourses.add(s);
                }
            }
            if(matchingCourses.size()>0) {
                courseAdapter = AlertHelper.createSpinnerAdapter(activity.context, matchingCourses);
            } else {
                courseAdapter = AlertHelper.createSpinnerAdapter(activity.context, courses);
                Snackbar.make(SchoolAdviserActivity.getViewPager(activity), "No course starts with " + startingLetter, Snackbar.LENGTH_LONG)
                        .show();
            }
        }
        activity.courseSpinner.setAdapter(courseAdapter);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapter) {

    }
}
