package j4;

/**
 * The outcome of a download.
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
