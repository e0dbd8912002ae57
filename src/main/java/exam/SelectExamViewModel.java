/*
 * Holds one mutable State in a ViewModel, so the chosen exam and the prepared session outlive
 * activity recreation.
 */
package exam;

import androidx.lifecycle.ViewModel;

import P3.SessionSnapshot;

/**
 * The exam choice and the session to run, kept across recreation.
 */
public class SelectExamViewModel extends ViewModel {
    public static class State {
        public SessionSnapshot config;
        public ExamOption selectedExam;

        public boolean isInitialized() {
            // Counts as set up once an exam is chosen, even while config is still null.
            return selectedExam != null;
        }
    }

    private final State state = new State();

    public State getState() {
        return state;
    }
}
