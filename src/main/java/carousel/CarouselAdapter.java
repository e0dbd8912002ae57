package carousel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gallatec.qualera.R;

import java.util.List;

/**
 * The home carousel's featured items.
 */
public class CarouselAdapter extends RecyclerView.Adapter<CarouselAdapter.Holder> {
    private final Context context;
    private final List<CarouselItem> items;

    public CarouselAdapter(Context context, List<CarouselItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_two_line, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.title.setText(items.get(position).title);
        holder.text.setText(items.get(position).text);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView text;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            text = view.findViewById(R.id.subtitle);
        }
    }
}
