package com.gallatec.qualera;

import android.app.Application;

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
}
