/*
 * Holds a quiz material's questions, the marks it can give and its run options.
 */
package P3;

import java.util.List;

/**
 * The test of a quiz material: its questions, the marks it gives and how it runs.
 */
public class TestAttribute {
    public List<ExaminerQuestion> Questions;
    public int ObtainableMark;
    public boolean IsObjective;
    public boolean EnableChatBot;
    /**
     * Read only through IsStudyMode.
     */
    boolean StudyMode;

    /** A study-mode quiz shows the answers and is not scored. */
    public boolean IsStudyMode() {
        return StudyMode;
    }
}
