/*
 * Bundles a content pack's two optional exams, its examiner reports and its lecture catalog. Exam
 * questions are nested subject to year to list. getQuestions flattens both exams into one new
 * list, and hasTheory scans that list, so each call rebuilds it.
 */
package P3;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One content pack: its two exams (subject to year to questions) and its examiners' reports.
 */
public class ContentCatalog {
    public enum QuestionType { Theory, Objective }

    public static class Exam {
        public String name;
        public Map<String, Map<String, List<ExaminerQuestion>>> subjects;
    }

    public Exam primary;
    public Exam secondary;
    public ExaminerCatalog examinerCatalog;
    public LectureCatalog lectureCatalog;

    /** Every exam question of the pack, in order. */
    public List<ExaminerQuestion> getQuestions() {
        List<ExaminerQuestion> questions = new ArrayList<>();
        // Primary questions come before secondary ones; within each exam, order follows the maps'
        // iteration order.
        for (Exam exam : new Exam[]{primary, secondary}) {
            // Either exam may be absent, which hasPrimary and hasSecondary report.
            if (exam == null) continue;
            for (Map<String, List<ExaminerQuestion>> years : exam.subjects.values()) {
                for (List<ExaminerQuestion> list : years.values()) questions.addAll(list);
            }
        }
        return questions;
    }

    public boolean hasTheory() {
        for (ExaminerQuestion question : getQuestions()) {
            // Stops at the first question without options.
            if (question.isTheory()) return true;
        }
        return false;
    }

    public boolean hasPrimary() {
        return primary != null;
    }

    public boolean hasSecondary() {
        return secondary != null;
    }

    /** The classroom's subjects. */
    public List<String> getSubjects() {
        return lectureCatalog.getSubjectNames();
    }
}
