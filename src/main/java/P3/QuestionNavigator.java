/*
 * Keeps a session's question list and the position of the question on screen, which starts at the
 * first.
 */
package P3;

import java.util.List;

/**
 * The questions of a session and the one on screen.
 */
public class QuestionNavigator {
    public final List<ExaminerQuestion> questions;
    int index;

    public QuestionNavigator(List<ExaminerQuestion> questions) {
        this.questions = questions;
    }

    public ExaminerQuestion getCurrentQuestion() {
        // Throws when the list is empty.
        return questions.get(index);
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return questions.size();
    }

    public boolean hasNext() {
        // At index 4 of 5 questions there is no next one.
        return index < questions.size() - 1;
    }

    public boolean hasPrevious() {
        return index > 0;
    }

    /** Moves by step (1 or -1) when there is a question there. */
    public void move(int step) {
        // A step past either end is ignored: at index 0, move(-1) stays at 0.
        if (index + step >= 0 && index + step < questions.size()) index += step;
    }

    public int countUnanswered() {
        int count = 0;
        for (ExaminerQuestion question : questions) {
            if (!question.isAnswered()) count++;
        }
        return count;
    }
}
