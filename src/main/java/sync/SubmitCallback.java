/*
 * Callback for a finished server request, called with either success or failure.
 */
package sync;

/**
 * Receives the server's answer to a submission, on the main thread.
 */
public interface SubmitCallback {
    void onResult(SubmitResult result);
}
