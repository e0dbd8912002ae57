/*
 * Shows each stored notification as a two-line row, title above message, and swaps in a whole new
 * list on setItems.
 */
package notification;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.qualera.db.NotificationStore;

import java.util.List;

import ui.TwoLineHolder;

/**
 * Lists notifications by title and message.
 */
public class NotificationAdapter extends RecyclerView.Adapter<TwoLineHolder> {
    private List<NotificationStore> items;

    public NotificationAdapter(List<NotificationStore> items) {
        this.items = items;
    }

    public void setItems(List<NotificationStore> items) {
        this.items = items;
        // Redraws every row, since no finer change is worked out.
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
        holder.title.setText(items.get(position).title);
        holder.subtitle.setText(items.get(position).message);
    }

}
