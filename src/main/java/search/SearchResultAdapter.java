/*
 * Feeds search hits to a RecyclerView. Each row shows the matched text over a subtitle of category
 * and topic joined by a middle dot. The two flags are fixed per adapter, so a label that would be
 * the same on every row is left out.
 */
package search;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ui.TwoLineHolder;

/**
 * Search result rows: the matched text, then the category (when the bank has theory) and the topic
 * (when it has several).
 */
public class SearchResultAdapter extends RecyclerView.Adapter<TwoLineHolder> {
    private final boolean hasTheory;
    private final boolean hasMultipleTopics;
    private List<SearchResult> results = new ArrayList<>();

    public SearchResultAdapter(boolean hasTheory, boolean hasMultipleTopics) {
        this.hasTheory = hasTheory;
        this.hasMultipleTopics = hasMultipleTopics;
    }

    public void setResults(List<SearchResult> results) {
        // The list is kept by reference, and every row is rebound.
        this.results = results;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TwoLineHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TwoLineHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull TwoLineHolder holder, int position) {
        SearchResult result = results.get(position);
        holder.title.setText(result.matchedText);
        List<String> labels = new ArrayList<>();
        if (hasTheory) labels.add(result.category);
        if (hasMultipleTopics && result.question.topic != null) labels.add(result.question.topic);
        // With neither label the subtitle is set empty; a null topic is skipped.
        holder.subtitle.setText(String.join(" · ", labels));
    }

    @Override
    public int getItemCount() {
        return results.size();
    }
}
