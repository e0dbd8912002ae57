/*
 * Shows ranked entries in two-line rows; the challenge flag adds the elapsed time to each
 * subtitle, and setItems swaps in a whole new list.
 */
package ui;

import android.text.format.DateUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import data.ScoreboardEntry;

/**
 * Lists ranked entries: rank and participant, then the score (and, for a challenge, the time).
 */
public class ScoreboardAdapter extends RecyclerView.Adapter<TwoLineHolder> {
    /**
     * An untyped list whose elements must be ScoreboardEntry objects, since binding casts them.
     */
    private List items;
    private final boolean challengeMode;

    public ScoreboardAdapter(List entries, boolean challengeMode) {
        items = entries;
        this.challengeMode = challengeMode;
    }

    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
        // Redraws every row, since the new list can differ anywhere.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public TwoLineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TwoLineHolder(parent);
    }

    @Override
    public void onBindViewHolder(TwoLineHolder holder, int position) {
        ScoreboardEntry entry = (ScoreboardEntry) items.get(position);
        // For rank 3 the title is "#3", two spaces, then the user.
        holder.title.setText("#" + entry.rank + "  " + entry.user);
        // formatElapsedTime reads duration as seconds, so 125 shows as "02:05".
        holder.subtitle.setText("Score: " + entry.score
                + (challengeMode ? "  ·  Time: " + DateUtils.formatElapsedTime(entry.duration) : ""));
    }

}
