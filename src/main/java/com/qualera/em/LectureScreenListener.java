/*
 * Callbacks through which a LectureScreen gets its session, settings, activity and display options
 * from its host, and reports answers, question changes and the end of a session.
 */
package com.qualera.em;

import android.graphics.Bitmap;

import androidx.appcompat.app.AppCompatActivity;

import P3.ExaminerQuestion;
import P3.PlaybackState;
import P3.SessionSnapshot;

/**
 * What a LectureScreen asks of the screen that hosts it.
 */
public interface LectureScreenListener {
    AppCompatActivity getHostActivity();

    SessionSnapshot getSession();

    boolean isClassroom();

    /** Shown behind the question; null for none. */
    Bitmap getBackgroundImage();

    void shareQuestion(ExaminerQuestion question);

    boolean canShare();

    boolean isChatBotEnabled();

    /** An objective or a theory question was answered. */
    void onObjectiveResult(ExaminerQuestion question);

    void onTheoryResult(ExaminerQuestion question);

    /** Another question is on screen, or the session was submitted. */
    void onSessionChanged(SessionSnapshot snapshot);

    /**
     * When true, the screen counts down from getExamSettings().timeLimit and submits when it
     * reaches zero.
     */
    boolean isTimed();

    boolean showsNavigation();

    /**
     * Receives whatever the session's submit returned, once per finish.
     */
    void onPlaybackFinished(PlaybackState playbackState);

    ExamSettings getExamSettings();

    void exit();
}
