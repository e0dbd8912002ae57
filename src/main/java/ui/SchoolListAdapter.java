package ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallatec.qualera.R;

import java.util.List;

import common.AppUtils;
import schools.SchoolEntry;

/**
 * Lists schools with their number of applicants.
 */
public class SchoolListAdapter extends RecyclerView.Adapter<SchoolListAdapter.Holder> {
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title, subtitle;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            subtitle = view.findViewById(R.id.subtitle);
        }
    }

    private final List<SchoolEntry> schools;
    private final Context context;

    public SchoolListAdapter(List<SchoolEntry> schools, Context context) {
        this.schools = schools;
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_two_line, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SchoolEntry school = schools.get(position);
        holder.title.setText(school.name);
        holder.subtitle.setText(context.getString(R.string.school_applicants, AppUtils.formatNumber(school.applicants)));
    }

    @Override
    public int getItemCount() {
        return schools.size();
    }
}
