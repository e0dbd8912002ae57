/*
 * Callbacks a running quiz makes to the screen hosting it, one per answer.
 */
package quiz;

/**
 * Host of a quiz: hears each answer and says whether back is blocked while the quiz runs.
 */
public interface QuizListener {
    boolean shouldBlockBack();

    /** answerType is 1 for a right answer, 0 for a wrong one; correctButton is the right option; duration in seconds. */
    void onQuizAnswer(String answer, int answerType, int correctButton, int duration);
}
