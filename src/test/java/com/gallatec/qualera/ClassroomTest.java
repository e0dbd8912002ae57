/*
 * Exercises the classroom: the ClassroomActivity home grid of chosen subjects and its menus, and
 * the ClassroomSubjectActivity viewer that steps through a subject's materials and shows each in a
 * viewer chosen by its type. Progress, views and quiz attempts are stored in AppDB and read back
 * through query() on a worker thread; reports, downloads and the tutor chat are driven through
 * their dialogs. Each test starts a fresh StubServer whose URL goes into ProfileRepository. open()
 * builds the viewer for Biology with a material code and waits for its title before anything else
 * touches it.
 */
package com.gallatec.qualera;

import static com.gallatec.qualera.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.qualera.db.AppDB;
import com.qualera.db.LectureActivity;
import com.qualera.db.PlaybackRecord;
import com.qualera.db.ProfileRepository;
import com.qualera.em.QuestionRenderer;
import com.qualera.lec.LectureActivityHandler;
import com.qualera.lec.LectureResult;
import com.zenvotro.nicev.NicePdfViewer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import data.DatabaseReader;
import f4.MaterialDownloader;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ClassroomTest {
    private StubServer server;
    /**
     * Set by open() and kept so a test can take the viewer through pause, stop and destroy.
     */
    private ActivityController<ClassroomSubjectActivity> controller;
    private ClassroomSubjectActivity lecture;

    @Before
    public void start() throws Exception {
        server = new StubServer();
        ProfileRepository.getInstance().serverUrl = server.url();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * ShadowDialog is not reset here, so getShownDialogs() keeps counting every dialog shown
     * during the test.
     */
    private static void ok() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Looks up the AlertDialog's custom-view frame; its first child is the view the screen put in
     * the dialog, or null when the dialog has none.
     */
    private static View custom() {
        ViewGroup custom = dialog().findViewById(androidx.appcompat.R.id.custom);
        return custom == null ? null : custom.getChildAt(0);
    }

    private static String message() {
        return text(dialog().findViewById(android.R.id.message));
    }

    /**
     * Room work runs on a new single-thread executor while this thread blocks on get(); any
     * failure, including one thrown by the query, is rethrown as AssertionError carrying its
     * cause.
     */
    private static <T> T query(Callable<T> query) {
        try {
            return Executors.newSingleThreadExecutor().submit(query).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The viewer loads its materials asynchronously, so it is used only once the title view exists
     * and shows the expected title; a null material opens whichever one the viewer picks.
     */
    private void open(String material, String title) {
        controller = Robolectric.buildActivity(ClassroomSubjectActivity.class,
                new Intent().putExtra("subject", "Biology").putExtra("material", material)).setup();
        lecture = controller.get();
        waitFor(() -> lecture.findViewById(R.id.frag_file_title) != null && title().equals(title));
    }

    private View v(int id) {
        return lecture.findViewById(id);
    }

    private String title() {
        return text(v(R.id.frag_file_title));
    }

    private void click(int id) {
        v(id).performClick();
    }

    private static void menu(Activity activity, int id) {
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        ShadowLooper.idleMainLooper();
    }

    /**
     * The media container holds the viewer for the current material: PDF viewer, WebView,
     * VideoView, a message TextView or the quiz layout.
     */
    private View shown() {
        return ((ViewGroup) v(R.id.frag_media_container)).getChildAt(0);
    }

    private static RecyclerView grid(Activity home) {
        RecyclerView grid = home.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    /**
     * Measuring and laying out creates the child views so rows can be clicked; the cast expects a
     * RecyclerView.
     */
    private static RecyclerView laidOut(View list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return (RecyclerView) list;
    }

    @Test
    public void homeShowsTheChosenSubjectsChecksMaterialsOpensTheStudyPlanAndIntroducesItselfOnce() {
        ClassroomActivity home = Robolectric.buildActivity(ClassroomActivity.class).setup().get();
        // The introduction dialog appears on the first opening of the home screen.
        assertTrue(message().startsWith("Pick a subject"));
        RecyclerView grid = grid(home);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Clicking item 0 of the subject chooser and confirming removes one of the two subjects,
        // leaving Chemistry.
        menu(home, R.id.action_set_lecture_subjects);
        dialog().getListView().performItemClick(null, 0, 0);
        ok();
        assertEquals(1, grid.getAdapter().getItemCount());
        laidOut(grid).getChildAt(0).performClick();
        Intent tile = shadowOf(home).getNextStartedActivity();
        assertEquals("Chemistry", tile.getStringExtra("subject"));
        assertEquals("CHE1", tile.getStringExtra("material"));
        menu(home, R.id.action_check_if_lecture_material);
        dialog().getListView().performItemClick(null, 0, 0);
        // The check lists each material of the chosen subject as on this device or to download.
        assertTrue(message().contains("Osmosis explained: on this device\nMitosis diagram: to download"));

        ClassroomActivity again = Robolectric.buildActivity(ClassroomActivity.class).setup().get();
        assertEquals(1, grid(again).getAdapter().getItemCount());
        // The second home screen adds no dialog: the four are the introduction, the chooser, the
        // material list and its result, so the introduction showed only once.
        assertEquals(4, ShadowDialog.getShownDialogs().size());
        again.findViewById(R.id.study_plan_button).performClick();
        assertEquals(StudyPlanActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // while the catalog is still loading, the material menus say so instead of failing
        synchronized (DatabaseReader.class) {
            ClassroomActivity loading = Robolectric.buildActivity(ClassroomActivity.class).setup().get();
            menu(loading, R.id.action_list_lecture_materials);
            menu(loading, R.id.action_check_if_lecture_material);
            assertEquals("Unable to perform this task now",
                    text(loading.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text)));
            assertEquals(4, ShadowDialog.getShownDialogs().size());
        }
    }

    @Test
    public void viewerMovesThroughMaterialsSearchesFiltersAndShowsEachInItsViewer() {
        open("bio1", "Cell structure");
        // bio1 is a two-page PDF, so the PDF viewer is shown.
        assertEquals(2, ((NicePdfViewer) shown()).getPageCount());
        // page 1 of 2 in view is recorded as soon as it is shown
        assertEquals(50, ((LectureActivity) lecture.getHandler().getMaterialMap().get(lecture.getMaterial())).completionLevel);
        assertEquals(View.INVISIBLE, v(R.id.frag_prev_button).getVisibility());
        click(R.id.frag_next_button);
        assertEquals("The cell membrane", title());
        assertTrue(shadowOf((WebView) shown()).getLastLoadedUrl().endsWith("/membrane.html"));

        click(R.id.frag_file_title);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((SearchView) sheet.findViewById(R.id.search_view)).setQuery("wav", false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView list = laidOut(sheet.findViewById(R.id.file_list_rv));
        assertEquals(1, list.getAdapter().getItemCount());
        ((ViewGroup) list.getChildAt(0).findViewById(R.id.materialContainer)).getChildAt(0).performClick();
        assertEquals("Osmosis explained", title());
        assertTrue(shown() instanceof VideoView);

        // BIO9 is the last material, so next is hidden; stepping back shows the locked test and
        // the subscriber-only material as messages instead of a viewer.
        open("BIO9", "Key terms");
        assertEquals(View.INVISIBLE, v(R.id.frag_next_button).getVisibility());
        assertEquals("Key terms (Flashcards) cannot be shown in the app.", text(shown()));
        click(R.id.frag_prev_button);
        assertEquals("End of term test is locked.", text(shown()));
        click(R.id.frag_prev_button);
        assertTrue(text(shown()).startsWith("Evolution is for subscribers."));
        menu(lecture, R.id.action_change_class);
        // Item 1 of the class list goes back to "Cell structure".
        dialog().getListView().performItemClick(null, 1, 0);
        assertEquals("Cell structure", title());
    }

    @Test
    public void aReportOverNoMaterialsStillArrives() {
        LectureResult[] report = new LectureResult[1];
        // An empty material list with no records still calls back, with completion 0.
        LectureActivityHandler.buildReport(List.of(), "BIO", Map.of(), result -> report[0] = (LectureResult) result);
        waitFor(() -> report[0] != null);
        assertEquals(0, report[0].completionLevel);
    }

    private static LectureActivity stored(String code) {
        return query(() -> AppDB.getInstance().lectureActivityDao().getByMaterialCodes(List.of(code)).get(0));
    }

    @Test
    public void viewsAndCompletionAreKeptPerMaterialAndCompletionOnlyRisesTo100() {
        open("bio2", "The cell membrane");
        // "The cell membrane" is recorded at 100 once it is shown as a single-page document, so
        // reporting 40 leaves it at 100.
        lecture.reportProgress(40);
        click(R.id.frag_next_button);
        // Reporting 150 on BIO3 is stored as 100, the top of the range.
        lecture.reportProgress(150);
        // Destroying the viewer lets its progress be written; the stored rows are polled because
        // the writes finish later.
        controller.pause().stop().destroy();
        waitFor(() -> stored("BIO3").completionLevel == 100);
        assertEquals(100, stored("BIO2").completionLevel);
        assertEquals(1, stored("BIO2").viewCount);
        open(null, "Osmosis explained");
        // Index 1 of the material list is "The cell membrane"; its record reloaded in a new viewer
        // keeps 100.
        Object membrane = lecture.getHandler().getMaterials().get(1);
        assertEquals(100, ((LectureActivity) lecture.getHandler().getMaterialMap().get(membrane)).completionLevel);
    }

    @Test
    public void saveShowsTheClassReportAndSyncTheProgressReportWhoseShareSharesAPicture() {
        open("bio2", "The cell membrane");
        menu(lecture, R.id.action_save);
        waitFor(() -> dialog() != null && custom() != null);
        // The class report is HTML in a WebView inside the dialog; each row holds number, title,
        // type, completion and view count, and the quiz row shows 0%.
        String report = shadowOf((WebView) custom()).getLastLoadDataWithBaseURL().data;
        assertTrue(report.contains("<td>2</td><td>The cell membrane</td><td>Document</td><td>100%</td><td>1</td>"));
        assertTrue(report.contains("<td>1</td><td>Cells quiz</td><td>0%</td>"));

        menu(lecture, R.id.action_sync);
        waitFor(() -> dialog().findViewById(R.id.desc_text_view) != null);
        assertEquals("11%", text(dialog().findViewById(R.id.desc_text_view)));
        ok();
        // The started intent is a chooser; the share intent it wraps sends a PNG.
        Intent share = shadowOf(lecture).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
    }

    private void post(String message) {
        WebView web = (WebView) v(R.id.question_web);
        ((QuestionRenderer.JsBridge) shadowOf(web).getJavascriptInterface("AppBridge")).postMessage("\"" + message + "\"");
        ShadowLooper.idleMainLooper();
    }

    /**
     * Waits until the quiz layout's child at that index is shown before clicking: index 1 starts
     * the quiz, index 2 brings back the stored result.
     */
    private void quizButton(int button) {
        waitFor(() -> ((ViewGroup) shown()).getChildAt(button).isShown());
        ((ViewGroup) shown()).getChildAt(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Answers both questions of the quiz, submits and confirms the submission dialog.
     */
    private void takeQuiz(String first, String second) {
        quizButton(1);
        post(first);
        click(R.id.next_button);
        post(second);
        click(R.id.submit_button);
        ok();
    }

    private static PlaybackRecord attempts() {
        return query(() -> AppDB.getInstance().lectureProgressDao().getByMaterialCode("BIO5"));
    }

    @Test
    public void quizRecordsFirstAndBestAttemptsLogsANewHighScoreAndResumesFromTheCache() {
        open("bio5", "Cells quiz");
        // Option 1 on both questions gives full marks, logs a NEW_SCORE event for Classroom and
        // sets completion to 100.
        takeQuiz("option:1", "option:1");
        waitFor(() -> !ShadowLog.getLogsForTag("EventLogger").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("EventLogger").get(0).msg.startsWith("NEW_SCORE [Classroom]"));
        assertEquals(100, ((LectureActivity) lecture.getHandler().getMaterialMap().get(lecture.getMaterial())).completionLevel);
        click(R.id.submit_button);
        takeQuiz("option:2", "option:1");
        // The second attempt raises the session count to 2 and logs a second event.
        waitFor(() -> attempts().sessionCount == 2);
        waitFor(() -> ShadowLog.getLogsForTag("EventLogger").size() == 2);
        menu(lecture, R.id.action_sync);
        waitFor(() -> dialog().findViewById(R.id.desc_text_view) != null);
        ViewGroup report = (ViewGroup) ((ViewGroup) custom()).getChildAt(0);
        // completed tests (the flashcards are a file), then the first and best scores in marks of all quizzes' 2 + 10
        assertEquals("1/2", text(report.getChildAt(2).findViewById(R.id.desc_text_view)));
        assertEquals("1/12", text(report.getChildAt(3).findViewById(R.id.desc_text_view)));
        assertEquals("2/12", text(report.getChildAt(4).findViewById(R.id.desc_text_view)));
        click(R.id.submit_button);
        quizButton(2);
        // Reopening with index 2 shows the stored 100.0% result.
        assertTrue(text(v(R.id.lecture_status)).startsWith("Score: 100.0%"));
    }

    @Test
    public void missingMaterialsDownloadFromTheServerAndOpenAndPresentOnesSaySo() {
        open("bio4", "Mitosis diagram");
        RecyclerView rows = laidOut(shown());
        menu(lecture, R.id.action_download_range);
        ViewGroup range = (ViewGroup) custom();
        ((Spinner) range.getChildAt(0)).setSelection(3);
        ((Spinner) range.getChildAt(1)).setSelection(3);
        ok();
        waitFor(() -> new File(lecture.getFilesDir(), "mitosis.png").exists() && !MaterialDownloader.isDownloading("mitosis.png"));
        rows.getChildAt(0).findViewById(R.id.actionButton).performClick();
        // The row's action button on a file already present says so, and the material now opens in
        // a WebView.
        assertEquals("mitosis.png has already been downloaded.", message());
        assertTrue(shown() instanceof WebView);

        menu(lecture, R.id.action_download_missing_materials);
        // Only Genetics notes is still missing, 93 B; after confirming, it is downloaded and
        // opened from the app's files directory.
        assertTrue(message().startsWith("You are about to download 1 class materials via the internet. The total size is 93 B."));
        ok();
        waitFor(() -> title().equals("Genetics notes"));
        assertTrue(shadowOf((WebView) shown()).getLastLoadedUrl().endsWith("/files/genetics.txt"));
    }

    /**
     * A sent question adds two messages, the user's and the reply, so the reply is the child at
     * the old count plus one.
     */
    private static String ask(String question) {
        Dialog chat = ShadowDialog.getLatestDialog();
        ViewGroup messages = chat.findViewById(R.id.chatMessages);
        int count = messages.getChildCount();
        ((EditText) chat.findViewById(R.id.chatInput)).setText(question);
        chat.findViewById(R.id.chatSend).performClick();
        waitFor(() -> messages.getChildCount() == count + 2);
        return text(messages.getChildAt(count + 1));
    }

    @Test
    public void chatButtonOpensTheTutorOnTheMaterialAndAQuizGivesTheLessonThenTheReviewPrompt() {
        open("bio2", "The cell membrane");
        click(R.id.chat_imgv);
        assertTrue(ask("Why?").contains("with the lesson \"The cell membrane\""));
        click(R.id.frag_next_button);
        // The material after the membrane has no chat button.
        assertEquals(View.GONE, v(R.id.chat_imgv).getVisibility());
        click(R.id.frag_next_button);
        click(R.id.frag_next_button);
        int shown = ShadowDialog.getShownDialogs().size();
        quizButton(1);
        // Starting the quiz shows no dialog.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        click(R.id.chat_imgv);
        // During a quiz the tutor is told to give hints, not the answer.
        assertTrue(ask("Hint?").contains("Guide them with hints and do not give the answer away."));
        post("option:2");
        click(R.id.next_button);
        click(R.id.submit_button);
        ok();
        click(R.id.prev_button);
        click(R.id.chat_imgv);
        // After submitting and going back a question, the chat opens already holding two messages.
        waitFor(() -> ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.chatMessages)).getChildCount() == 2);
        // In review the tutor is given the correct answer B to explain.
        assertTrue(ask("Why B?").contains("The answer is B. The membrane is partially permeable. Explain why."));
    }
}
