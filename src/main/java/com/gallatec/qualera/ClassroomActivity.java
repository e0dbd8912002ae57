/*
 * Shows the lecture subjects as a grid, and its options menu lets the user choose which subjects
 * appear, list a subject's materials, or check a subject's materials. onCreate restores the saved
 * subject selection from preferences as JSON and waits for the shared catalog before building the
 * grid. setupSubjectGrid then fills the selection with every subject name when none was saved. The
 * menu handlers need that setup to have run, because dataStore and adapter stay null until it
 * does. Picking subjects writes the new list back to preferences and passes it to the adapter.
 */
package com.gallatec.qualera;

import base.BaseActivity;

import P3.ContentCatalog;
import P3.LectureSource;

import helpers.GridHelper;

import V3.AppPreferences;

import Z3.FirstRunDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvotro.nicev.RoundButton;
import com.zenvotro.nicev.SelectionDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.qualera.lec.ClassroomAdapter;
import com.qualera.lec.LectureDialogs;

import data.AppDataManager;

import java.util.ArrayList;
import java.util.List;

public class ClassroomActivity extends BaseActivity {

    RecyclerView recyclerView;
    ClassroomAdapter adapter;
    /**
     * Names of the subjects shown in the grid. onCreate replaces it with the JSON list from
     * preferences, the subject picker replaces it with its result, and onResume passes it to the
     * adapter again.
     */
    private List subjects = new ArrayList<>();

    /**
     * Stays null until setupSubjectGrid runs, and each menu action checks for that before using
     * the catalog.
     */
    ContentCatalog dataStore = null;

    /*** Set up subject grid*/
    private void setupSubjectGrid() {
        dataStore = AppDataManager.getCatalog();
        // An empty selection, from a first run or an empty saved list, falls back to all subject
        // names, so the grid starts with every subject.
        if (subjects.size() == 0) subjects.addAll(dataStore.lectureCatalog.getSubjectNames());

        // GridHelper supplies the column count, and onConfigurationChanged asks it to update the
        // span when the screen changes, for example on rotation.
        int gridSpan = GridHelper.getColumnCount();
        GridLayoutManager layoutManager = new GridLayoutManager(ClassroomActivity.this, gridSpan);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ClassroomAdapter(dataStore);
        recyclerView.setAdapter(adapter);
        adapter.setSubjects(subjects);
    }

    private void openStudyPlan() {
        startActivity(new Intent(this, StudyPlanActivity.class));
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GridHelper.updateSpanCount(recyclerView);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lecture_activity_classroom);

        setToolbarTitle(getString(R.string.classroom));

        recyclerView = findViewById(R.id.recyclerView);

        // The saved selection is the JSON array written by the subject picker below. An empty
        // string means nothing was saved, and the initial empty list is kept.
        String savedJson = AppPreferences.getInstance().getSelectedSubjects();

        if (savedJson.length() > 0) {
            final Gson gson = new Gson();
            // Gson is given the ArrayList class of the current list, so the result is a raw list
            // of the decoded JSON values.
            subjects = gson.fromJson(savedJson, subjects.getClass());
        }

        // Grid setup waits for the catalog. Until it runs, adapter and dataStore are null, which
        // the menu handlers and onResume allow for.
        AppDataManager.runWhenReady(this::setupSubjectGrid);

        RoundButton studyPlanButton = findViewById(R.id.study_plan_button);
        studyPlanButton.setText(R.string.study_plan);
        studyPlanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStudyPlan();
            }
        });

        // The flag is set before the dialog is shown, so the first-run dialog appears only once
        // and not on later creations of this screen.
        if (!AppController.getInstance().isFirstRunShown()) {
            AppController.getInstance().setFirstRunShown( true);
            FirstRunDialog.show(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_lectures_by_subject, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.action_set_lecture_subjects) {

            // dataStore is still null if the catalog has not become ready. In that case the action
            // reports that it cannot run and does not touch the catalog.
            if (dataStore == null) {
                Snackbar.make(recyclerView, getString(R.string.unable_to_perform_task), Snackbar.LENGTH_LONG).show();
                return true;
            }

            // With no subjects in the grid there is nothing to choose from, so the same message is
            // shown.
            if (adapter == null || adapter.getItemCount() == 0) {
                Snackbar.make(recyclerView, getString(R.string.unable_to_perform_task), Snackbar.LENGTH_LONG).show();
                return true;
            }

            final SelectionDialog picker = new SelectionDialog(ClassroomActivity.this, "Set Subject", dataStore.lectureCatalog.getSubjectNames(), new SelectionDialog.Listener() {
                @Override
                public void onSelected(List subjectNames) {
                    // The chosen list replaces the selection, is saved as JSON for the next
                    // onCreate, and is shown at once. Cancelling leaves all three unchanged.
                    subjects = subjectNames;
                    AppPreferences.getInstance().setSelectedSubjects( new Gson().toJson(subjects) );
                    adapter.setSubjects(subjects);
                }

                @Override
                public void cancel() {
                }
            });

            // The dialog opens with the current selection already ticked, and more than one
            // subject can be chosen.
            picker.setSelectedItems(subjects);
            picker.setItemName("Subject");
            picker.setMode(1);
            picker.setMultiSelect(true);
            picker.show();
        } else if (id == R.id.action_list_lecture_materials) {
            if (dataStore == null) {
                Snackbar.make(recyclerView, getString(R.string.unable_to_perform_task), Snackbar.LENGTH_LONG).show();
                return true;
            }
            final AlertDialog.Builder builder = new  AlertDialog.Builder(ClassroomActivity.this);
            builder.setTitle(R.string.subjects);
            List names = dataStore.lectureCatalog.getSubjectNames();
            // Each tap maps the list position back to the subject name at the same index, which is
            // used to look up its source.
            builder.setItems((CharSequence[]) names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LectureSource source = dataStore.lectureCatalog.getSubject((String) names.get(which));
                    // The empty callback means nothing is refreshed after the material list
                    // closes.
                    LectureDialogs.showMaterialList(source, ClassroomActivity.this, () -> {});
                }
            });

            builder.show();
        }

        else if (id == R.id.action_check_if_lecture_material) {
            if (dataStore == null) {
                Snackbar.make(recyclerView, getString(R.string.unable_to_perform_task), Snackbar.LENGTH_LONG).show();
                return true;
            }
            final AlertDialog.Builder builder = new  AlertDialog.Builder(ClassroomActivity.this);
            builder.setTitle(R.string.subjects);
            List names = dataStore.lectureCatalog.getSubjectNames();
            builder.setItems((CharSequence[]) names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LectureSource source = dataStore.lectureCatalog.getSubject((String) names.get(which));
                    LectureDialogs.showMaterialCheck(source, ClassroomActivity.this);
                }
            });

            builder.show();
        }
        // Handled items still fall through to the superclass. Only the guard branches above return
        // true early.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adapter is null until setupSubjectGrid has run. Once it exists, the current selection is
        // passed to it again each time the screen resumes.
        if (adapter != null) {
            adapter.setSubjects(subjects);
        }
    }

    @Override
    public String getScreenName() {
        return "classroom";
    }
}
