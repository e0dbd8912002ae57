/*
 * Builds editable text fields for profile values and writes each edit straight back into the
 * shared ProfileRepository instance. Each add method appends one single-line field to the
 * container, prefilled with the current profile value. The order of the add calls sets the order
 * of the fields.
 */
package ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;

import com.qualera.db.ProfileRepository;

import java.util.function.Consumer;

/**
 * The profile's registration options: each card is one entry of the profile, kept as it is typed.
 */
public class OptionCardHelper {
    private final ViewGroup container;
    private final boolean compact;
    /**
     * The same repository instance is read to prefill each field and written on each change, so
     * every helper sees the edited values.
     */
    private final ProfileRepository profile = ProfileRepository.getInstance();

    public OptionCardHelper(ViewGroup container, boolean compact) {
        this.container = container;
        this.compact = compact;
    }

    public void addPrimaryOption() {
        addCard("Email", profile.email, value -> profile.email = value);
    }

    public void addSecondaryOption() {
        addCard("Your name", profile.username, value -> profile.username = value);
    }

    public void addTertiaryOption() {
        addCard("School", profile.school, value -> profile.school = value);
    }

    private void addCard(String label, String value, Consumer<String> onChange) {
        EditText card = new EditText(container.getContext());
        card.setHint(label);
        // The initial text is set before the watcher is added, so prefilling does not write the
        // value back.
        card.setText(value);
        card.setSingleLine();
        // Text size in scaled pixels: 16 when compact, otherwise 20.
        card.setTextSize(compact ? 16 : 20);
        card.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, so the profile field follows each keystroke;
                // surrounding spaces are trimmed, so " ab " is stored as "ab".
                onChange.accept(s.toString().trim());
            }
        });
        container.addView(card);
    }
}
