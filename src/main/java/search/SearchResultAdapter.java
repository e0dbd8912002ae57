package search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gallatec.qualera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Search result rows: the matched text, then the category (when the bank has theory) and the topic
 * (when it has several).
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.Holder> {
    private final boolean hasTheory;
    private final boolean hasMultipleTopics;
    private List<SearchResult> results = new ArrayList<>();

    public SearchResultAdapter(boolean hasTheory, boolean hasMultipleTopics) {
        this.hasTheory = hasTheory;
        this.hasMultipleTopics = hasMultipleTopics;
    }

    public void setResults(List<SearchResult> results) {
        this.results = results;
        notifyDataSetChanged();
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
        SearchResult result = results.get(position);
        holder.title.setText(result.matchedText);
        List<String> labels = new ArrayList<>();
        if (hasTheory) labels.add(result.category);
        if (hasMultipleTopics && result.question.topic != null) labels.add(result.question.topic);
        holder.subtitle.setText(String.join(" · ", labels));
    }

    @Override
    public int getItemCount() {
        return results.size();
    }
}
