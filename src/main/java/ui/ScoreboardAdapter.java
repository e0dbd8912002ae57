package ui;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallatec.qualera.R;

import java.util.List;

import data.ScoreboardEntry;

/**
 * Lists ranked entries: rank and participant, then the score (and, for a challenge, the time).
 */
public class ScoreboardAdapter extends RecyclerView.Adapter<ScoreboardAdapter.Holder> {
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
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_two_line, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ScoreboardEntry entry = (ScoreboardEntry) items.get(position);
        holder.title.setText("#" + entry.rank + "  " + entry.user);
        holder.subtitle.setText("Score: " + entry.score
                + (challengeMode ? "  ·  Time: " + DateUtils.formatElapsedTime(entry.duration) : ""));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            subtitle = view.findViewById(R.id.subtitle);
        }
    }
}
