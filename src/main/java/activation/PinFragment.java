/*
 * Reuses KeyFragment's screen unchanged and overrides only the code type sent to the check and the
 * prompt text.
 */
package activation;

import com.gallatec.qualera.R;

/**
 * Activation tab: the user enters an activation PIN, which the server checks.
 */
public class PinFragment extends KeyFragment {
    @Override
    protected String kind() {
        return "pin";
    }

    @Override
    protected int promptRes() {
        return R.string.activation_pin_prompt;
    }
}
