/*
 * Passes its success flag and message unchanged to analysis.AnalysisResult.
 */
package j4;

/**
 * The outcome of a download: whether the files arrived, and what to tell the user.
 */
public class AnalysisResult extends analysis.AnalysisResult {
    public AnalysisResult(boolean success, String message) {
        super(success, message);
    }
}
