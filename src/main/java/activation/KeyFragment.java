/*
 * Shows the shared activation layout with a prompt, an input and a button, and a tap sends the
 * typed code to ActivationSession to be checked by the server. kind and promptRes are hooks that a
 * subclass overrides to reuse the same screen for another type of code.
 */
package activation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gallatec.qualera.R;

/**
 * Activation tab: the user enters an activation key, which the server checks.
 */
public class KeyFragment extends Fragment {
    protected String kind() {
        return "key";
    }

    protected int promptRes() {
        return R.string.activation_key_prompt;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activation, container, false);
        ((TextView) view.findViewById(R.id.activationText)).setText(promptRes());
        EditText input = view.findViewById(R.id.activationInput);
        view.findViewById(R.id.activationButton).setOnClickListener(v -> {
            // Surrounding spaces are trimmed, so "  AB12 " is checked as "AB12"; an empty or blank
            // entry sends nothing.
            String code = input.getText().toString().trim();
            if (!code.isEmpty()) {
                ActivationSession.get().check(getActivity(), kind(), code);
            }
        });
        return view;
    }
}
