/*
 * Lists the rounds of the host's loaded challenge as two-line text rows and tells the host which
 * round was tapped.
 */
package challenge;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import common.AppConfig;

/**
 * The challenge's rounds, each with the user's standing in it; a tap opens the round.
 */
public class ChallengesFragment extends Fragment {
    private ChallengeHost host;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must implement ChallengeHost, or this cast throws.
        host = (ChallengeHost) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        host.setTitleAndSubtitle(AppConfig.fillPlaceholders("[ExamName] Challenge"), "");
        List<String> rows = new ArrayList<>();
        for (RoundItem round : host.getSession().rounds) {
            // Each row is the round title, a line break, and then the same status text that
            // RoundFragment shows.
            rows.add(round.title + "\n" + RoundFragment.status(requireContext(), round));
        }
        ListView list = new ListView(requireContext());
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
        // List positions start at 0 and round numbers at 1, so tapping the first row opens round
        // 1.
        list.setOnItemClickListener((parent, view, position, id) -> host.setRound(position + 1));
        return list;
    }
}
