/*
 * Fills a plain list view with the host's exam options, shown by their toString names, and hands
 * the tapped option back to the host.
 */
package exam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.gallatec.qualera.R;

/**
 * Lists the exams; a tap chooses one.
 */
public class SelectExamFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity must implement ExamSelectionHost.
        ExamSelectionHost host = (ExamSelectionHost) requireActivity();
        host.updateToolbar(getString(R.string.exam_title), getString(R.string.choose_exam), true);
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, host.getExamOptions()));
        // position is looked up in a fresh call to host.getExamOptions(), so that list must keep
        // the order the adapter was given.
        list.setOnItemClickListener((parent, view, position, id) -> host.onExamSelected(host.getExamOptions().get(position)));
        return list;
    }
}
