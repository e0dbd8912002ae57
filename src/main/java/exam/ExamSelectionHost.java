/*
 * Declares what the exam screens need from their activity: the exam list and choice, the session
 * to run, navigation, and the toolbar text.
 */
package exam;

import java.util.List;

import P3.SessionSnapshot;

/**
 * The screen that hosts choosing and taking an exam.
 */
public interface ExamSelectionHost {
    SessionSnapshot getExamConfig();

    ExamOption getSelectedExam();

    int getExamCount();

    void onExamSelected(ExamOption option);

    List<ExamOption> getExamOptions();

    void goBack();

    void startExam(SessionSnapshot config);

    void updateToolbar(String title, String description, boolean show);
}
