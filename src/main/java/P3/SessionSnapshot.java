package P3;

import com.qualera.em.ExamSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * One exam or quiz session: its questions and answers, the question on screen, its time and mode.
 */
public class SessionSnapshot {
    public final String title;
    public final List<String> subjects;
    public ExamSettings settings = new ExamSettings();
    /** Named parts of a session and the one being taken; exams have none. */
    public List<String> sections = new ArrayList<>();
    public int section;
    /** Seconds spent so far. */
    public int elapsed;
    public boolean studyMode;
    boolean review;
    boolean submitted;
    private final QuestionNavigator navigator;

    public SessionSnapshot(String title, List<String> subjects, List<ExaminerQuestion> questions) {
        this.title = title;
        this.subjects = subjects;
        navigator = new QuestionNavigator(questions);
    }

    public QuestionNavigator getNavigator() {
        return navigator;
    }

    public boolean hasSections() {
        return !sections.isEmpty();
    }

    public boolean isLastSection() {
        return section == sections.size() - 1;
    }

    public boolean isStudyMode() {
        return studyMode;
    }

    public boolean isReview() {
        return review;
    }

    public void setReview(boolean review) {
        this.review = review;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    /** Ends the session and marks it. */
    public PlaybackState submit() {
        submitted = true;
        return new PlaybackState(navigator.questions, elapsed);
    }
}
