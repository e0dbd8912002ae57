/*
 * Drives the challenge screens against a StubServer: the round list and round details in
 * ChallengeActivity, the round scoreboard with its section filter, search and analysis dialogs,
 * and the exam leaderboard fed from locally stored results. Each test gets a fresh server whose
 * URL, with user id "me", goes into the shared ProfileRepository singleton. Other users' results
 * are either sent through ResultSubmitter under their own id or put straight into the server's
 * boards and rounds maps. Dialog helpers read the latest dialog from ShadowDialog, and waitFor
 * polls until background replies have reached the UI.
 */
package com.gallatec.qualera;

import static com.gallatec.qualera.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualera.db.AppDB;
import com.qualera.db.ProfileRepository;
import com.qualera.db.ResultTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import stubs.StubServer;
import sync.ResultSubmitter;

@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {
    private StubServer server;

    /**
     * "me" is the user whose rank and remarks the screens show; submitRound puts it back after
     * sending for anyone else.
     */
    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        ProfileRepository.getInstance().serverUrl = server.url();
        ProfileRepository.getInstance().userId = "me";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Sends user's round 1 result: right and asked answers in Mathematics, then in English Language. */
    private static void submitRound(String user, double score, int seconds, int... counts) {
        // The shared user id is switched only for the send, so the server files the result under
        // user; it returns to "me" once the callback has run.
        ProfileRepository.getInstance().userId = user;
        // A one-element array lets the callback lambda set a flag that the polling condition can
        // read.
        boolean[] done = new boolean[1];
        // For submitRound("ama", 75, 100, 2, 2, 1, 2) the detail string is
        // {"topics":{"Mathematics":[2,2],"English Language":[1,2]}}; fewer than four counts throw
        // ArrayIndexOutOfBoundsException.
        new ResultSubmitter().submit(1, score, seconds, String.format("{\"topics\":{\"Mathematics\":[%d,%d],"
                + "\"English Language\":[%d,%d]}}", counts[0], counts[1], counts[2], counts[3]), result -> done[0] = true);
        waitFor(() -> done[0]);
        ProfileRepository.getInstance().userId = "me";
    }

    /**
     * Keys take the form exam/subject, as in "WASSCE/Mathematics"; a missing board is created
     * empty so scores can be seeded before a screen asks for them.
     */
    private Map<String, Double> board(String key) {
        return server.boards.computeIfAbsent(key, k -> new ConcurrentHashMap<>());
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Polls until a showing dialog has a non-empty message, so a reply that arrives later is still
     * caught; a dialog with no message keeps the wait going.
     */
    private static String dialogMessage() {
        String[] message = {""};
        waitFor(() -> {
            TextView view = dialog() == null || !dialog().isShowing() ? null : dialog().findViewById(android.R.id.message);
            message[0] = view == null ? "" : view.getText().toString();
            return !message[0].isEmpty();
        });
        return message[0];
    }

    /**
     * Resetting ShadowDialog after the click means the next dialogMessage() can only see a dialog
     * shown afterwards, not this one again.
     */
    private static void click(int button) {
        dialog().getButton(button).performClick();
        ShadowDialog.reset();
        ShadowLooper.idleMainLooper();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * RecyclerView binds rows only once measured and laid out, so fixed 1000×2000 bounds are
     * applied before position 0 is read.
     */
    private static String firstRow(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return text(list.findViewHolderForAdapterPosition(0).itemView, R.id.title);
    }

    private static View round(FragmentManager fragments) {
        return fragments.findFragmentByTag("ROUND").getView();
    }

    /**
     * The first idle commits the ROUND fragment before its start button is looked up; the second
     * lets one second of delayed work run.
     */
    private static void startRound(FragmentManager fragments, int row) {
        ((ListView) fragments.findFragmentByTag("MAIN").getView()).performItemClick(null, row, 0);
        ShadowLooper.idleMainLooper();
        round(fragments).findViewById(R.id.startRound).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static ChallengeScoreboardActivity openBoard() {
        return Robolectric.buildActivity(ChallengeScoreboardActivity.class, new Intent().putExtra("round", 1)).setup().get();
    }

    @Test
    public void roundIsListedDetailedNotStartedWithoutAccessAndOpensItsScoreboard() {
        ChallengeActivity challenge = Robolectric.buildActivity(ChallengeActivity.class).setup().get();
        FragmentManager fragments = challenge.getSupportFragmentManager();
        // The MAIN fragment is added asynchronously, so the list is read only after it appears.
        waitFor(() -> fragments.findFragmentByTag("MAIN") != null);
        ShadowLooper.idleMainLooper();
        ListView rounds = (ListView) fragments.findFragmentByTag("MAIN").getView();
        assertEquals(2, rounds.getCount());
        challenge.onOptionsItemSelected(new RoboMenuItem(R.id.act_take_Challenge));
        assertTrue(dialogMessage().startsWith("Compete with other candidates round by round."));
        click(AlertDialog.BUTTON_POSITIVE);

        startRound(fragments, 0);
        assertTrue(text(round(fragments), R.id.roundDetails).contains("Sections: Mathematics (2), English Language (1)\n"
                + "Time allowed: 10:00\n\nNot taken yet."));
        // No fragment tagged "Test" after pressing start means no round began, and the empty
        // rounds map below shows nothing reached the server.
        assertNull(fragments.findFragmentByTag("Test"));

        round(fragments).findViewById(R.id.roundScoreboard).performClick();
        assertEquals(1, shadowOf(challenge).getNextStartedActivity().getIntExtra("round", 0));
        assertTrue(server.rounds.isEmpty());
    }

    @Test
    public void scoreboardRanksBySectionFiltersAnalysesShowsTheUsersSentResultAndRefreshes() {
        // Ama gets 75 with 2/2 in Mathematics and 1/2 in English Language, Kofi 50 with 1/2 and
        // 2/2, so Ama leads overall and Kofi leads in English.
        submitRound("ama", 75, 100, 2, 2, 1, 2);
        submitRound("kofi", 50, 90, 1, 2, 2, 2);
        ChallengeScoreboardActivity board = openBoard();
        RecyclerView list = board.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("#1  ama", firstRow(list));
        // "me" has sent nothing yet, so no rank is shown.
        assertEquals("Your Rank: --", text(board.getWindow().getDecorView(), R.id.txtRank));
        ((Spinner) board.findViewById(R.id.spinnerSections)).setSelection(2);
        waitFor(() -> firstRow(list).equals("#1  kofi"));

        SearchView search = board.findViewById(R.id.ScoreBoard_search);
        // "AM" matches only ama; the 500 ms idle lets the delayed filter run.
        search.setQuery("AM", false);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(1, list.getAdapter().getItemCount());
        board.onOptionsItemSelected(new RoboMenuItem(R.id.scrBrdAverage));
        // The analysis covers the filtered rows only: with English Language selected, ama's 1 of 2
        // gives the 50.0 average.
        assertTrue(dialogMessage().startsWith("English Language: 1 participant(s)\nAverage score: 50.0"));
        click(AlertDialog.BUTTON_POSITIVE);
        board.onOptionsItemSelected(new RoboMenuItem(R.id.scrBrdRemarks));
        assertEquals("You have no result on this scoreboard to remark on.", dialogMessage());
        click(AlertDialog.BUTTON_POSITIVE);

        // The user's round result, once the server accepts it, is on the next scoreboard opened.
        submitRound("me", 66.7, 80, 1, 2, 2, 2);
        ChallengeScoreboardActivity next = openBoard();
        View screen = next.getWindow().getDecorView();
        waitFor(() -> text(screen, R.id.txtRank).equals("Your Rank: 2/3"));
        ((Spinner) next.findViewById(R.id.spinnerSections)).setSelection(2);
        waitFor(() -> text(screen, R.id.txtRank).equals("Your Rank: 1/3"));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        next.onOptionsItemSelected(new RoboMenuItem(R.id.scrBrdMark));
        // Two of the three English scores, 100 and 100, reach 80, which is 66.7%.
        assertTrue(dialogMessage().startsWith("English Language: marks of 3 participant(s)\n80 and above: 2 (66.7%)"));
        click(AlertDialog.BUTTON_POSITIVE);
        next.onOptionsItemSelected(new RoboMenuItem(R.id.scrBrdRemarks));
        // Averages take all three users: Mathematics (100+50+50)/3 = 66.7, English Language
        // (50+100+100)/3 = 83.3.
        assertEquals("Mathematics: you scored 50.0, the average is 66.7 (below average)\n"
                + "English Language: you scored 100.0, the average is 83.3 (at or above average)", dialogMessage());
        click(AlertDialog.BUTTON_POSITIVE);

        // Copying Ama's round entry under a new name adds a fourth participant that only the
        // refresh can pick up.
        server.rounds.get(1).put("yaw", server.rounds.get(1).get("ama"));
        next.onOptionsItemSelected(new RoboMenuItem(R.id.scrBrdRefresh));
        assertEquals("Fetch the latest scores from the server?", dialogMessage());
        click(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> text(screen, R.id.txtRank).equals("Your Rank: 1/4"));

        // With no active network, the confirmed refresh reports the missing connection in a
        // dialog.
        shadowOf(next.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        next.onOptionsItemSelected(new RoboMenuItem(R.id.scrBrdRefresh));
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("No access to the internet.", dialogMessage());
    }

    @Test
    public void leaderboardSubmitsEachExamsAverageRanksAnalysesRefreshesAndDropsTheAnswerAfterLeaving() throws Exception {
        board("Exam Practice/__ALL__").put("ama", 75.0);
        board("WASSCE/Mathematics").put("kofi", 20.0);
        ResultTable wassce = new ResultTable();
        wassce.exam = "WASSCE";
        wassce.subjects = "Mathematics,English Language";
        wassce.score = 120;
        ResultTable neco = new ResultTable();
        neco.exam = "NECO";
        neco.subjects = "Mathematics";
        neco.score = 30;
        // The inserts run on another thread because Room rejects database work on the main thread
        // by default.
        Thread insert = new Thread(() -> {
            AppDB.getInstance().resultDao().insert(wassce);
            AppDB.getInstance().resultDao().insert(neco);
        });
        insert.start();
        insert.join();

        ActivityController<LeaderboardActivity> controller = Robolectric.buildActivity(LeaderboardActivity.class).setup();
        LeaderboardActivity leaderboard = controller.get();
        View screen = leaderboard.getWindow().getDecorView();
        Spinner subjects = leaderboard.findViewById(R.id.subject_select);
        assertEquals("All Subjects", subjects.getItemAtPosition(0));
        waitFor(() -> text(screen, R.id.rank).equals("Your Rank: 2/2"));
        // The overall figure sent is the mean of per-subject scores: WASSCE's 120 over two
        // subjects gives 60 and NECO's 30 over one gives 30, so 45, below ama's 75.
        assertEquals(45.0, server.boards.get("Exam Practice/__ALL__").get("me"), 0);

        ((Spinner) leaderboard.findViewById(R.id.exam)).setSelection(1);
        waitFor(() -> text(screen, R.id.rank).equals("Your Rank: 1/2"));
        assertEquals(60.0, server.boards.get("WASSCE/Mathematics").get("me"), 0);
        leaderboard.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_information));
        assertTrue(dialogMessage().startsWith("Mathematics: 2 participant(s)\nAverage score: 40.0\nHighest score: 60.0"));
        click(AlertDialog.BUTTON_POSITIVE);
        leaderboard.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_question_stats));
        assertTrue(dialogMessage().startsWith("Mathematics: marks of 2 participant(s)\n80 and above: 0"));
        click(AlertDialog.BUTTON_POSITIVE);

        // Kofi's new 90 is seen only after the refresh, which drops "me" to 2/2.
        board("WASSCE/Mathematics").put("kofi", 90.0);
        leaderboard.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_refresh));
        waitFor(() -> text(screen, R.id.rank).equals("Your Rank: 2/2"));
        ((Spinner) leaderboard.findViewById(R.id.exam)).setSelection(2);
        waitFor(() -> text(screen, R.id.rank).equals("Your Rank: 1/1"));
        assertEquals(30.0, server.boards.get("NECO/Mathematics").get("me"), 0);

        // The list shown before the last refresh is kept to check that the cancelled reply never
        // replaced it: destroying records the pending key as cancelled, the set later empties, and
        // the entries are still the same object.
        List shown = leaderboard.viewModel.getEntries().getValue();
        leaderboard.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_refresh));
        String pending = leaderboard.viewModel.pendingKey;
        controller.pause().stop().destroy();
        assertTrue(AppController.getInstance().cancelledRequests.contains(pending));
        waitFor(() -> AppController.getInstance().cancelledRequests.isEmpty());
        assertSame(shown, leaderboard.viewModel.getEntries().getValue());
    }
}
