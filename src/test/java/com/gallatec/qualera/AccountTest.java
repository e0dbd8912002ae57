/*
 * Robolectric tests of the profile, activation, push-message and token flows, run against a
 * StubServer. Before each test the server starts and the profile repository's serverUrl points at
 * it, so the app's requests reach the stub. After each test the server stops and pinActivation
 * goes back to true, since one test switches it off. Helpers read a view's text, wait for a dialog
 * and read its message, or read an avatar bitmap's width. Work done off the main thread is awaited
 * with waitFor before anything is asserted.
 */
package com.gallatec.qualera;

import static com.gallatec.qualera.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.qualera.db.ProfileRepository;
import com.qualera.fbase.FCMReceiverService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import V3.AppPreferences;
import common.AppConfig;
import stubs.StubServer;
import sync.ResultSubmitter;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * A new stub is made for each test, so accounts recorded by one test are not seen by the next.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        ProfileRepository.getInstance().serverUrl = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
        // Restores the default that accountHoldersBuyThroughTheBuyTab changes, so the order of the
        // tests does not matter.
        AppConfig.pinActivation = true;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        // Waits because the dialog may appear only after background work; callers reset
        // ShadowDialog first when an earlier dialog would otherwise match.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static int avatarWidth(View avatar) {
        // The cast needs a BitmapDrawable in the view; the bitmap's width is what the tests
        // compare.
        return ((BitmapDrawable) ((ImageView) avatar).getDrawable()).getBitmap().getWidth();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedPhotoIsSavedAndSubmittedAndShownAgainAndRefreshShowsTheAccountState() throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.avatarEditor).performClick();
        // Clicking the avatar editor must start a GET_CONTENT picker for a result.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri photo = Uri.parse("content://media/photo/1");
        // The content URI is served the bytes of the app's own avatar drawable, so the picked
        // photo is a real PNG.
        shadowOf(profile.getContentResolver()).registerInputStream(photo,
                new ByteArrayInputStream(Files.readAllBytes(Paths.get("src/main/res/drawable/ic_avatar.png"))));
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        profile.findViewById(R.id.saveProfile).performClick();
        // Saving must write the photo into the app's files folder as avatar.png.
        assertTrue(new File(profile.getFilesDir(), "avatar.png").length() > 0);
        String userId = ProfileRepository.getInstance().userId;
        // The submission runs in the background, so the test waits until the stub holds an account
        // for this user id.
        waitFor(() -> server.accounts.containsKey(userId));
        assertEquals("avatar.png", server.accounts.get(userId).getAsJsonObject("profile").get("avatarFile").getAsString());
        assertEquals("Profile successfully saved",
                text(profile, com.google.android.material.R.id.snackbar_text));

        View refresh = profile.findViewById(R.id.refreshButton);
        // The refresh runs with a device token already saved; the refresh button being hidden
        // marks that the refresh has finished.
        AppPreferences.getInstance().saveToken("device-1");
        refresh.performClick();
        waitFor(() -> refresh.getVisibility() == View.GONE);
        assertEquals("Verified", text(profile, R.id.accountState));

        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        // A new home screen and a new profile screen must both load the saved avatar at 256 pixels
        // wide.
        assertEquals(256, avatarWidth(home.navHeader.findViewById(R.id.nav_header_drawer_imageview)));
        assertEquals(256, avatarWidth(Robolectric.buildActivity(ProfileActivity.class).setup().get()
                .findViewById(R.id.avatarImage)));
    }

    private static void assertTabs(ProActActivity activity, String... titles) {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
    }

    private static View page(ProActActivity activity, int index) {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(index);
        ShadowLooper.idleMainLooper();
        // Takes the fragment at the same index, which relies on the fragment manager's order
        // matching the page order.
        Fragment page = activity.getSupportFragmentManager().getFragments().get(index);
        return page.getView();
    }

    @Test
    public void keysAreRefusedByTheServerAndTheBuyButtonAnswersUnpaid() {
        ProActActivity activation = Robolectric.buildActivity(ProActActivity.class).setup().get();
        // With pinActivation at its default of true, the second tab is PIN.
        assertTabs(activation, "Key", "PIN", "T & C");
        View key = page(activation, 0);
        ((EditText) key.findViewById(R.id.activationInput)).setText("ABCD-1234");
        key.findViewById(R.id.activationButton).performClick();
        assertEquals("The activation key ABCD-1234 is not valid.", dialogMessage());

        // Clears the key dialog so dialogMessage waits for the buy dialog instead of matching the
        // old one.
        ShadowDialog.reset();
        activation.findViewById(R.id.buyButton).performClick();
        assertEquals("The payment was not completed, so no activation key was bought.", dialogMessage());
        assertFalse(AppConfig.isActivated());
    }

    @Test
    public void accountHoldersBuyThroughTheBuyTab() {
        AppConfig.pinActivation = false;
        // Submitting a result creates an account on the stub; the test waits until the profile
        // reports one.
        new ResultSubmitter().submit(null);
        waitFor(() -> ProfileRepository.getInstance().hasAccount());
        ProActActivity activation = Robolectric.buildActivity(ProActActivity.class).setup().get();
        // Without PIN activation and with an account, the second tab offers buying, and the
        // separate buy panel is hidden.
        assertTabs(activation, "Key", "Buy Activation Key", "T & C");
        assertEquals(View.GONE, activation.findViewById(R.id.buyPanel).getVisibility());
        page(activation, 1).findViewById(R.id.activationButton).performClick();
        assertEquals("The payment was not completed, so no activation key was bought.", dialogMessage());
        assertFalse(AppConfig.isActivated());
    }

    @Test
    public void pushMessagesAreStoredPostedListedAndCleared() {
        FCMReceiverService service = Robolectric.setupService(FCMReceiverService.class);
        Bundle push = new Bundle();
        push.putString("title", "Exam timetable");
        push.putString("message", "The timetable is out.");
        service.onMessageReceived(new RemoteMessage(push));
        // A message with no title or text must not be posted, so only one notification appears.
        service.onMessageReceived(new RemoteMessage(new Bundle()));
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals("Exam timetable", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle());

        // The stored message must show in the notification list.
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.notificationList);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.clearAll));
        assertEquals("Remove all notifications?", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("No notifications yet", text(screen, R.id.hintMessage));

        ShadowDialog.reset();
        // Clearing an empty list shows no dialog, only a snackbar with the empty message.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.clearAll));
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() == null);
        assertEquals("No notifications yet", text(screen, com.google.android.material.R.id.snackbar_text));
    }

    @Test
    public void aNewTokenIsSavedAndSubmitted() {
        // A new token must be stored in preferences and sent to the server with this user's
        // account.
        Robolectric.setupService(FCMReceiverService.class).onNewToken("device-2");
        assertEquals("device-2", AppPreferences.getInstance().getToken());
        String userId = ProfileRepository.getInstance().userId;
        waitFor(() -> server.accounts.containsKey(userId));
        assertEquals("device-2", server.accounts.get(userId).get("token").getAsString());
    }
}
