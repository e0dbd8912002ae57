/*
 * Drives the game hub, its three selection screens and the map, million and fame games through
 * Robolectric, checking which screen each click starts and what the question view shows as answers
 * are clicked. The helpers take the next started intent from the launching activity's shadow,
 * assert its target class and build the game from that same intent, so extras reach the game as
 * they would in the app. The question view also carries the end text, so the final score or prize
 * is read from it.
 */
package com.gallatec.qualera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    /**
     * Takes the next started intent from the activity's shadow queue, so each call consumes one
     * start. If nothing was started, the intent is null and the failure is a NullPointerException
     * at getComponent rather than an assertion message.
     */
    private static Intent started(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String question(Activity game) {
        return ((TextView) game.findViewById(R.id.question)).getText().toString();
    }

    /**
     * Clicks the first child whose label matches the option exactly. Every child is cast to
     * Button, so any other kind of child throws ClassCastException. If nothing matches, the test
     * fails with the missing option's name.
     */
    private static void answer(Activity game, String option) {
        ViewGroup options = game.findViewById(R.id.options);
        for (int i = 0; i < options.getChildCount(); i++) {
            Button button = (Button) options.getChildAt(i);
            if (button.getText().toString().equals(option)) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("No option " + option);
    }

    /** Chooses the subject at index on a subject screen, starts, and opens the started game. */
    private static <T extends Activity> ActivityController<T> chooseAndStart(Activity select, int index, Class<T> game) {
        ((Spinner) select.findViewById(R.id.subject)).setSelection(index);
        // Idling the main looper lets the spinner's posted selection callback run before the start
        // button reads the chosen subject.
        ShadowLooper.idleMainLooper();
        select.findViewById(R.id.start_game).performClick();
        // The game is built from the intent the select screen started, so whatever extras it set
        // reach the game.
        return Robolectric.buildActivity(game, started(select, game)).setup();
    }

    @Test
    public void hubRowsOpenTheirSelectionScreens() {
        GameActivity hub = Robolectric.buildActivity(GameActivity.class).setup().get();
        ViewGroup rows = hub.findViewById(R.id.grid);
        Class<?>[] screens = {GameMapSelectActivity.class, GameMillionSelectActivity.class,
                GameFameSelectActivity.class};
        // The hub must hold exactly three rows, in the same order as screens, because each row's
        // click is checked against the class at its index.
        assertEquals(3, rows.getChildCount());
        for (int i = 0; i < 3; i++) {
            rows.getChildAt(i).performClick();
            started(hub, screens[i]);
        }
    }

    @Test
    public void mapLocationTilesPlayARoundInTheirMode() {
        GameMapSelectActivity select = Robolectric.buildActivity(GameMapSelectActivity.class).setup().get();
        ((Spinner) select.findViewById(R.id.location)).setSelection(1);
        // Idling after choosing location 1 lets the grid rebuild for that location, and it then
        // holds two tiles.
        ShadowLooper.idleMainLooper();
        ViewGroup grid = select.findViewById(R.id.grid);
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(0).performClick();
        Intent intent = started(select, GameMapActivity.class);
        // The first tile must pass the spinner's index under "location_index" (the -1 default
        // would show it missing) and the mode "Capital" under "Mode".
        assertEquals(1, intent.getIntExtra("location_index", -1));
        assertEquals("Capital", intent.getStringExtra("Mode"));

        GameMapActivity game = Robolectric.buildActivity(GameMapActivity.class, intent).setup().get();
        assertEquals("Capital of France?", question(game));
        answer(game, "Paris");
        assertEquals("Capital of Italy?", question(game));
        // "Paris" is wrong for the second question, so the round ends with one right out of two.
        answer(game, "Paris");
        assertEquals("Score: 1 / 2", question(game));
    }

    @Test
    public void millionPlaysTheChosenSubjectUntilAWrongAnswer() {
        GameMillionSelectActivity select = Robolectric.buildActivity(GameMillionSelectActivity.class).setup().get();
        GameMillionActivity game = chooseAndStart(select, 1, GameMillionActivity.class).get();
        assertEquals("Question 1 for 1000: Plural of mouse?", question(game));
        answer(game, "Mice");
        assertEquals("Question 2 for 2000: Opposite of ancient?", question(game));
        // A wrong answer ends the game at the prize of the last right answer: 1000 for question 1,
        // not the 2000 offered for question 2.
        answer(game, "Old");
        assertEquals("You won 1000", question(game));
    }

    @Test
    public void millionEndsWithTheLastPrize() {
        GameMillionSelectActivity select = Robolectric.buildActivity(GameMillionSelectActivity.class).setup().get();
        GameMillionActivity game = chooseAndStart(select, 0, GameMillionActivity.class).get();
        answer(game, "5");
        answer(game, "42");
        answer(game, "9");
        // After all three answers for subject 0 are right, the game ends at its last prize, 4000.
        assertEquals("You won 4000", question(game));
    }

    @Test
    public void fameQuizPlaysTheChosenSubjectAndShowsTheScoreKeepingItsPlaceOnRotation() {
        GameFameSelectActivity select = Robolectric.buildActivity(GameFameSelectActivity.class).setup().get();
        ActivityController<GameFameActivity> controller = chooseAndStart(select, 1, GameFameActivity.class);
        GameFameActivity game = controller.get();
        assertEquals("Who was Ghana's first president?", question(game));
        answer(game, "Nkrumah");
        // recreate stands in for rotation. The new instance must hold one view in the container,
        // not a duplicate, and keep the point scored before recreation, so the second answer ends
        // at 1 / 2.
        game = controller.recreate().get();
        assertEquals(1, ((ViewGroup) game.findViewById(R.id.container)).getChildCount());
        answer(game, "Nyerere");
        assertEquals("Score: 1 / 2", question(game));
    }
}
