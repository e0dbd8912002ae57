/*
 * Wraps one shared thread pool. Work runs on a pool thread, and its result or follow-up is posted
 * to the main looper. An instance runs its callbacks in three steps: pre on the caller's thread,
 * background on the pool, post on the main thread.
 */
package helpers;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Runs work off the main thread and hands the outcome back on the main thread.
 */
public class BackgroundTask {
    /**
     * A cached pool makes threads as needed and reuses idle ones, so a task never waits for a free
     * thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public interface TaskCallbacks {
        void onPreExecute();

        void doInBackground();

        void onPostExecute();
    }

    private final TaskCallbacks callbacks;

    public BackgroundTask(TaskCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void execute() {
        callbacks.onPreExecute();
        execute(callbacks::doInBackground, callbacks::onPostExecute);
    }

    public static <T> void execute(Supplier<T> work, Consumer<T> onMain) {
        EXECUTOR.execute(() -> {
            T result = work.get();
            main().post(() -> onMain.accept(result));
        });
    }

    public static void execute(Runnable work, Runnable onMain) {
        EXECUTOR.execute(() -> {
            work.run();
            // onMain is posted only after work returns normally.
            main().post(onMain);
        });
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    public static void runDelayed(Runnable action, long delayMillis) {
        // Runs action on the main thread after the delay.
        main().postDelayed(action, delayMillis);
    }
}
