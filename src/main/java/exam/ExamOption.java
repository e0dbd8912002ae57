/*
 * Wraps one catalog exam, whose subjects map to years and whose years map to question lists. It
 * builds a SessionSnapshot from a chosen subject and set of years.
 */
package exam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import P3.ContentCatalog;
import P3.ExaminerQuestion;
import P3.SessionSnapshot;
import base.ListUtils;

/**
 * One exam that can be taken: its subjects, their years, and sessions over them.
 */
public class ExamOption {
    private final ContentCatalog.Exam exam;

    public ExamOption(ContentCatalog.Exam exam) {
        this.exam = exam;
    }

    public List<String> getSubjects() {
        // Returns new lists, so callers may change them without touching the catalog.
        return new ArrayList<>(exam.subjects.keySet());
    }

    public List<String> getYears(String subject) {
        return new ArrayList<>(exam.subjects.get(subject).keySet());
    }

    /** A session over the subject's questions of those years, with fresh answers. */
    public SessionSnapshot createSession(String subject, List<String> years) {
        // The subject and every year must be keys in the exam. Questions follow the order of the
        // years given, then file order within each year.
        Map<String, List<ExaminerQuestion>> byYear = exam.subjects.get(subject);
        List<ExaminerQuestion> questions = new ArrayList<>();
        for (String year : years) {
            List<ExaminerQuestion> list = byYear.get(year);
            for (int i = 0; i < list.size(); i++) {
                // The second question of year 2019 is numbered "2019 Q2" and copied with the id
                // exam/subject/2019 Q2.
                String number = year + " Q" + (i + 1);
                questions.add(list.get(i).copy(exam.name + "/" + subject + "/" + number, number));
            }
        }
        return new SessionSnapshot(exam.name + " " + subject, ListUtils.listOf(subject), questions);
    }

    /** The exam's name, as lists show it. */
    @Override
    public String toString() {
        return exam.name;
    }
}
