/*
 * Binds book name and author pairs to two-line rows and opens the book's content screen, passing
 * its name, when a row is tapped.
 */
package literature;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gallatec.qualera.LiteratureContentActivity;

import java.util.List;
import java.util.Map;

import ui.TwoLineHolder;

/**
 * Book rows (name and author); a tap opens the book.
 */
public class BookAdapter extends RecyclerView.Adapter<TwoLineHolder> {
    private final List<Map.Entry<String, String>> books;
    private final Activity activity;

    public BookAdapter(List<Map.Entry<String, String>> books, Activity activity) {
        this.books = books;
        this.activity = activity;
    }

    @NonNull
    @Override
    public TwoLineHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TwoLineHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull TwoLineHolder holder, int position) {
        // The entry's key is the book name and its value the author.
        Map.Entry<String, String> book = books.get(position);
        holder.title.setText(book.getKey());
        holder.subtitle.setText(book.getValue());
        // The listener is set again on every bind, so a recycled row opens the book it now shows
        // rather than the one it showed before. The "name" extra carries the book name.
        holder.itemView.setOnClickListener(v -> activity.startActivity(
                new Intent(activity, LiteratureContentActivity.class).putExtra("name", book.getKey())));
    }

    @Override
    public int getItemCount() {
        return books.size();
    }
}
