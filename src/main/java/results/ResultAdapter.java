package results;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gallatec.qualera.R;
import com.qualera.db.ResultTable;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Result rows: subjects and score, then (unless compact) the date and the time used.
 */
public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.Holder> {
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
        ResultTable result = results.get(position);
        holder.title.setText(result.subjects + " · " + result.score + "%");
        holder.subtitle.setVisibility(compact ? View.GONE : View.VISIBLE);
        holder.subtitle.setText(DateFormat.getDateTimeInstance().format(new Date(result.dateTaken))
                + " · " + DateUtils.formatElapsedTime(result.timeUsed));
    }

    @Override
    public int getItemCount() {
        return results.size();
    }
}
