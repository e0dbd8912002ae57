/*
 * RecyclerView adapter that shows one two-line tile per subject name, each looked up in the
 * catalog's lecture catalog when the tile is bound. A tap opens ClassroomSubjectActivity with the
 * subject's prefix and the code of its current material as extras.
 */
package com.qualera.lec;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gallatec.qualera.ClassroomSubjectActivity;

import java.util.ArrayList;
import java.util.List;

import P3.ContentCatalog;
import P3.LectureSource;
import ui.TwoLineHolder;

/**
 * The classroom's subject tiles; a tile opens its subject on the subject's current material.
 */
public class ClassroomAdapter extends RecyclerView.Adapter<TwoLineHolder> {
    private final ContentCatalog catalog;
    private List<String> subjects = new ArrayList<>();

    public ClassroomAdapter(ContentCatalog catalog) {
        this.catalog = catalog;
    }

    public void setSubjects(List<String> subjects) {
        // Keeps the caller's own list and redraws every tile.
        this.subjects = subjects;
        notifyDataSetChanged();
    }

    @Override
    public TwoLineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TwoLineHolder(parent);
    }

    @Override
    public void onBindViewHolder(TwoLineHolder holder, int position) {
        // Looked up on every bind, so a rebound tile shows the catalog's latest current material.
        LectureSource source = catalog.lectureCatalog.getSubject(subjects.get(position));
        holder.title.setText(source.prefix);
        holder.subtitle.setText(holder.itemView.getContext().getString(R.string.lecture_material_count,
                source.materials.size(), source.current().getTitle()));
        // The lambda reads source.current() when tapped, so the material passed is the one current
        // at that moment, not at binding.
        holder.itemView.setOnClickListener(v -> v.getContext().startActivity(
                new Intent(v.getContext(), ClassroomSubjectActivity.class)
                        .putExtra("subject", source.prefix).putExtra("material", source.current().code())));
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

}
