/*
 * Shows the shared activation layout as read-only text: the terms string with its placeholders
 * filled by AppConfig, and the input and button hidden.
 */
package activation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gallatec.qualera.R;

import common.AppConfig;

/**
 * Activation tab: the terms and conditions of activation.
 */
public class TermsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activation, container, false);
        ((TextView) view.findViewById(R.id.activationText))
                .setText(AppConfig.fillPlaceholders(getString(R.string.activation_terms)));
        // Both controls are hidden because this tab only displays text, while the layout is shared
        // with the key and purchase tabs.
        view.findViewById(R.id.activationInput).setVisibility(View.GONE);
        view.findViewById(R.id.activationButton).setVisibility(View.GONE);
        return view;
    }
}
