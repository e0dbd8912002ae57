/*
 * Tests the question bank's report and search screens. In the report, the chosen subject
 * repopulates the year spinner, a click starts the report with subject and year extras, and the
 * report loads its question list in the background before showing HTML. Questions other than the
 * first are restricted while the app is not activated. Search is checked for an empty query,
 * matches with their type and category, no matches, each search mode's field and the topic filter,
 * with results awaited by polling the adapter count.
 */
package com.gallatec.qualera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class QuestionBankTest {

    private static String shownHtml(WebView web) {
        // Idles first so any posted load has happened before the last loaded HTML is read.
        ShadowLooper.idleMainLooper();
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void reportForChosenSubjectAndYearListsItsQuestions() {
        ExaminerActivity home = Robolectric.buildActivity(ExaminerActivity.class).setup().get();
        Spinner subjects = home.findViewById(R.id.spinner_subjects);
        Spinner years = home.findViewById(R.id.spinner_year);
        subjects.setSelection(1);
        ShadowLooper.idleMainLooper();
        // Subject 1 has one year and subject 0 has two. Each subject change repopulates the year
        // spinner, and 2020 ends up selected both times.
        assertEquals(1, years.getCount());
        assertEquals("2020", years.getSelectedItem());
        subjects.setSelection(0);
        ShadowLooper.idleMainLooper();
        assertEquals(2, years.getCount());
        assertEquals("2020", years.getSelectedItem());
        home.findViewById(R.id.generate_report_button).performClick();

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals("Mathematics", started.getStringExtra("subject"));
        assertEquals("2020", started.getStringExtra("year"));
        ExaminerContentActivity report = Robolectric.buildActivity(ExaminerContentActivity.class, started).setup().get();
        View loading = report.findViewById(R.id.loading_container);
        // The report loads in the background, and the loading container hides once the question
        // list is ready.
        TestSupport.waitFor(() -> loading.getVisibility() == View.GONE);
        Spinner questions = report.findViewById(R.id.spinner_question);
        assertEquals(2, questions.getCount());
        // Each entry is a section and a question number joined by a single backslash, written
        // escaped in Java.
        assertEquals("Section A\\Q1", questions.getItemAtPosition(0));
        assertEquals("Section B\\Q2", questions.getItemAtPosition(1));
        WebView web = report.findViewById(R.id.web_view);
        assertTrue(shownHtml(web).contains("Find the mean of 4, 7, 9 and 12."));

        questions.setSelection(1);
        String restricted = shownHtml(web);
        assertTrue(restricted.contains("Please activate this app to view question"));
        // The restricted page shows the activation notice and none of that question's text.
        assertFalse(restricted.contains("semicircle"));
    }

    @Test
    public void searchShowsMatchesWithCategoryOrTellsWhatIsWrong() {
        QuestionSearchActivity search = Robolectric.buildActivity(QuestionSearchActivity.class).setup().get();
        EditText query = search.findViewById(R.id.queryInput);
        RecyclerView results = search.findViewById(R.id.resultsList);
        search.findViewById(R.id.searchButton).performClick();
        // Searching with an empty query shows a dialog rather than running a search.
        assertEquals("Provide a question", dialogMessage());

        query.setText("triangle");
        search.findViewById(R.id.searchButton).performClick();
        TestSupport.waitFor(() -> results.getAdapter().getItemCount() > 0);
        results.measure(0, 0);
        // Lays out the list so view holders exist to read.
        results.layout(0, 0, 1000, 2000);
        View first = results.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(2, results.getAdapter().getItemCount());
        assertEquals("What is the sum of the interior angles of a triangle?",
                ((TextView) first.findViewById(R.id.title)).getText().toString());
        // The subtitle is the question type and category joined by a middle dot.
        assertEquals("Objective · Geometry", ((TextView) first.findViewById(R.id.subtitle)).getText().toString());
        View second = results.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Theory · Geometry", ((TextView) second.findViewById(R.id.subtitle)).getText().toString());

        query.setText("photosynthesis");
        // The keyboard's search action triggers the same search as the button.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor(() -> results.getAdapter().getItemCount() == 0);
        assertEquals("No question has the search terms provided. Change the mode or question and try again.",
                dialogMessage());

        // each mode searches its own field, within the chosen topic
        Spinner topics = search.findViewById(R.id.topicSpinner);
        Spinner modes = search.findViewById(R.id.searchModeSpinner);
        modes.setSelection(2); // Search Explanation
        query.setText("Squares");
        search.findViewById(R.id.searchButton).performClick();
        TestSupport.waitFor(() -> results.getAdapter().getItemCount() == 1);
        results.layout(0, 0, 1000, 2000);
        assertEquals("x2 - 9 is a difference of two squares.", ((TextView) results
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title)).getText().toString());
        // The same query, "Squares", finds nothing when only question text is searched.
        modes.setSelection(1); // Search Question
        search.findViewById(R.id.searchButton).performClick();
        TestSupport.waitFor(() -> results.getAdapter().getItemCount() == 0);
        modes.setSelection(3); // Search Topic
        query.setText("algebra");
        search.findViewById(R.id.searchButton).performClick();
        TestSupport.waitFor(() -> results.getAdapter().getItemCount() == 2);
        // Choosing topic index 2 narrows the "algebra" topic search from two results to none.
        topics.setSelection(2); // Geometry
        search.findViewById(R.id.searchButton).performClick();
        TestSupport.waitFor(() -> results.getAdapter().getItemCount() == 0);
    }
}
