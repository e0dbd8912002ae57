/*
 * Covers taking an exam and what follows from it: choosing an exam and year in SelectExamActivity,
 * answering in the question WebView through its JavaScript bridge, submitting, and then finding
 * the result in ResultHistoryActivity and the saved question in BookmarkActivity. It also checks
 * history sorting, the analysis dialogs, clearing, and the AnalysisActivity tile. History tests
 * write results directly with ResultTable.save, each with a PlaybackState encoding of its answered
 * ExaminerQuestion list. page() recovers the rendered question from the last JavaScript the
 * renderer evaluated.
 */
package com.gallatec.qualera;

import static com.gallatec.qualera.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.qualera.db.AppDB;
import com.qualera.db.ResultTable;
import com.qualera.em.QuestionRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import P3.ExaminerQuestion;
import P3.PlaybackState;

@RunWith(RobolectricTestRunner.class)
public class ExamTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the latest dialog once and gives "" when it has no message view, so dialogs filled
     * asynchronously are read inside waitFor.
     */
    private static String dialogMessage() {
        TextView message = dialog().findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    private static void click(int button) {
        dialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The question page the renderer last wrote. */
    private static String page(WebView web) throws Exception {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String script = shadowOf(web).getLastEvaluatedJavascript();
        return URLDecoder.decode(script.substring(15, script.length() - 3), "UTF-8");
    }

    private static void post(WebView web, String message) {
        ((QuestionRenderer.JsBridge) shadowOf(web).getJavascriptInterface("AppBridge")).postMessage("\"" + message + "\"");
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void examIsTakenSubmittedAndFoundInHistoryAndItsSavedQuestionInBookmarks() throws Exception {
        SelectExamActivity exam = Robolectric.buildActivity(SelectExamActivity.class).setup().get();
        ListView exams = (ListView) exam.getSupportFragmentManager().findFragmentByTag("SelectExam").getView();
        assertEquals(2, exams.getCount());
        exams.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        ((Spinner) exam.findViewById(R.id.year_spinner)).setSelection(1);
        exam.findViewById(R.id.start_button).performClick();
        assertTrue(dialogMessage().contains("limited to a single year"));
        click(DialogInterface.BUTTON_POSITIVE);
        ShadowLooper.idleMainLooper();

        WebView web = exam.findViewById(R.id.question_web);
        assertTrue(page(web).contains("Solve for x: 2x + 3 = 11"));
        assertEquals("Question 1 of 3", text(exam, R.id.lecture_status));
        // Option 2 is answered and the question bookmarked with the save button before moving on.
        post(web, "option:2");
        exam.findViewById(R.id.save_button).performClick();
        exam.findViewById(R.id.next_button).performClick();
        post(web, "option:1");
        exam.findViewById(R.id.next_button).performClick();
        assertTrue(page(web).contains("<input type=\"text\" id=\"answer\""));
        post(web, "answer:(x-3)(x+3); x=3 or x=-3");

        exam.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("The exam is still running; your answers will be lost.", dialogMessage());
        // Cancelling the back-press warning keeps the exam running so it can still be submitted.
        click(DialogInterface.BUTTON_NEGATIVE);
        exam.findViewById(R.id.submit_button).performClick();
        assertEquals("Submit your answers?", dialogMessage());
        click(DialogInterface.BUTTON_POSITIVE);
        // Two of three answers are right, which is 66.7%; the time starts with "00:0" because the
        // run takes under ten seconds.
        assertTrue(text(exam, R.id.lecture_status).startsWith("Score: 66.7% · Time: 00:0"));
        assertTrue(page(web).contains("Explanation"));
        exam.findViewById(R.id.prev_button).performClick();
        // Going back from the last question shows the second, answered with option 1, marked wrong
        // with B as its answer.
        assertTrue(page(web).contains("svg-icon wrong"));
        assertEquals("Correct answer: B", text(exam, R.id.answer_text));

        ResultHistoryActivity history = Robolectric.buildActivity(ResultHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.result_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("Mathematics · 66.7%", ((TextView) list.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.title)).getText().toString());
        String[] takenUnder = new String[1];
        // The exam name is read on another thread because Room rejects main-thread queries by
        // default.
        Thread read = new Thread(() -> takenUnder[0] = AppDB.getInstance().resultDao().list().get(0).exam);
        read.start();
        read.join();
        assertEquals("WASSCE", takenUnder[0]);

        BookmarkActivity saved = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        ListView bookmarks = saved.findViewById(R.id.bookmark_list);
        waitFor(() -> bookmarks.getAdapter() != null && bookmarks.getCount() == 1);
        // The bookmark title joins exam, subject, year and question number.
        assertEquals("WASSCE Mathematics · 2019 Q1", bookmarks.getItemAtPosition(0));
        bookmarks.performItemClick(null, 0, 0);
        assertTrue(dialogMessage().startsWith("Solve for x: 2x + 3 = 11\nA. 3\nB. 4"));
        assertTrue(dialogMessage().contains("Correct answer: B"));
    }

    /**
     * The answered questions and the time used are encoded into data, which the topic analysis
     * reads back.
     */
    private static void saveResult(String subjects, double score, int time, long date, ExaminerQuestion... answered) {
        ResultTable result = new ResultTable();
        result.subjects = subjects;
        result.score = score;
        result.timeUsed = time;
        result.dateTaken = date;
        result.data = new PlaybackState(Arrays.asList(answered), time).encode();
        ResultTable.save(result);
    }

    /**
     * answer holds the model answer and the typed text the candidate's, and the two are compared
     * when topics are marked.
     */
    private static ExaminerQuestion question(String topic, String answer, String typed) {
        ExaminerQuestion question = new ExaminerQuestion();
        question.topic = topic;
        question.answer = answer;
        question.setAnswerText(typed);
        return question;
    }

    private static String firstTitle(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void historySortsAnalysesAndClears() {
        ResultHistoryActivity history = Robolectric.buildActivity(ResultHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.result_list);
        waitFor(() -> history.findViewById(R.id.empty_view).isShown());
        assertEquals(history.getString(R.string.empty_text), text(history, R.id.empty_view));

        // Dates 1000, 3000 and 2000 add the results out of order; the 150 one is both the newest
        // and the highest.
        saveResult("Mathematics", 50, 300, 1000, question("Algebra", "10", "10"), question("Algebra", "7", "8"));
        saveResult("English Language,Mathematics", 150, 200, 3000, question("Lexis", "frank", "Frank"));
        saveResult("Mathematics", 80, 100, 2000, question("Essay", "A long model answer that is never marked by matching", "x"));
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("English Language,Mathematics · 150.0%", firstTitle(list));
        // Sorting by average score divides each score by its subject count: 150 over two is 75,
        // below 80, so the 80 result moves first.
        history.onOptionsItemSelected(new RoboMenuItem(R.id.action_average_score));
        assertEquals("Mathematics · 80.0%", firstTitle(list));
        history.onOptionsItemSelected(new RoboMenuItem(R.id.action_score));
        assertEquals("English Language,Mathematics · 150.0%", firstTitle(list));

        history.onOptionsItemSelected(new RoboMenuItem(R.id.action_analysis));
        waitFor(() -> dialog() != null && dialogMessage().startsWith("Exams taken: 3"));
        // English Language appears once, at 150/2 = 75.0; Mathematics averages 50, 75 and 80 to
        // 68.3.
        assertTrue(dialogMessage().contains("English Language: 75.0% average over 1 exam(s)"));
        assertTrue(dialogMessage().contains("Mathematics: 68.3% average over 3 exam(s)"));

        history.onOptionsItemSelected(new RoboMenuItem(R.id.action_subject_analysis));
        dialog().getListView().performItemClick(null, 1, 1);
        waitFor(() -> dialogMessage().startsWith("Mathematics"));
        // The first Mathematics exam by date scored 50 and the latest 75, a change of 25.0 points.
        assertTrue(dialogMessage().contains("Change since the first exam: 25.0 points"));

        history.onOptionsItemSelected(new RoboMenuItem(R.id.action_course_analysis));
        dialog().getListView().performItemClick(null, 1, 1);
        waitFor(() -> dialogMessage().startsWith("Mathematics by topic"));
        // Algebra's 10 matches and 8 does not; "Frank" counts as right for "frank", so case is
        // ignored; Lexis appears because its result includes Mathematics, and the essay, never
        // marked by matching, is left out.
        assertTrue(dialogMessage().contains("Algebra: 1 of 2 right (50.0%)\nLexis: 1 of 1 right (100.0%)"));

        history.onOptionsItemSelected(new RoboMenuItem(R.id.action_clear));
        click(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        saveResult("Biology", 0, 60, 4000, question("Essay", "A long model answer that is never marked by matching", ""));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        history.onOptionsItemSelected(new RoboMenuItem(R.id.action_course_analysis));
        dialog().getListView().performItemClick(null, 0, 0);
        // With only the essay left, Biology has no marked answer.
        waitFor(() -> dialogMessage().equals("No marked answer is available for Biology."));
    }

    @Test
    public void analysisTileShowsTheOverallAnalysisOrWhyNot() {
        AnalysisActivity empty = Robolectric.buildActivity(AnalysisActivity.class).setup().get();
        // An empty database gives the no-result message; a single saved result of 40 is then
        // analysed.
        waitFor(() -> text(empty, R.id.analysis_text).equals("No result is available."));
        saveResult("Mathematics", 40, 90, 1000);
        AnalysisActivity analysis = Robolectric.buildActivity(AnalysisActivity.class).setup().get();
        waitFor(() -> text(analysis, R.id.analysis_text).startsWith("Exams taken: 1\nAverage score: 40.0%"));
    }
}
