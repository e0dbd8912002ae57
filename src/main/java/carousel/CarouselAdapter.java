/*
 * Binds a list of carousel items into two-line rows, with the title on the first line and the text
 * on the second.
 */
package carousel;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ui.TwoLineHolder;

/**
 * The home carousel's featured items.
 */
public class CarouselAdapter extends RecyclerView.Adapter<TwoLineHolder> {
    private final List<CarouselItem> items;

    public CarouselAdapter(Context context, List<CarouselItem> items) {
        // The list is kept as given and not copied, so changes the caller makes appear after a
        // notify call.
        this.items = items;
    }

    @NonNull
    @Override
    public TwoLineHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TwoLineHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull TwoLineHolder holder, int position) {
        holder.title.setText(items.get(position).title);
        holder.subtitle.setText(items.get(position).text);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
