/*
 * Covers start-up and the home screen: splash routing, registration checks, dashboard navigation,
 * the notification badge, settings, the drawer and back handling. Before each test a stub server
 * is started and its url is set on the profile repository singleton, and after each test the
 * server is stopped, so the screens' network calls reach the stub. A registered user is simulated
 * by setting the singleton's fields directly. Work that finishes off the main thread is awaited
 * with waitFor polling a condition.
 */
package com.gallatec.qualera;

import static com.gallatec.qualera.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.qualera.db.NotificationStore;
import com.qualera.db.ProfileRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import V3.AppPreferences;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Started fresh for each test. Its accounts map records the users that the app creates on it.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        // Set before any activity is built, so every screen in the test uses the stub's url.
        ProfileRepository.getInstance().serverUrl = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String next(Activity activity) {
        // Returns the short class name, such as ".StartActivity", of the next started activity and
        // consumes it from the queue.
        return shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName();
    }

    /**
     * With these two fields set, the splash routes to home and the home drawer header shows the
     * name.
     */
    private static void register() {
        ProfileRepository.getInstance().username = "Ama";
        ProfileRepository.getInstance().school = "Achimota";
    }

    private static String splashTo() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("1.0", text(splash, R.id.version));
        // Advances the looper clock three seconds so the splash's delayed step runs. waitFor then
        // covers the loader, which finishes on another thread.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(splash::isFinishing);
        return next(splash);
    }

    @Test
    public void theSplashOpensRegistrationForANewProfileAndHomeForARegisteredOne() {
        SplashActivity splash;
        // while the start-up loader is held up, the ended animation waits for it
        synchronized (ProfileRepository.class) {
            splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertFalse(splash.isFinishing());
        }
        waitFor(splash::isFinishing);
        assertEquals(".RegisterActivity", next(splash));
        String userId = ProfileRepository.getInstance().userId;
        // The new user id is read after routing. Registering is held back until the stub holds an
        // account under that id, so the second splash run starts from a profile the server already
        // has.
        waitFor(() -> server.accounts.containsKey(userId));
        register();
        assertEquals(".StartActivity", splashTo());
    }

    @Test
    public void registrationNeedsEveryOptionItShows() {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertEquals("Qualera", text(screen, R.id.app_name));
        assertEquals("Version 1.0.1", text(screen, R.id.app_version));
        ViewGroup options = screen.findViewById(R.id.topAdOptionCard);
        // Both fields are required. With only the first filled, a click shows the "Incomplete
        // Registration" dialog and the screen stays open.
        assertEquals(2, options.getChildCount());
        ((EditText) options.getChildAt(0)).setText("Ama");
        screen.findViewById(R.id.button_register).performClick();
        assertEquals("Incomplete Registration",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(screen.isFinishing());

        ((EditText) options.getChildAt(1)).setText(" Achimota ");
        screen.findViewById(R.id.button_register).performClick();
        assertEquals(".StartActivity", next(screen));
        assertTrue(screen.isFinishing());
        // The profile is saved in the background, so the stored string is polled rather than read
        // once.
        waitFor(() -> AppPreferences.getInstance().getString("profile").contains("\"school\":\"Achimota\""));
    }

    @Test
    public void everyTileBannerAndButtonOpensItsScreen() {
        register();
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        GridLayout grid = home.findViewById(R.id.dashboard_grid);
        String[] screens = {".SelectExamActivity", ".ClassroomActivity", ".ExaminerActivity", ".NoteActivity",
                ".QuestionSearchActivity", ".ResultHistoryActivity", ".AnalysisActivity", ".GameActivity",
                ".ChallengeActivity", ".LeaderboardActivity", ".LiteratureActivity", ".CareerInstitutionActivity",
                ".BookmarkActivity"};
        // The tile count must equal the list length, because tiles are clicked in grid order and
        // each must start the screen at the same index.
        assertEquals(screens.length, grid.getChildCount());
        for (int i = 0; i < screens.length; i++) {
            grid.getChildAt(i).performClick();
            assertEquals(screens[i], next(home));
        }
        home.findViewById(R.id.pro).performClick();
        assertEquals(".ProActActivity", next(home));
        home.findViewById(R.id.geep).performClick();
        // Unlike the other buttons, this one opens a dialog instead of starting a screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

    }

    @Test
    public void theBadgeCountsUnseenNotificationsAndTheDrawerSettingsAndBackWork() {
        register();
        NotificationStore notice = new NotificationStore();
        notice.title = "Exam timetable";
        NotificationStore.save(notice);
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        // One saved notification makes the badge count 1. Building the notification screen is then
        // expected to bring the count to 0.
        waitFor(() -> Integer.valueOf(1).equals(home.viewModel.getNotificationCount().getValue()));
        home.findViewById(R.id.notifications).performClick();
        assertEquals(".NotificationActivity", next(home));
        Robolectric.buildActivity(NotificationActivity.class).setup();
        waitFor(() -> Integer.valueOf(0).equals(home.viewModel.getNotificationCount().getValue()));

        home.findViewById(R.id.settings).performClick();
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        ((ViewGroup) settings.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0).performClick();
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(AppPreferences.getInstance().isCompactMode());

        assertEquals("Ama", ((TextView) home.navHeader.findViewById(R.id.username)).getText().toString());
        home.navHeader.findViewById(R.id.nav_header_drawer_imageview).performClick();
        assertEquals(".ProfileActivity", next(home));
        home.onNavigationItemSelected(home.menu.findItem(R.id.about));
        assertEquals("About Qualera", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertFalse(home.menu.findItem(R.id.appSpec).isVisible());

        DrawerLayout drawer = home.findViewById(R.id.drawer);
        // Animations are off (false) so the drawer's state changes at once. Back closes an open
        // drawer and keeps the activity, and back with the drawer closed finishes it.
        drawer.openDrawer(GravityCompat.START, false);
        home.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(home.isFinishing());
        drawer.closeDrawer(GravityCompat.START, false);
        home.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(home.isFinishing());
    }
}
