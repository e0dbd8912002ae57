/*
 * Maps each report subject to its years and their questions, and wraps one subject in an
 * ExaminerReport.
 */
package P3;

import java.util.List;
import java.util.Map;

/**
 * The examiners' reports of a pack: subject to year to report questions.
 */
public class ExaminerCatalog {
    /** The report subjects, in file order (set by DatabaseReader.read). */
    public List<String> subjects;
    public Map<String, Map<String, List<ExaminerQuestion>>> reports;

    public ExaminerReport getReport(String subject) {
        // The subject must be a key of reports, because the report reads its year set at once.
        return new ExaminerReport(reports.get(subject));
    }
}
