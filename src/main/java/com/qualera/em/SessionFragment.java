/*
 * Hosts a LectureScreen as a Fragment and answers its listener calls with defaults: no background,
 * sharing, chat or answer callbacks, navigation shown, and timing taken from the session's
 * settings. The screen lives from onCreateView to onDestroyView; its clock starts after the first
 * layout and stops on teardown. Subclasses supply the session and goBack, and can use mayLeave and
 * leave to guard leaving a session that is not yet submitted.
 */
package com.qualera.em;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.gallatec.qualera.R;

import P3.ExaminerQuestion;
import ui.AlertHelper;

/**
 * Runs a session in the question screen for a host that takes the user back; leaving before the
 * session is submitted asks first.
 */
public abstract class SessionFragment extends Fragment implements LectureScreenListener {
    private LectureScreen screen;
    /**
     * Set once the user has chosen to leave, so mayLeave lets the return through.
     */
    private boolean leaving;

    /** Takes the user back from the session. */
    protected abstract void goBack();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new LectureScreen(this, inflater, container);
        return screen.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Posted so the first question shows, and the clock starts, only after the view is laid
        // out.
        view.post(() -> screen.onLayoutReady());
    }

    @Override
    public void onDestroyView() {
        // Stops the screen's clock before the view goes.
        screen.release();
        super.onDestroyView();
    }

    protected boolean mayLeave() {
        // True after leave() has run or once the session is submitted.
        return leaving || getSession().isSubmitted();
    }

    /** Leaves at once, or after the user confirms the message. */
    protected void leave(boolean confirm, int messageRes, int titleRes) {
        if (!confirm) {
            leave();
            return;
        }
        AlertHelper.showConfirm(requireContext(), getString(messageRes), getString(titleRes),
                getString(R.string.leave), this::leave, getString(R.string.cancel));
    }

    private void leave() {
        // Set before goBack, so any mayLeave check made while going back already allows it.
        leaving = true;
        goBack();
    }

    @Override
    public AppCompatActivity getHostActivity() {
        return (AppCompatActivity) requireActivity();
    }

    @Override
    public boolean isClassroom() {
        return false;
    }

    @Override
    public Bitmap getBackgroundImage() {
        return null;
    }

    @Override
    public void shareQuestion(ExaminerQuestion question) {
    }

    @Override
    public boolean canShare() {
        return false;
    }

    @Override
    public boolean isChatBotEnabled() {
        return false;
    }

    @Override
    public void onObjectiveResult(ExaminerQuestion question) {
    }

    @Override
    public void onTheoryResult(ExaminerQuestion question) {
    }

    @Override
    public boolean isTimed() {
        // A limit of 0 means the session is untimed.
        return getSession().settings.timeLimit > 0;
    }

    @Override
    public boolean showsNavigation() {
        return true;
    }

    @Override
    public ExamSettings getExamSettings() {
        return getSession().settings;
    }

    @Override
    public void exit() {
        // LectureScreen calls this only from the close button after submission, when mayLeave
        // already holds, so leaving is not set here.
        goBack();
    }
}
