/*
 * Carries one question's content as loaded, plus the state a session copy adds: an id, a label and
 * the user's answer. Questions with options are marked by comparing the chosen position with the
 * answer letter. Theory questions compare typed text with the model answer, and the answer's
 * spacing and length decide how it is entered.
 */
package P3;

import com.google.gson.Gson;

import java.util.List;

/**
 * A question of the bank (options, answer, explanation) or of an examiners' report (path, observation).
 */
public class ExaminerQuestion {
    public String text;
    public List<String> options;
    public String answer;
    public String explanation;
    public String topic;
    public String difficulty;
    public String path;
    public String observation;
    boolean restricted;

    /** A theory question has no options. */
    public boolean isTheory() {
        // An empty option list counts the same as a missing one.
        return options == null || options.isEmpty();
    }

    public boolean isRestricted() {
        return restricted;
    }

    /** Set on a session's copy: its id, its label (year and number) and its option count. */
    public String id;
    public int optionCount;
    String number;
    /** The user's answer: the chosen option (1-based, 0 for none) or the typed text. */
    int selectedOption;
    String answerText;

    /** A fresh copy for a session, with no answer yet. */
    public ExaminerQuestion copy(String id, String number) {
        Gson gson = new Gson();
        // A JSON round trip gives a deep copy, so answers set on the session copy do not touch the
        // bank's own question.
        ExaminerQuestion question = gson.fromJson(gson.toJson(this), ExaminerQuestion.class);
        question.id = id;
        question.number = number;
        // Theory questions get 0.
        question.optionCount = hasOptions() ? options.size() : 0;
        return question;
    }

    public String getNumber() {
        return number;
    }

    public String getContent() {
        return text;
    }

    /** The correct answer: an option letter, or the model answer of a theory question. */
    public String getAnswer() {
        return answer;
    }

    public boolean hasOptions() {
        return !isTheory();
    }

    public int getCorrectOption() {
        // Uses the first letter after trimming and upper-casing: " b" gives 'B' - 'A' + 1 = 2,
        // which matches the 1-based selectedOption.
        return answer.trim().toUpperCase().charAt(0) - 'A' + 1;
    }

    public String getOptionText(int index) {
        // The index here is 0-based, unlike selectedOption.
        return options.get(index);
    }

    public int getSelectedOption() {
        return selectedOption;
    }

    public void setSelectedOption(int option) {
        selectedOption = option;
    }

    public String getAnswerText() {
        return answerText;
    }

    public void setAnswerText(String text) {
        answerText = text;
    }

    /** Theory questions whose model answer is one word, a short line, or longer (typed in a box). */
    public boolean isTextAnswer() {
        // "Osmosis" has no inner space, so it is a text answer; trim removes only the spaces at
        // the ends.
        return isTheory() && !answer.trim().contains(" ");
    }

    public boolean isShortAnswer() {
        // "Light energy" has a space and 12 characters, so it is short; a spaced answer over 40
        // characters is long.
        return isTheory() && !isTextAnswer() && answer.length() <= 40;
    }

    public boolean isLongAnswer() {
        return isTheory() && answer.length() > 40;
    }

    public boolean isAnswered() {
        // Typed text that is only whitespace counts as unanswered.
        return hasOptions() ? selectedOption > 0 : answerText != null && !answerText.trim().isEmpty();
    }

    /** Right when the option, or the typed text with case and spaces aside, matches (long answers are not marked). */
    public boolean isCorrect() {
        // An unanswered question holds 0, which no letter from A upward gives.
        if (hasOptions()) return selectedOption == getCorrectOption();
        // squeeze drops all whitespace and lowercases, so "Photo Synthesis" matches
        // "photosynthesis".
        return isAnswered() && squeeze(answerText).equals(squeeze(answer));
    }

    private static String squeeze(String text) {
        return text.replaceAll("\\s+", "").toLowerCase();
    }

    public boolean hasExplanation() {
        return explanation != null && !explanation.isEmpty();
    }

    public boolean hasDifficulty() {
        return difficulty != null && !difficulty.isEmpty();
    }

    public String getDifficultyLevel() {
        return difficulty;
    }
}
