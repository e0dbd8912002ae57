/*
 * Runs a multiple-choice quiz over one subject's questions, chosen by the "subject" argument
 * index. Each tap scores the answer, reports it with the time taken to the QuizListener host, and
 * moves on until the score screen. The question position and score survive recreation through the
 * saved state.
 */
package fame;

import com.gallatec.qualera.R;

import quiz.QuizListener;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * The fame quiz: asks the chosen subject's questions, reports each answer to the host and shows the score.
 */
public class QuizFragment extends Fragment {
    public static final String TAG = "QuizFragment";

    QuizListener listener;
    List<QuizData.Question> questions;
    int current;
    int score;
    long shownAt;
    TextView text;
    LinearLayout options;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attaching activity must implement QuizListener.
        listener = (QuizListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.game_question, container, false);
        text = view.findViewById(R.id.question);
        options = view.findViewById(R.id.options);
        QuizData quizData = new QuizData();
        quizData.setSelectedIndex(requireArguments().getInt("subject"));
        questions = quizData.getQuestions();
        // Restoring current and score resumes at the same question; the timer starts again because
        // shownAt is not saved.
        if (savedInstanceState != null) {
            current = savedInstanceState.getInt("current");
            score = savedInstanceState.getInt("score");
        }
        requireActivity().getOnBackPressedDispatcher().addCallback(this,
                new OnBackPressedCallback(listener.shouldBlockBack()) {
                    @Override
                    public void handleOnBackPressed() {
                    }
                });
        showQuestion();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("current", current);
        outState.putInt("score", score);
    }

    private void showQuestion() {
        options.removeAllViews();
        // Past the last question, the score shows (for example 7 of 10) and no option buttons are
        // drawn.
        if (current == questions.size()) {
            text.setText(getString(R.string.game_score, score, questions.size()));
            return;
        }
        QuizData.Question question = questions.get(current);
        text.setText(question.question);
        shownAt = SystemClock.elapsedRealtime();
        for (int i = 0; i < question.options.size(); i++) {
            Button button = new Button(getContext());
            String option = question.options.get(i);
            button.setText(option);
            // Each button's listener captures its own option, question and flag, so it knows
            // whether its option is right.
            boolean right = i == question.answer;
            button.setOnClickListener(v -> {
                if (right) {
                    score++;
                }
                // Counts whole seconds, truncated, so an answer after 4.8 seconds reports 4.
                int duration = (int) ((SystemClock.elapsedRealtime() - shownAt) / 1000);
                // Reports the chosen text, 1 or 0 for right or wrong, the right option's index,
                // and the seconds taken.
                listener.onQuizAnswer(option, right ? 1 : 0, question.answer, duration);
                current++;
                showQuestion();
            });
            options.addView(button);
        }
    }
}
