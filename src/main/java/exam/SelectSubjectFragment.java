/*
 * Offers subject and year spinners and a timed checkbox for the host's chosen exam. Changing the
 * subject rebuilds the year list, and Start builds a session through ExamOption and passes it to
 * the host. Activation decides whether the year and timing choices are honoured.
 */
package exam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.gallatec.qualera.R;

import java.util.List;

import P3.SessionSnapshot;
import base.ListUtils;
import common.AppConfig;
import ui.AlertHelper;

/**
 * Subject, year and timing of the chosen exam; Start hands the session to the host.
 */
public class SelectSubjectFragment extends Fragment {
    private ExamSelectionHost host;
    private ExamOption exam;
    private Spinner subjects;
    private Spinner years;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_subject, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        host = (ExamSelectionHost) requireActivity();
        // An exam must already be chosen on the host before this view is created.
        exam = host.getSelectedExam();
        host.updateToolbar(exam.toString(), getString(R.string.choose_subject), true);
        subjects = view.findViewById(R.id.subject_spinner);
        years = view.findViewById(R.id.year_spinner);
        subjects.setAdapter(AlertHelper.createSpinnerAdapter(requireContext(), exam.getSubjects()));
        // Fills in the years for the first subject before the listener is attached.
        showYears();
        subjects.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View item, int position, long id) {
                showYears();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        CheckBox timed = view.findViewById(R.id.timed_check);
        view.findViewById(R.id.start_button).setOnClickListener(v -> start(timed.isChecked()));
    }

    private void showYears() {
        // getYears returns a new list, so inserting the all-years entry leaves the exam unchanged.
        List<String> choices = exam.getYears((String) subjects.getSelectedItem());
        // The all-years entry always sits at position 0, which start reads as every year.
        choices.add(0, getString(R.string.all_years));
        years.setAdapter(AlertHelper.createSpinnerAdapter(requireContext(), choices));
    }

    /** Without activation the settings are ignored: one year (the chosen one, or the first), untimed. */
    private void start(boolean timed) {
        String subject = (String) subjects.getSelectedItem();
        // Position 0 takes every year of the subject; any other position takes that one year.
        List<String> chosen = years.getSelectedItemPosition() == 0 ? exam.getYears(subject)
                : ListUtils.listOf((String) years.getSelectedItem());
        boolean activated = AppConfig.isActivated();
        // Without activation, only the first of the chosen years is used: the single selected
        // year, or the first listed year when all years is chosen.
        SessionSnapshot session = exam.createSession(subject, activated ? chosen : chosen.subList(0, 1));
        if (activated && timed) {
            // Allows sixty per question, so a 40-question session gets a limit of 2400.
            session.settings.timeLimit = 60 * session.getNavigator().getCount();
        }
        host.startExam(session);
    }
}
