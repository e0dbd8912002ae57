/*
 * Drives one exam session's question screen from the SessionSnapshot that the listener hands out.
 * Every change of question, answer mode or submission goes through show, which renders the current
 * question in the web view and refreshes the buttons and the status line. A main-thread Handler
 * runs tick once a second while the session runs; tick adds to elapsed and submits when a time
 * limit runs out. Answers arrive as page messages through onMessage and are written onto the
 * current question before the listener is told.
 */
package com.qualera.em;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.gallatec.qualera.R;
import com.qualera.db.Bookmark;

import P3.ExaminerQuestion;
import P3.PlaybackState;
import P3.QuestionNavigator;
import P3.SessionSnapshot;
import V3.DialogHelper;
import ui.AlertHelper;

/**
 * The question screen: shows a session's questions one at a time, takes the answers, moves
 * between questions, counts the time, submits, then shows the score and the marked answers.
 */
public class LectureScreen implements QuestionHost {
    private final LectureScreenListener listener;
    private final Context context;
    private final View root;
    private final WebView web;
    private final TextView status;
    private final TextView answerText;
    private final Button previous;
    private final Button next;
    private final Button submit;
    private final QuestionRenderer renderer;
    /**
     * Runs on the main looper, so ticks and view updates share one thread.
     */
    private final Handler clock = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance so removeCallbacks can match what postDelayed queued; a fresh
     * this::tick would be a different object and would not be found.
     */
    private final Runnable tick = this::tick;

    public LectureScreen(LectureScreenListener listener, LayoutInflater inflater, ViewGroup container) {
        this.listener = listener;
        context = inflater.getContext();
        root = inflater.inflate(R.layout.lecture_screen, container, false);
        web = root.findViewById(R.id.question_web);
        status = root.findViewById(R.id.lecture_status);
        answerText = root.findViewById(R.id.answer_text);
        previous = root.findViewById(R.id.prev_button);
        next = root.findViewById(R.id.next_button);
        submit = root.findViewById(R.id.submit_button);
        renderer = new QuestionRenderer(this, web);
        // The page that defines what the renderer's script calls; loaded after the bridge is added.
        DialogHelper.loadHtml(web, HtmlTemplate.wrap(""));
        // Previous and next are hidden, not just disabled, when the host shows no navigation.
        int navigation = listener.showsNavigation() ? View.VISIBLE : View.GONE;
        previous.setVisibility(navigation);
        next.setVisibility(navigation);
        previous.setOnClickListener(v -> move(-1));
        next.setOnClickListener(v -> move(1));
        submit.setOnClickListener(v -> onSubmitClicked());
        View share = root.findViewById(R.id.share_button);
        share.setVisibility(listener.canShare() ? View.VISIBLE : View.GONE);
        share.setOnClickListener(v -> listener.shareQuestion(current()));
        root.findViewById(R.id.chat_imgv).setVisibility(listener.isChatBotEnabled() ? View.VISIBLE : View.GONE);
        // current() is read at click time, so the bookmark is the question on screen at that
        // moment, titled with the session title and that question's number.
        root.findViewById(R.id.save_button).setOnClickListener(v -> Bookmark.save(
                listener.getSession().title + " · " + current().getNumber(), current(),
                () -> Toast.makeText(context, R.string.question_saved, Toast.LENGTH_SHORT).show()));
    }

    public View getRoot() {
        return root;
    }

    public void setFullScreen(boolean fullScreen) {
        Window window = listener.getHostActivity().getWindow();
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Shows the first question and, until the session is submitted, starts the clock. */
    public void onLayoutReady() {
        show();
        if (!listener.getSession().isSubmitted()) {
            // The first tick comes a second after the question shows, and each tick posts the
            // next, so one call keeps the clock going until release or finish.
            clock.postDelayed(tick, 1000);
        }
    }

    public void release() {
        // Drops any queued tick so the clock stops with the view.
        clock.removeCallbacks(tick);
    }

    /** Shows or hides the marked answers while the session runs. */
    public void showAnswers(boolean visible) {
        // Review mode makes show treat the session like a submitted one, showing the marks and the
        // correct answer.
        listener.getSession().setReview(visible);
        show();
    }

    /** The background image, when there is one, shows through the page. */
    @Override
    public void prepare() {
        Bitmap background = listener.getBackgroundImage();
        if (background != null) {
            web.setBackgroundColor(Color.TRANSPARENT);
            root.setBackground(new BitmapDrawable(context.getResources(), background));
        }
    }

    @Override
    public void onMessage(String message) {
        // The answer goes to whichever question is current when the message arrives.
        ExaminerQuestion question = current();
        if (message.startsWith("option:")) {
            // Both prefixes are 7 characters long, so substring(7) leaves the number or the typed
            // text; "option:3" selects option 3.
            question.setSelectedOption(Integer.parseInt(message.substring(7)));
            listener.onObjectiveResult(question);
        } else if (message.startsWith("answer:")) {
            question.setAnswerText(message.substring(7));
            listener.onTheoryResult(question);
        }
    }

    private QuestionNavigator navigator() {
        return listener.getSession().getNavigator();
    }

    private ExaminerQuestion current() {
        return navigator().getCurrentQuestion();
    }

    private void move(int step) {
        navigator().move(step);
        show();
    }

    private void show() {
        SessionSnapshot session = listener.getSession();
        ExaminerQuestion question = current();
        // Results show after submission or during review, and the two render flags are always
        // opposites.
        boolean results = session.isSubmitted() || session.isReview();
        renderer.render(question, "\n", !results, results);
        // The correct-answer text is set every time but is visible only when results show.
        answerText.setText(context.getString(R.string.correct_answer, question.getAnswer()));
        answerText.setVisibility(results ? View.VISIBLE : View.GONE);
        previous.setEnabled(navigator().hasPrevious());
        next.setEnabled(navigator().hasNext());
        // After submission the same button reads close, and onSubmitClicked then exits instead of
        // asking.
        submit.setText(session.isSubmitted() ? R.string.close : R.string.submit);
        updateStatus();
        listener.onSessionChanged(session);
    }

    private void updateStatus() {
        SessionSnapshot session = listener.getSession();
        // The index is 0-based, so the first of 20 questions shows as 1 of 20.
        String text = context.getString(R.string.question_position, navigator().getIndex() + 1, navigator().getCount());
        if (session.isSubmitted()) {
            // A submitted session shows currentPage() as the score and currentPosition() as the
            // time, from a PlaybackState built on the questions and the elapsed seconds.
            PlaybackState state = new PlaybackState(navigator().questions, session.elapsed);
            text = context.getString(R.string.exam_score, String.valueOf(state.currentPage()),
                    DateUtils.formatElapsedTime(state.currentPosition())) + " · " + text;
        } else if (listener.isTimed()) {
            // Remaining time is the limit minus elapsed: 600 − 125 = 475 s, formatted as "07:55".
            text += " · " + context.getString(R.string.time_left,
                    DateUtils.formatElapsedTime(listener.getExamSettings().timeLimit - session.elapsed));
        }
        status.setText(text);
    }

    /** Counts a second; when the time limit is reached the session is submitted without asking. */
    private void tick() {
        SessionSnapshot session = listener.getSession();
        // Counted before the check, so with a 600 s limit the 600th tick submits.
        session.elapsed++;
        if (listener.isTimed() && session.elapsed >= listener.getExamSettings().timeLimit) {
            // finish refreshes the status through show, so this path skips updateStatus and does
            // not post another tick.
            finish();
            return;
        }
        updateStatus();
        clock.postDelayed(tick, 1000);
    }

    private void onSubmitClicked() {
        if (listener.getSession().isSubmitted()) {
            listener.exit();
            return;
        }
        // The confirmation names how many questions are unanswered, or gives a plain confirmation
        // when all are answered.
        int unanswered = navigator().countUnanswered();
        String message = unanswered > 0 ? context.getString(R.string.submit_unanswered, unanswered)
                : context.getString(R.string.submit_confirm);
        AlertHelper.showConfirm(listener.getHostActivity(), message, context.getString(R.string.submit),
                context.getString(R.string.submit), this::finish, context.getString(R.string.cancel));
    }

    private void finish() {
        // Removed first so no queued tick adds time or submits again after this submission.
        clock.removeCallbacks(tick);
        // submit's result goes to the host before show redraws the screen with the session as
        // submit left it.
        listener.onPlaybackFinished(listener.getSession().submit());
        show();
    }
}
