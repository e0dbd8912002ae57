/*
 * Lists lecture materials grouped by path, one RecyclerView row per path string. Each row splits
 * its path on ">" into a breadcrumb line and a title, then inflates one child view per material in
 * that group. A child shows a type icon, a completion level from the handler's material map, and a
 * marker if the material is its subject's current one. Tapping a child passes that material to the
 * listener and rebinds every group, so the markers are recomputed. setData swaps the path list and
 * the path-to-materials map together, and each path needs an entry in that map.
 */
package com.qualera.lec;

import P3.LectureMaterial;

import T1.ValueListener;

import V3.IconResolver;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvotro.nicev.NoteProgressIndicator;
import com.qualera.db.LectureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class MaterialGroupAdapter extends RecyclerView.Adapter<MaterialGroupAdapter.GroupViewHolder>
{
    List<String> paths = new ArrayList<>();
    Map<String, List<LectureMaterial>> materialsByPath = new HashMap<>();

    public class GroupViewHolder extends RecyclerView.ViewHolder
    {
        public View rootView;
        public TextView pathText;
        public TextView titleText;
        public LinearLayout materialContainer;


        public GroupViewHolder(View itemView)
        {
            super(itemView);
            rootView = itemView;
            pathText = itemView.findViewById(R.id.pathText);
            titleText = itemView.findViewById(R.id.titleText);
            materialContainer = itemView.findViewById(R.id.materialContainer);

            var holder = this;
            rootView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    var position = holder.getBindingAdapterPosition();
                    var path = (String) handler.getGroupNames().get(position);
                }
            });
        }

        public void bindMaterials(List<LectureMaterial> materials)
        {
            // Holders are recycled, so children left from an earlier group are cleared before this
            // group's children are added.
            materialContainer.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(materialContainer.getContext());

            for (LectureMaterial material : materials)
            {
                // Every material needs a LectureActivity in the handler's map, or reading
                // completion throws.
                var progress = (LectureActivity) handler.getMaterialMap().get(material);
                var view = inflater.inflate(R.layout.lecture_material_list_item,
                        materialContainer, false);

                TextView title = view.findViewById(R.id.materialTitle);
                NoteProgressIndicator icon = view.findViewById(R.id.iconImage);
                TextView activeIcon = view.findViewById(R.id.activeIcon);

                // Quiz is checked before flashcards, and anything else gets an icon chosen by file
                // extension.
                if(material.isQuiz())
                    icon.setIcon(IconResolver.getQuizIcon());
                else if(material.isFlashcards())
                    icon.setIcon(IconResolver.getFlashcardIcon());
                else
                    icon.setIcon(IconResolver.getFileIcon(material.file.FileExtension));

                // Completion is stored as 0 to 100 and the indicator takes a fraction, so 75
                // becomes 0.75.
                icon.setCompletionLevel(progress.completionLevel / 100f);

                // The marker is INVISIBLE rather than GONE, so rows keep the same layout whether
                // active or not.
                int visibility = (material.getSubject().current().equals(material)) ? View.VISIBLE : View.INVISIBLE;
                activeIcon.setVisibility(visibility);

                title.setText(material.title);
                materialContainer.addView(view);

                // The tag carries the material, so the click handler reads it back from the
                // clicked view.
                view.setTag(material);

                view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        LectureMaterial m = (LectureMaterial) v.getTag();
                        listener.onValue(m);

                        // Rebinding all groups lets the active marker move if the listener changed
                        // the current material.
                        MaterialGroupAdapter.this.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    LectureActivityHandler handler;
    ValueListener listener;

    public MaterialGroupAdapter(LectureActivityHandler handler,
                                ValueListener<LectureMaterial> listener)
    {
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.lecture_material_group, parent, false);
        return new GroupViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position)
    {
        bindGroup(holder, position);
    }

    public void bindGroup(GroupViewHolder holder, int position)
    {
        var path = paths.get(position);
        // Pattern.quote keeps ">" literal for the regex split. For "Unit>Topic>Lesson" the title
        // is "Lesson" and the breadcrumb is "Unit > Topic". A path with no ">" gives an empty
        // breadcrumb. Spaces around the separators are kept in the tokens.
        var tokens = path.split(Pattern.quote(">"));
        var lastIndex = tokens.length - 1;
        String title = tokens[lastIndex];
        String result = "";

        if(tokens.length > 1)
        {
            result += tokens[0];
            for (int i = 1; i < tokens.length - 1; i++) {
                result += " > " + tokens[i];
            }
        }

        holder.pathText.setText(result);
        // An empty breadcrumb is set to GONE, so a top-level group shows only its title.
        holder.pathText.setVisibility(result.length() == 0 ? View.GONE : View.VISIBLE);
        holder.titleText.setText(title);

        var materials = materialsByPath.get(path);
        holder.bindMaterials(materials);
    }

    @Override
    public int getItemCount()
    {
        return paths.size();
    }

    public void setData(List<String> data, Map<String, List<LectureMaterial>> materials)
    {
        // Both collections are stored as given, not copied, so later changes by the caller show up
        // on the next bind.
        paths = data;
        materialsByPath = materials;
        notifyDataSetChanged();
    }
}
