/*
 * Drives the exam-start flow: pick an exam when there is more than one, pick a subject, then set
 * up the exam. onCreate builds one ExamOption for each primary part and each secondary part of
 * every content catalog. It shows the first step only while the view model state is not
 * initialized. onExamSelected and startExam store the choice or the config in the view model state
 * before swapping the fragment in exam_container. System back, toolbar back and goBack all run one
 * callback, which lets the setup fragment block leaving.
 */
package com.gallatec.qualera;

import base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import androidx.activity.OnBackPressedCallback;

import exam.ExamOption;
import exam.ExamSelectionHost;
import exam.ExamSetupFragment;
import exam.SelectExamFragment;
import exam.SelectExamViewModel;
import exam.SelectSubjectFragment;

import P3.ContentCatalog;
import data.DatabaseReader;
import P3.SessionSnapshot;

import common.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the exam-choice fragments in exam_container. The view model keeps the selection and config
 * across recreation, while examOptions is rebuilt in every onCreate.
 */
public class SelectExamActivity extends BaseActivity
        implements ExamSelectionHost {

    OnBackPressedCallback backCallback;
    FrameLayout container;
    private SelectExamViewModel examViewModel;
    private List<ExamOption> examOptions = new ArrayList<>();

    @Override
    public String getScreenName() {
        return "select_exam";
    }

    @Override
    public SessionSnapshot getExamConfig() {
        return examViewModel.getState().config;
    }

    @Override
    public ExamOption getSelectedExam() {
        return examViewModel.getState().selectedExam;
    }

    @Override
    public int getExamCount() {
        return examOptions.size();
    }

    @Override
    public void onExamSelected(ExamOption selectedExam) {
        examViewModel.getState().selectedExam = selectedExam;
        // With a single exam the picker was skipped, so the subject screen is not added to the
        // back stack, and back from it finishes the activity.
        if (examOptions.size() == 1) {
            getSupportFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .replace(R.id.exam_container, new SelectSubjectFragment(), "SelectSubject")
                    .commit();
        } else {
            // With several exams the subject screen is stacked over the exam picker, so back
            // returns to the picker.
            getSupportFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .replace(R.id.exam_container, new SelectSubjectFragment(), "SelectSubject")
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public List<ExamOption> getExamOptions() {
        return examOptions;
    }

    @Override
    public void goBack() {
        backCallback.handleOnBackPressed();
    }

    @Override
    public void startExam(SessionSnapshot examParameters) {
        // The config is stored before the setup fragment is created, so the fragment can read it
        // through getExamConfig.
        examViewModel.getState().config = examParameters;
        // Without activation, a non-cancelable dialog must be answered first. Start shows the
        // setup fragment. Activate opens ProActActivity and leaves this screen on its current
        // step.
        if (AppConfig.isActivated()) {
            getSupportFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .replace(R.id.exam_container, new ExamSetupFragment(), "PExam")
                    .addToBackStack("PExam")
                    .commit();
        } else {
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(this);
            builder.setMessage("Your test settings will be ignored and you " +
                    "will be limited to a single year irrespective of your settings because " +
                    "you have not activated the app. You can either continue or activate the " +
                    "app now to unlock all its features.");
            builder.setTitle("Start Test");
            builder.setPositiveButton("Start", (dialog, which) -> {
                getSupportFragmentManager().beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .replace(R.id.exam_container, new ExamSetupFragment(), "PExam")
                        .addToBackStack(null)
                        .commit();
            });
            builder.setNegativeButton("Activate", (dialog, which) -> {
                startActivity(new Intent(this, ProActActivity.class));
            });
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * One option goes straight to the subject step; several options show SelectExamFragment as the
     * root step, outside the back stack.
     */
    private void chooseExam() {
        if (examOptions.size() == 1) {
            onExamSelected(examOptions.get(0));
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(R.id.exam_container, new SelectExamFragment(), "SelectExam")
                .commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_exam);
        container = findViewById(R.id.exam_container);
        examOptions = new ArrayList<>();
        examViewModel = new ViewModelProvider(this).get(SelectExamViewModel.class);
        List<ContentCatalog> contentList = DatabaseReader.getInstance().getContents();
        // A catalog with both parts gives two options, and a catalog with neither gives none.
        for (ContentCatalog content : contentList) {
            if (content.hasPrimary()) {
                examOptions.add(new ExamOption(content.primary));
            }
            if (content.hasSecondary()) {
                examOptions.add(new ExamOption(content.secondary));
            }
        }
        // When the state is already initialized, nothing is replaced here, and exam_container
        // keeps whatever fragment it already holds.
        if (!examViewModel.getState().isInitialized()) {
            chooseExam();
        }
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The setup fragment, found by its PExam tag, can refuse to be left. If
                // isSafeToLeave is false, requestLeave(true) is called and the back press stops
                // there.
                FragmentManager fm = getSupportFragmentManager();
                if (fm.findFragmentByTag("PExam") != null) {
                    ExamSetupFragment sf = (ExamSetupFragment) fm.findFragmentByTag("PExam");
                    if (!sf.isSafeToLeave()) {
                        sf.requestLeave(true);
                        return;
                    }
                }
                // Otherwise one back-stack step is popped, and with an empty stack the activity
                // finishes.
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack();
                } else {
                    finish();
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        // The toolbar's back action runs the same callback, so it goes through the same checks.
        setupToolbarWithBackAction(getString(R.string.exam_title),
                new Runnable() {
                    @Override
                    public void run() {
                        backCallback.handleOnBackPressed();
                    }
                }
        );
    }

    @Override
    public void updateToolbar(String title, String description,
                  boolean showToolbar) {
        // Fragments call this to retitle the shared toolbar or hide it; GONE also removes it from
        // the layout.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(showToolbar ? View.VISIBLE : View.GONE);
        setTitle(title);
        toolbar.setTitle(title);
        toolbar.setSubtitle(description);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
