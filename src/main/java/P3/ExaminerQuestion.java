package P3;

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
        return options == null || options.isEmpty();
    }

    public boolean isRestricted() {
        return restricted;
    }
}
