/*
 * start calls beforeRun synchronously on the caller's thread, then hands runInBackground to
 * BackgroundTask as the work and afterRun as the step that follows it; the listener supplies all
 * three steps.
 */
package common;

import helpers.BackgroundTask;

/**
 * Runs the app's start-up work off the main thread, between two steps on the main thread.
 */
public class StartupLoader {
    public interface Listener {
        void beforeRun();

        void runInBackground();

        void afterRun();
    }

    private final Listener listener;

    public StartupLoader(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        listener.beforeRun();
        BackgroundTask.execute(listener::runInBackground, listener::afterRun);
    }
}
