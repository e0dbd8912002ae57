/*
 * Contract that the activity hosting LectureFragment2 must fulfil: access to the handler, catalog,
 * session and exam settings, plus loading state, progress reporting and exit.
 * LectureFragment2.onAttach throws ClassCastException when its context does not implement it.
 */
package com.qualera.lec;

import P3.ContentCatalog;
import P3.LectureMaterial;
import P3.SessionSnapshot;

import T1.ValueListener;

import android.app.Activity;
import android.content.Context;
import com.qualera.em.ExamSettings;

public interface LectureHost
{
    LectureActivityHandler getHandler();
    ContentCatalog getCatalog();
    SessionSnapshot getSession();
    ExamSettings getExamSettings();
    void setSession(SessionSnapshot session, ExamSettings settings);
    Activity getActivity();
    void registerResultCallback(ValueListener callback, int requestCode);
    Context getContext();

    void selectMaterial(LectureMaterial item);

    LectureMaterial getMaterial();

    void setLoading(boolean loading);
    void reportProgress(int percentage);
    void exitLecture();
}
