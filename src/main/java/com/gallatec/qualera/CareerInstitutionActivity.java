package com.gallatec.qualera;

import base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * CareerInstitutionActivity
 *
 * Entry screen for career guidance.
 * Dynamically shows career options (Career, Adviser, Recommended Courses).
 * Each option launches a corresponding Activity.
 */
public class CareerInstitutionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_career_institution);

        // 1. Setup Toolbar
        setToolbarTitle(getString(R.string.menu_career));

        // 2. Populate Dashboard Options
        populateOptions();
    }

    @Override
    public String getScreenName() {
        return "career_institution";
    }

    /* =========================
       CORE FEATURES
       ========================= */

    /**
     * Populates dashboard with available career options.
     */
    private void populateOptions() {

        // Options are appended to this container, so calling populateOptions twice would add a
        // second set.
        LinearLayout container = findViewById(R.id.llAbout);

        // Option labels
        int[] labels = new int[]{
                R.string.m_career_guide,
                R.string.m_adviser_menu,
                R.string.m_course_menu,
        };

        // Option icons
        int[] icons = new int[]{
                R.drawable.ic_career_guide,
                R.drawable.ic_education,
                R.drawable.ic_list
        };

        // labels and icons are parallel arrays, with entry i of each describing one option. The
        // loop runs over labels, so icons needs at least as many entries.
        LayoutInflater inflater = LayoutInflater.from(this);

        // Inflate each dashboard option
        for (int i = 0; i < labels.length; i++) {

            // Inflate category layout
            View option = inflater.inflate(
                    R.layout.config_dashboard, container, false);

            // Bind views
            ImageView img = option.findViewById(R.id.imgPlayer);
            TextView txt = option.findViewById(R.id.txtPlayer);

            // Set data
            img.setImageResource(icons[i]);
            txt.setText(labels[i]);

            // Add to container
            container.addView(option);

            // Click behavior
            final int index = i;
            // The label resource id is the routing key. navigateTo needs a branch for every label
            // listed above.
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateTo(labels[index]);
                }
            });
        }
    }

    /**
     * Launches screen based on selected option.
     */
    private void navigateTo(int labelRes) {

        // An id matching none of the branches opens nothing and gives no feedback.
        if (labelRes == R.string.m_career_guide) {
            startActivity(new Intent(this, CareerGuideActivity.class));
        } else if (labelRes == R.string.m_adviser_menu) {
            startActivity(new Intent(this, SchoolAdviserActivity.class));
        } else if (labelRes == R.string.m_course_menu) {
            startActivity(new Intent(this, RecommendCoursesActivity.class));
        }
    }
}
