/*
 * Walks the app from its launch intent through every activity the shown screens start, building
 * each with Robolectric and letting its main looper run before and after the capture. The stub
 * server's URL goes into the ProfileRepository singleton first, so every screen built later sends
 * its requests there. The loop ends when a screen starts no activity that names a component.
 */
package com.gallatec.qualera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.qualera.db.ProfileRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import base.BaseActivity;
import stubs.StubServer;

/**
 * The README's start command (not a test): launches the manifest's MAIN/LAUNCHER activity with the
 * server stand-in running, follows each activity it starts, prints each screen's name and saves a
 * picture of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        ProfileRepository.getInstance().serverUrl = server.url();
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Steps count from 1 and prefix each file name, so the third screen's picture is "3-" plus
        // its class name and the files sort in launch order.
        for (int step = 1; next != null; step++) {
            // The same intent is handed to the new activity so its extras arrive; setup() takes it
            // through create, start and resume before it is read.
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(screen.getMainLooper()).idleFor(Duration.ofSeconds(1));
            String name = step + "-" + screen.getClass().getSimpleName();
            System.out.println(name + " (" + ((BaseActivity) screen).getScreenName() + "): " + screen.getTitle());
            View root = screen.getWindow().getDecorView();
            // The decor view's size comes from the @Config qualifiers: 360×640 dp at xhdpi's
            // factor of two gives a 720×1280 picture.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The longer idle lets delayed work start its next activity before the queue is read.
            shadowOf(screen.getMainLooper()).idleFor(Duration.ofSeconds(5));
            do { // a system screen (the permission request) is the host's part: passed over
                // Each call removes one intent from the started-activity queue; an empty queue
                // gives null, which ends the outer loop.
                next = shadowOf(screen).getNextStartedActivity();
            } while (next != null && next.getComponent() == null);
        }
        server.stop();
    }
}
