package literature;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gallatec.qualera.LiteratureContentActivity;
import com.gallatec.qualera.R;

import java.util.List;
import java.util.Map;

/**
 * Book rows (name and author); a tap opens the book.
 */
public class BookAdapter extends RecyclerView.Adapter<BookAdapter.Holder> {
    private final List<Map.Entry<String, String>> books;
    private final Activity activity;

    public BookAdapter(List<Map.Entry<String, String>> books, Activity activity) {
        this.books = books;
        this.activity = activity;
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

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_two_line, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Map.Entry<String, String> book = books.get(position);
        holder.title.setText(book.getKey());
        holder.subtitle.setText(book.getValue());
        holder.itemView.setOnClickListener(v -> activity.startActivity(
                new Intent(activity, LiteratureContentActivity.class).putExtra("name", book.getKey())));
    }

    @Override
    public int getItemCount() {
        return books.size();
    }
}
