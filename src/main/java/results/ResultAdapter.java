/*
 * Binds stored results to two-line rows, and compact mode hides the second line. The adapter shows
 * whatever list it was last given and starts with an empty one.
 */
package results;

import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qualera.db.ResultTable;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ui.TwoLineHolder;

/**
 * Result rows: subjects and score, then (unless compact) the date and the time used.
 */
public class ResultAdapter extends RecyclerView.Adapter<TwoLineHolder> {
    private final boolean compact;
    private List<ResultTable> results = new ArrayList<>();

    public ResultAdapter(boolean compact) {
        this.compact = compact;
    }

    /** The shown list itself: sorting it and notifying reorders the rows. */
    public List<ResultTable> getResults() {
        return results;
    }

    public void setResults(List<ResultTable> results) {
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
        ResultTable result = results.get(position);
        // A result with subjects "Math" and score 80 reads "Math · 80%".
        holder.title.setText(result.subjects + " · " + result.score + "%");
        // GONE, so a hidden subtitle takes no space in the row.
        holder.subtitle.setVisibility(compact ? View.GONE : View.VISIBLE);
        // The date uses the default locale's format; timeUsed is read as seconds, so 125 shows as
        // 02:05.
        holder.subtitle.setText(DateFormat.getDateTimeInstance().format(new Date(result.dateTaken))
                + " · " + DateUtils.formatElapsedTime(result.timeUsed));
    }

    @Override
    public int getItemCount() {
        return results.size();
    }
}
