package exam;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.gallatec.qualera.R;
import com.qualera.db.ResultTable;
import com.qualera.em.ExamSettings;
import com.qualera.em.LectureScreen;
import com.qualera.em.LectureScreenListener;

import P3.ExaminerQuestion;
import P3.PlaybackState;
import P3.SessionSnapshot;
import ui.AlertHelper;

/**
 * Runs the host's exam session in the question screen and saves its result; leaving before it
 * is submitted asks first.
 */
public class ExamSetupFragment extends Fragment implements LectureScreenListener {
    private ExamSelectionHost host;
    private LectureScreen screen;
    private boolean leaving;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (ExamSelectionHost) context;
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

    public boolean isSafeToLeave() {
        return leaving || getSession().isSubmitted();
    }

    public void requestLeave(boolean confirm) {
        if (!confirm) {
            leave();
            return;
        }
        AlertHelper.showConfirm(requireContext(), getString(R.string.leave_exam_message),
                getString(R.string.leave_exam), getString(R.string.leave), this::leave, getString(R.string.cancel));
    }

    private void leave() {
        leaving = true;
        host.goBack();
    }

    @Override
    public AppCompatActivity getHostActivity() {
        return (AppCompatActivity) requireActivity();
    }

    @Override
    public SessionSnapshot getSession() {
        return host.getExamConfig();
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
        host.updateToolbar(snapshot.title, snapshot.getNavigator().getCurrentQuestion().getNumber(), true);
    }

    @Override
    public boolean isTimed() {
        return getSession().settings.timeLimit > 0;
    }

    @Override
    public boolean showsNavigation() {
        return true;
    }

    @Override
    public void onPlaybackFinished(PlaybackState playbackState) {
        ResultTable result = new ResultTable();
        result.subjects = String.join(",", getSession().subjects);
        result.score = playbackState.currentPage();
        result.timeUsed = playbackState.currentPosition();
        result.dateTaken = System.currentTimeMillis();
        result.data = playbackState.encode();
        ResultTable.save(result);
    }

    @Override
    public ExamSettings getExamSettings() {
        return getSession().settings;
    }

    @Override
    public void exit() {
        host.goBack();
    }
}
