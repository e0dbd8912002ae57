/*
 * Adapts the shared session screen to the exam flow. The session comes from the host, each
 * question change updates the host toolbar, and finished playback is saved as a ResultTable row.
 */
package exam;

import android.content.Context;

import com.gallatec.qualera.R;
import com.qualera.db.ResultTable;
import com.qualera.em.SessionFragment;

import P3.PlaybackState;
import P3.SessionSnapshot;

/**
 * Runs the host's exam session in the question screen and saves its result; leaving before it
 * is submitted asks first.
 */
public class ExamSetupFragment extends SessionFragment {
    private ExamSelectionHost host;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attaching activity must implement ExamSelectionHost, or this cast fails.
        host = (ExamSelectionHost) context;
    }

    public boolean isSafeToLeave() {
        return mayLeave();
    }

    public void requestLeave(boolean confirm) {
        leave(confirm, R.string.leave_exam_message, R.string.leave_exam);
    }

    @Override
    protected void goBack() {
        host.goBack();
    }

    @Override
    public SessionSnapshot getSession() {
        return host.getExamConfig();
    }

    @Override
    public void onSessionChanged(SessionSnapshot snapshot) {
        // The toolbar shows the session title with the current question number, such as "2019 Q2".
        host.updateToolbar(snapshot.title, snapshot.getNavigator().getCurrentQuestion().getNumber(), true);
    }

    @Override
    public void onPlaybackFinished(PlaybackState playbackState) {
        ResultTable result = new ResultTable();
        result.subjects = String.join(",", getSession().subjects);
        result.exam = host.getSelectedExam().toString();
        // Score and time come from the playback state's current page and current position, and the
        // whole state is stored in encoded form.
        result.score = playbackState.currentPage();
        result.timeUsed = playbackState.currentPosition();
        result.dateTaken = System.currentTimeMillis();
        result.data = playbackState.encode();
        ResultTable.save(result);
    }
}
