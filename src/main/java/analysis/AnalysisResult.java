/*
 * Holds an immutable pair of a success flag and a message; the message is the analysis text on
 * success and the reason for failure otherwise.
 */
package analysis;

/**
 * The outcome of an analysis: whether it could be made, and its text or the reason it could not.
 */
public class AnalysisResult {
    private final boolean success;
    private final String message;

    public AnalysisResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
