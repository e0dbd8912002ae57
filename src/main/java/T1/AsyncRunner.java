/*
 * Passes the work and its result handler straight to BackgroundTask.execute.
 */
package T1;

import java.util.function.Consumer;
import java.util.function.Supplier;

import helpers.BackgroundTask;

/**
 * Runs work off the main thread and hands its result to the main thread.
 */
public class AsyncRunner {
    public static <T> void runAsync(Supplier<T> work, Consumer<T> onMain) {
        BackgroundTask.execute(work, onMain);
    }
}
