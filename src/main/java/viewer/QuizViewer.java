/*
 * Shows a quiz's summary with a start button and a resume button. load fills the summary and asks
 * the host's handler for a saved session, showing resume only when one arrives. Start builds a new
 * session from the quiz's questions with default settings, while resume passes the saved session
 * and its own settings to the host.
 */
package viewer;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallatec.qualera.R;
import com.qualera.em.ExamSettings;
import com.qualera.lec.LectureHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import P3.ExaminerQuestion;
import P3.LectureMaterial;
import P3.SessionSnapshot;

/**
 * A quiz's start page: starts the quiz anew, or resumes the session kept from last time.
 */
public class QuizViewer extends ContentViewer {
    private final LinearLayout view;
    private final TextView text = notice();
    private final Button resume;
    private LectureMaterial material;
    /**
     * Set by the snapshot callback; null when nothing was saved.
     */
    private SessionSnapshot saved;

    public QuizViewer(LectureHost host) {
        super(host);
        view = new LinearLayout(host.getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        Button start = new Button(host.getContext());
        start.setText(R.string.lecture_quiz_start);
        // A fresh ExamSettings gives the new session default settings.
        start.setOnClickListener(v -> host.setSession(newSession(), new ExamSettings()));
        resume = new Button(host.getContext());
        resume.setText(R.string.lecture_quiz_resume);
        // Clickable only while the button is visible, which the callback allows only for a
        // non-null snapshot.
        resume.setOnClickListener(v -> host.setSession(saved, saved.settings));
        view.addView(text);
        view.addView(start);
        view.addView(resume);
    }

    @Override
    public View getContentView() {
        return view;
    }

    @Override
    public void load(LectureMaterial material) {
        this.material = material;
        // The summary string takes the title, the description and the question count as format
        // arguments.
        text.setText(host.getContext().getString(R.string.lecture_quiz, material.getTitle(),
                material.description, material.testAttribute.Questions.size()));
        // Hidden first, so a previous material's resume button does not show while the snapshot
        // loads.
        resume.setVisibility(View.GONE);
        host.getHandler().loadStateSnapshot(material, session -> {
            saved = (SessionSnapshot) session;
            // The callback may run later, so the button appears only once a snapshot is found.
            resume.setVisibility(saved == null ? View.GONE : View.VISIBLE);
        });
    }

    private SessionSnapshot newSession() {
        List<ExaminerQuestion> questions = new ArrayList<>();
        for (ExaminerQuestion question : material.testAttribute.Questions) {
            // Numbers run from 1 in question order.
            String number = String.valueOf(questions.size() + 1);
            // Each copy gets an id made of the material code, a dash and the number, so the third
            // question of code X becomes "X-3" with number "3".
            questions.add(question.copy(material.code() + "-" + number, number));
        }
        SessionSnapshot session = new SessionSnapshot(material.getTitle(),
                Collections.singletonList(material.getSubject().prefix), questions);
        session.studyMode = material.testAttribute.IsStudyMode();
        // Study mode and obtainable marks come from the quiz's test attributes.
        session.marks = material.testAttribute.ObtainableMark;
        return session;
    }
}
