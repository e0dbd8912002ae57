package challenge;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.gallatec.qualera.R;
import com.qualera.db.AppDB;
import com.qualera.db.ResultTable;
import com.qualera.db.RoundRecord;
import com.qualera.em.ExamSettings;
import com.qualera.em.LectureScreen;
import com.qualera.em.LectureScreenListener;

import P3.ExaminerQuestion;
import P3.PlaybackState;
import P3.SessionSnapshot;
import helpers.BackgroundTask;
import ui.AlertHelper;

/**
 * Runs the round's test in the question screen; its result is saved as the round's record and
 * sent to the server. Leaving before it is submitted asks first.
 */
public class TestFragment extends Fragment implements LectureScreenListener {
    private ChallengeHost host;
    private LectureScreen screen;
    private boolean leaving;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (ChallengeHost) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new LectureScreen(this, inflater, container);
        return screen.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.post(() -> screen.onLayoutReady());
    }

    @Override
    public void onDestroyView() {
        screen.release();
        super.onDestroyView();
    }

    public boolean canLeave() {
        return leaving || getSession().isSubmitted();
    }

    public void confirmLeave(boolean confirm) {
        if (!confirm) {
            leave();
            return;
        }
        AlertHelper.showConfirm(requireContext(), getString(R.string.leave_round_message),
                getString(R.string.leave_round), getString(R.string.leave), this::leave, getString(R.string.cancel));
    }

    private void leave() {
        leaving = true;
        host.triggerBack();
    }

    @Override
    public AppCompatActivity getHostActivity() {
        return (AppCompatActivity) requireActivity();
    }

    @Override
    public SessionSnapshot getSession() {
        return host.getRoundConfig();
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
    public void onSessionChanged(SessionSnapshot snapshot) {
        host.setTitleAndSubtitle(snapshot.title, snapshot.getNavigator().getCurrentQuestion().getNumber());
    }

    @Override
    public boolean isTimed() {
        return getSession().settings.timeLimit > 0;
    }

    @Override
    public boolean showsNavigation() {
        return true;
    }

    /** Saves the result (its score: the sum of the sections' percentages) and the round's record, then sends them. */
    @Override
    public void onPlaybackFinished(PlaybackState playbackState) {
        ResultTable result = new ResultTable();
        result.subjects = String.join(",", getSession().subjects);
        for (int[] section : playbackState.getTopics().values()) {
            result.score += Math.round(section[0] * 1000.0 / section[1]) / 10.0;
        }
        result.timeUsed = playbackState.currentPosition();
        result.dateTaken = System.currentTimeMillis();
        result.data = playbackState.encode();
        RoundRecord record = host.getSession().rounds.get(host.getRound() - 1).getRecord();
        BackgroundTask.execute(() -> AppDB.getInstance().resultDao().insert(result), id -> {
            record.resultId = id;
            record.score = playbackState.currentPage();
            record.duration = playbackState.currentPosition();
            record.submitted = false;
            RoundRecord.save(record, () -> host.submitPendingResult(null));
        });
    }

    @Override
    public ExamSettings getExamSettings() {
        return getSession().settings;
    }

    @Override
    public void exit() {
        host.triggerBack();
    }
}
