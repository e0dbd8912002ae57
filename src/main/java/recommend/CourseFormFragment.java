/*
 * Builds one checkbox per subject the host's RecommendationModel lists and, on submit, sends the
 * ticked subjects' names to recommend and hands the result to the host to show.
 */
package recommend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.gallatec.qualera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The form: the student ticks the subjects passed, and submitting shows the recommended courses.
 */
public class CourseFormFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_form, container, false);
        // The activity must implement RecommendationHost, otherwise this cast throws
        // ClassCastException.
        RecommendationHost host = (RecommendationHost) requireActivity();
        LinearLayout boxes = view.findViewById(R.id.subject_boxes);
        List<CheckBox> checks = new ArrayList<>();
        for (String subject : host.getRecommendationModel().getSubjects()) {
            CheckBox box = new CheckBox(getContext());
            box.setText(subject);
            boxes.addView(box);
            checks.add(box);
        }
        view.findViewById(R.id.course_submit).setOnClickListener(v -> {
            List<String> passed = new ArrayList<>();
            for (CheckBox box : checks) {
                if (box.isChecked()) {
                    // The checkbox label is the subject name itself, so it matches the model's
                    // requirement lists exactly.
                    passed.add(box.getText().toString());
                }
            }
            host.showRecommendations(host.getRecommendationModel().recommend(passed));
        });
        return view;
    }
}
