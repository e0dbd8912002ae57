/*
 * Keeps the running Application in a static field set in onCreate, so getInstance returns null
 * before the application is created. It also stores the classroom first-run flag in AppPreferences
 * and holds a set of cancelled request tags.
 */
package com.gallatec.qualera;

import android.app.Application;

import java.util.HashSet;
import java.util.Set;

import V3.AppPreferences;

/**
 * The application: hands its context to the static helpers.
 */
public class AppController extends Application {
    private static AppController instance;

    public static AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** Whether the classroom has shown its introduction. */
    public boolean isFirstRunShown() {
        // Stored as an int: 1 means shown, and any other value reads as not shown.
        return AppPreferences.getInstance().getInt("classroom_first_run") == 1;
    }

    public void setFirstRunShown(boolean shown) {
        AppPreferences.getInstance().putInt("classroom_first_run", shown ? 1 : 0, false);
    }

    /** Tags of the server requests whose answers are to be dropped (see ResultSubmitter.send). */
    public final Set<String> cancelledRequests = new HashSet<>();

    public void cancelRequest(String tag) {
        cancelledRequests.add(tag);
    }
}
