/*
 * Exercises the tutor chat dialog opened from StartActivity against a local StubServer, whose URL
 * goes into ProfileRepository's singleton before the activity is built. ask() types a question,
 * clicks send and waits until the question and its reply are both listed or the status stops
 * starting with "The tutor", so it returns on success and on failure alike. The stub's reply
 * echoes the model, the question, the prompt and the number of earlier messages read, which lets
 * the assertions check the settings and context the app sent. A new LectureSettings, read after
 * each step, shows what the app stored.
 */
package com.gallatec.qualera;

import static com.gallatec.qualera.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.qualera.db.ProfileRepository;
import com.qualera.lec.LectureSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TutorTest {
    private StubServer server;
    private Activity home;

    @Before
    public void start() throws Exception {
        server = new StubServer();
        // Set before the activity is built, so the address is in place for anything the app sends
        // from then on.
        ProfileRepository.getInstance().serverUrl = server.url();
        home = Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static List<String> messages(Dialog chat) {
        LinearLayout list = chat.findViewById(R.id.chatMessages);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static void ask(Dialog chat, String question) {
        // Counted before sending, so the wait is against the messages already listed: with 2 shown
        // it waits for 4.
        int shown = messages(chat).size();
        ((EditText) chat.findViewById(R.id.chatInput)).setText(question);
        chat.findViewById(R.id.chatSend).performClick();
        // The second condition ends the wait on an error: once the status no longer starts with
        // "The tutor", the first test reads the failure text from it.
        waitFor(() -> messages(chat).size() == shown + 2 || !text(chat, R.id.chatStatus).startsWith("The tutor"));
    }

    private static Dialog openTutor(Activity activity) {
        // The newest dialog after this click is taken to be the chat.
        activity.findViewById(R.id.geep).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void questionsAreAnsweredKeptAndShownAgainAndAnUnreachableServerIsSaid() {
        Dialog chat = openTutor(home);
        // A send with empty input is expected to leave the status empty; the next assertion shows
        // that only the asked question and its reply are listed.
        chat.findViewById(R.id.chatSend).performClick();
        assertEquals("", text(chat, R.id.chatStatus));
        ask(chat, "What is osmosis?");
        // The stub puts the prompt into its reply, so this is the prompt the app is expected to
        // send with each question.
        String prompt = "You are a friendly tutor helping a student prepare for the WASSCE exam.";
        assertEquals(List.of("What is osmosis?", "GPT-MINI on \"What is osmosis?\": " + prompt
                + " (0 earlier messages read)"), messages(chat));
        // A new LectureSettings reads back what the app stored: the auth token the server issued
        // and a free balance below 2000, since this exchange used some.
        LectureSettings settings = new LectureSettings();
        assertTrue(settings.hasAuthToken());
        assertTrue(settings.freeTokens > 0 && settings.freeTokens < 2000);

        chat.dismiss();
        Dialog again = openTutor(home);
        // Reopening lists the two stored messages again; the test waits because they may appear
        // after the dialog opens.
        waitFor(() -> messages(again).size() == 2);
        ask(again, "And diffusion?");
        // Index 3 is the new reply, and "2 earlier messages read" shows that both stored messages
        // went out as context.
        assertTrue(messages(again).get(3).endsWith("(2 earlier messages read)"));
        // The second exchange lowers the stored free balance again, so the app saves each balance
        // the server returns.
        assertTrue(new LectureSettings().freeTokens < settings.freeTokens);

        // With the server down, the send fails: the status gives the unreachable-server text and
        // the list stays at 4, with no question added.
        server.stop();
        ask(again, "Still there?");
        assertEquals("The server could not be reached. Please try again later.", text(again, R.id.chatStatus));
        assertEquals(4, messages(again).size());
    }

    @Test
    public void settingsShowModelsAndContextSizesAndTheChatUsesTheSavedOnes() {
        Dialog chat = openTutor(home);
        chat.findViewById(R.id.chatSettings).performClick();
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner models = settings.findViewById(R.id.modelSpinner);
        Spinner sizes = settings.findViewById(R.id.contextSpinner);
        // The settings start on GPT-MINI with context size "12"; the selections below are expected
        // to pick GPT-FULL and "2".
        assertEquals(4, models.getCount());
        assertEquals("GPT-MINI", models.getSelectedItem());
        assertEquals("Affordable and accurate", text(settings, R.id.modelDescription));
        assertEquals("12", sizes.getSelectedItem());
        models.setSelection(1);
        sizes.setSelection(0);
        // Idling lets the spinners' selection callbacks run, which update the description text.
        ShadowLooper.idleMainLooper();
        assertEquals("Extremely accurate but more expensive", text(settings, R.id.modelDescription));
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the save started by the positive button finish before LectureSettings is read back.
        ShadowLooper.idleMainLooper();
        assertEquals("GPT-FULL", new LectureSettings().model);

        // By the third question, 4 earlier messages are listed but context size 2 caps the count
        // read at 2; index 5 is the third reply.
        for (String question : List.of("One?", "Two?", "Three?")) {
            ask(chat, question);
        }
        assertEquals("GPT-FULL on \"Three?\": You are a friendly tutor helping a student prepare for the"
                + " WASSCE exam. (2 earlier messages read)", messages(chat).get(5));
        chat.findViewById(R.id.chatSettings).performClick();
        AlertDialog reopened = (AlertDialog) ShadowDialog.getLatestDialog();
        // Reopening shows the saved model and context size, not the defaults.
        assertEquals("GPT-FULL", ((Spinner) reopened.findViewById(R.id.modelSpinner)).getSelectedItem());
        assertEquals("2", ((Spinner) reopened.findViewById(R.id.contextSpinner)).getSelectedItem());
    }
}
