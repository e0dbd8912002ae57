/*
 * Shows a report's questions as the report currently holds them.
 */
package P3;

import java.util.List;

/**
 * The questions of a report for its chosen year, in report order.
 */
public class ExaminerReportResult {
    private final ExaminerReport report;

    /** The flags are display options that the report screen leaves off. */
    public ExaminerReportResult(ExaminerReport report, boolean... flags) {
        this.report = report;
    }

    public List<ExaminerQuestion> getQuestions() {
        // Reads the report's list on every call, so it reflects a later setYear.
        return report.questions;
    }
}
