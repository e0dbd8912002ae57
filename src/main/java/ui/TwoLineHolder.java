/*
 * Holds a row inflated from the two-line item layout, with its title and subtitle views found once
 * so binding does not search for them again.
 */
package ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallatec.qualera.R;

/**
 * A row of the two-line list layout: a title over a subtitle.
 */
public class TwoLineHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final TextView subtitle;

    public TwoLineHolder(ViewGroup parent) {
        // The parent supplies the layout params; attaching the row is left to the RecyclerView.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_two_line, parent, false));
        title = itemView.findViewById(R.id.title);
        subtitle = itemView.findViewById(R.id.subtitle);
    }
}
