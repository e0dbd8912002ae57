/*
 * Declares a callback that receives one value of type T.
 */
package T1;

/**
 * The app's one-value callback.
 */
@FunctionalInterface
public interface ValueListener<T> {
    void onValue(T value);
}
