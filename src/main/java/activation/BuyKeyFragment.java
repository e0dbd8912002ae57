/*
 * Shows the shared activation layout as a purchase prompt: the text is set to the buy message, the
 * key input is hidden, and the button starts a purchase through the hosting activity.
 */
package activation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gallatec.qualera.R;

import app.PurchaseHandler;

/**
 * Activation tab for account holders: buys an activation key through the screen's purchase.
 */
public class BuyKeyFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activation, container, false);
        ((TextView) view.findViewById(R.id.activationText)).setText(R.string.activation_buy_text);
        view.findViewById(R.id.activationInput).setVisibility(View.GONE);
        Button buy = view.findViewById(R.id.activationButton);
        buy.setText(R.string.activation_buy);
        // The hosting activity must implement PurchaseHandler, or this cast throws a
        // ClassCastException when the button is tapped.
        buy.setOnClickListener(v -> ((PurchaseHandler) getActivity()).startPurchase());
        return view;
    }
}
