/*
 * Binds a list of school entries to two-line rows: the name is the title, and the subtitle is the
 * school_applicants string filled with the applicant count as formatted by AppUtils.
 */
package ui;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gallatec.qualera.R;

import java.util.List;

import common.AppUtils;
import schools.SchoolEntry;

/**
 * Lists schools with their number of applicants.
 */
public class SchoolListAdapter extends RecyclerView.Adapter<TwoLineHolder> {

    /**
     * Held by reference, so a change to the list shows only after the adapter is notified.
     */
    private final List<SchoolEntry> schools;
    private final Context context;

    public SchoolListAdapter(List<SchoolEntry> schools, Context context) {
        this.schools = schools;
        this.context = context;
    }

    @Override
    public TwoLineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TwoLineHolder(parent);
    }

    @Override
    public void onBindViewHolder(TwoLineHolder holder, int position) {
        SchoolEntry school = schools.get(position);
        holder.title.setText(school.name);
        // The formatted count is passed as the format argument of the string resource.
        holder.subtitle.setText(context.getString(R.string.school_applicants, AppUtils.formatNumber(school.applicants)));
    }

    @Override
    public int getItemCount() {
        return schools.size();
    }
}
