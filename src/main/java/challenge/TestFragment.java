/*
 * Plugs a challenge round into SessionFragment: the session comes from the host, title changes go
 * to the host's toolbar, and back navigation goes to the host. When playback finishes, the result
 * row is inserted in the background, and only after that is the round's record updated, saved and
 * submitted.
 */
package challenge;

import android.content.Context;

import com.gallatec.qualera.R;
import com.qualera.db.AppDB;
import com.qualera.db.ResultTable;
import com.qualera.db.RoundRecord;
import com.qualera.em.SessionFragment;

import P3.PlaybackState;
import P3.SessionSnapshot;
import helpers.BackgroundTask;

/**
 * Runs the round's test in the question screen; its result is saved as the round's record and
 * sent to the server. Leaving before it is submitted asks first.
 */
public class TestFragment extends SessionFragment {
    private ChallengeHost host;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (ChallengeHost) context;
    }

    public boolean canLeave() {
        return mayLeave();
    }

    public void confirmLeave(boolean confirm) {
        leave(confirm, R.string.leave_round_message, R.string.leave_round);
    }

    @Override
    protected void goBack() {
        host.triggerBack();
    }

    @Override
    public SessionSnapshot getSession() {
        return host.getRoundConfig();
    }

    @Override
    public void onSessionChanged(SessionSnapshot snapshot) {
        host.setTitleAndSubtitle(snapshot.title, snapshot.getNavigator().getCurrentQuestion().getNumber());
    }

    /** Saves the result (its score: the sum of the sections' percentages) and the round's record, then sends them. */
    @Override
    public void onPlaybackFinished(PlaybackState playbackState) {
        ResultTable result = new ResultTable();
        result.subjects = String.join(",", getSession().subjects);
        for (int[] section : playbackState.getTopics().values()) {
            // Each topic adds its first value over its second as a percentage rounded to one
            // decimal, so 3 of 4 gives 75.0, 1 of 3 gives 33.3, and the score is 108.3.
            result.score += Math.round(section[0] * 1000.0 / section[1]) / 10.0;
        }
        result.timeUsed = playbackState.currentPosition();
        result.dateTaken = System.currentTimeMillis();
        result.data = playbackState.encode();
        RoundRecord record = host.getSession().rounds.get(host.getRound() - 1).getRecord();
        // The record needs the id of the inserted row, so it is filled only in the callback after
        // the insert.
        BackgroundTask.execute(() -> AppDB.getInstance().resultDao().insert(result), id -> {
            record.resultId = id;
            record.score = playbackState.currentPage();
            record.duration = playbackState.currentPosition();
            // The record is marked unsent, so submitPendingResult, which runs once the record is
            // saved, sends it.
            record.submitted = false;
            RoundRecord.save(record, () -> host.submitPendingResult(null));
        });
    }
}
