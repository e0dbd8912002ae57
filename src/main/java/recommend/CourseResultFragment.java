/*
 * Reads the host's recommendations and lists one row per course, its name on the first line and
 * its requirements on the second, under a heading that says whether any were found.
 */
package recommend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gallatec.qualera.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows the recommended courses with their requirements.
 */
public class CourseResultFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_result, container, false);
        Map<Object, Object> courses = ((RecommendationHost) requireActivity()).getRecommendations();
        List<String> items = new ArrayList<>();
        for (Map.Entry<Object, Object> course : courses.entrySet()) {
            // For course "Medicine" requiring "Biology, Chemistry" the row is "Medicine", a line
            // break, then the course_requires text filled with "Biology, Chemistry".
            items.add(course.getKey() + "\n" + getString(R.string.course_requires, course.getValue()));
        }
        ((TextView) view.findViewById(R.id.course_heading)).setText(
                items.isEmpty() ? R.string.course_result_none : R.string.course_result_found);
        ((ListView) view.findViewById(R.id.course_list)).setAdapter(
                new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        return view;
    }
}
