package ui;

import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the ad network's banners (not rebuilt): each slot shows a plain placeholder card.
 */
public class OptionCardHelper {
    private final ViewGroup container;
    private final boolean compact;

    public OptionCardHelper(ViewGroup container, boolean compact) {
        this.container = container;
        this.compact = compact;
    }

    public void addPrimaryOption() {
        addCard("Banner 1");
    }

    public void addSecondaryOption() {
        addCard("Banner 2");
    }

    public void addTertiaryOption() {
        addCard("Banner 3");
    }

    private void addCard(String label) {
        TextView card = new TextView(container.getContext());
        card.setText(label);
        card.setPadding(16, compact ? 8 : 32, 16, compact ? 8 : 32);
        container.addView(card);
    }
}
