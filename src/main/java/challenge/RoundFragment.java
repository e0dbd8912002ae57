/*
 * Renders one round of the host's challenge: its description, its sections with question counts,
 * its time limit and the user's status, along with a start button and a scoreboard button.
 * Starting builds a new session from the round's questions and hands it to the host. The
 * scoreboard button first has the host send any pending result and then opens the scoreboard
 * screen for the round.
 */
package challenge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gallatec.qualera.ChallengeScoreboardActivity;
import com.gallatec.qualera.R;
import com.qualera.db.RoundRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import P3.ExaminerQuestion;
import P3.SessionSnapshot;

/**
 * A round's details and the user's result in it; starts the round's test (until it is taken) and
 * opens its scoreboard once the user's result has been sent.
 */
public class RoundFragment extends Fragment {
    private ChallengeHost host;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (ChallengeHost) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int number = host.getRound();
        // The host's round number starts at 1, so round 1 is list index 0.
        RoundItem round = host.getSession().rounds.get(number - 1);
        host.setTitleAndSubtitle(round.title, "Round " + number);
        View view = inflater.inflate(R.layout.fragment_round, container, false);
        List<String> sections = new ArrayList<>();
        for (Map.Entry<String, List<ExaminerQuestion>> section : round.sections.entrySet()) {
            // Each section shows its name and question count, so a section "Reading" with 5
            // questions reads "Reading (5)".
            sections.add(section.getKey() + " (" + section.getValue().size() + ")");
        }
        ((TextView) view.findViewById(R.id.roundDetails)).setText(getString(R.string.round_details, round.description,
                String.join(", ", sections), DateUtils.formatElapsedTime(round.timeLimit), status(requireContext(), round)));
        View start = view.findViewById(R.id.startRound);
        // Once the record is completed, the round cannot be started again.
        start.setEnabled(!round.getRecord().isCompleted());
        start.setOnClickListener(v -> host.setRoundConfig(createSession(round, number)));
        // The scoreboard opens only after submitPendingResult runs its callback, so a
        // still-pending result of the user's is sent first.
        view.findViewById(R.id.roundScoreboard).setOnClickListener(v -> host.submitPendingResult(() -> startActivity(
                new Intent(requireContext(), ChallengeScoreboardActivity.class).putExtra("round", number))));
        return view;
    }

    /** The user's result in the round, or that it is not taken yet. */
    static String status(Context context, RoundItem round) {
        RoundRecord record = round.getRecord();
        if (!record.isCompleted()) return context.getString(R.string.round_not_taken);
        // Durations are in seconds as formatted by DateUtils, so 90 reads as 01:30.
        return context.getString(R.string.round_result, String.valueOf(record.score),
                DateUtils.formatElapsedTime(record.duration),
                context.getString(record.submitted ? R.string.round_submitted : R.string.round_not_submitted));
    }

    /** A fresh session over the round's questions, each counted under its section, timed by the round. */
    private static SessionSnapshot createSession(RoundItem round, int number) {
        List<ExaminerQuestion> questions = new ArrayList<>();
        for (Map.Entry<String, List<ExaminerQuestion>> section : round.sections.entrySet()) {
            List<ExaminerQuestion> list = section.getValue();
            for (int i = 0; i < list.size(); i++) {
                // In round 2, a section "Reading" gives the labels "Reading Q1" and "Reading Q2"
                // and the copy paths "Challenge/2/Reading Q1", "Challenge/2/Reading Q2" and so on.
                String label = section.getKey() + " Q" + (i + 1);
                ExaminerQuestion question = list.get(i).copy("Challenge/" + number + "/" + label, label);
                // The question's topic is set to its section name, which matches the section names
                // passed as the session's subjects.
                question.topic = section.getKey();
                questions.add(question);
            }
        }
        SessionSnapshot session = new SessionSnapshot(round.title, new ArrayList<>(round.sections.keySet()), questions);
        session.settings.timeLimit = round.timeLimit;
        return session;
    }
}
