/*
 * Exposes one subject's report years and holds the questions of the year set last, which
 * ExaminerReportResult reads.
 */
package P3;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One subject's examiners' report over its years; setYear takes that year's questions when
 * loadContent is set.
 */
public class ExaminerReport {
    public List<String> years;
    public boolean loadContent;
    List<ExaminerQuestion> questions = new ArrayList<>();
    private final Map<String, List<ExaminerQuestion>> content;

    ExaminerReport(Map<String, List<ExaminerQuestion>> content) {
        this.content = content;
        // The years are copied once from the map's keys, in its iteration order.
        years = new ArrayList<>(content.keySet());
    }

    public void setYear(String year) {
        // Without loadContent, every year gives an empty list.
        questions = loadContent ? content.get(year) : new ArrayList<>();
    }
}
