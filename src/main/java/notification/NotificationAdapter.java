package notification;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallatec.qualera.R;
import com.qualera.db.NotificationStore;

import java.util.List;

/**
 * Lists notifications by title and message.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.Holder> {
    private List<NotificationStore> items;

    public NotificationAdapter(List<NotificationStore> items) {
        this.items = items;
    }

    public void setItems(List<NotificationStore> items) {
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
        holder.title.setText(items.get(position).title);
        holder.message.setText(items.get(position).message);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView message;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            message = view.findViewById(R.id.subtitle);
        }
    }
}
