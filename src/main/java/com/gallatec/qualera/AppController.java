package com.gallatec.qualera;

import android.app.Application;

import java.util.HashSet;
import java.util.Set;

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

    /** Tags of the server requests whose answers are to be dropped (see ResultSubmitter.send). */
    public final Set<String> cancelledRequests = new HashSet<>();

    public void cancelRequest(String tag) {
        cancelledRequests.add(tag);
    }
}
