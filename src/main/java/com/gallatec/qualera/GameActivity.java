/*
 * Builds the game menu: one row per label, each inflated from the same item layout and filled from
 * the entries at the same index of the label and icon arrays. A tap on a row passes that row's
 * label resource to startSelectedGame, which opens the matching select screen. The label resource
 * is both the text shown and the key that picks the screen.
 */
package com.gallatec.qualera;

import base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GameActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_selection);
        LinearLayout content = findViewById(R.id.grid);
        setToolbarTitle(getString(R.string.game));

        // labels and icons are paired by index, so both arrays must keep the same order; the loop
        // runs over labels.length, so a shorter icons array would throw.
        int[] labels = new int[]{
                R.string.title_activity_game_map_select,
                R.string.title_activity_game_million_select,
                R.string.title_activity_game_fame_select
        };
        int[] icons = new int[]{
                R.drawable.ic_explore_grey_700_24dp,
                R.drawable.ic_info_grey_700_24dp,
                R.drawable.ic_grade_grey_700_24dp
        };

        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < labels.length; i++) {
            // Inflating with attachToRoot false applies the parent's layout params while the row
            // is added explicitly below.
            View view = inflater.inflate(R.layout.item_main_2, content, false);
            ImageView img = view.findViewById(R.id.image);
            TextView txt = view.findViewById(R.id.text_view);
            img.setImageResource(icons[i]);
            txt.setText(labels[i]);
            content.addView(view);
            // The listener captures a final copy of i, because an anonymous class cannot read the
            // changing loop variable.
            final int index = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSelectedGame(labels[index]);
                }
            });
        }
    }

    private void startSelectedGame(int titleRes) {
        // Routing compares resource ids; an id that matches none of the three branches starts
        // nothing.
        if (titleRes == R.string.title_activity_game_map_select) {
            startActivity(new Intent(this, GameMapSelectActivity.class));
        } else if (titleRes == R.string.title_activity_game_million_select) {
            startActivity(new Intent(this, GameMillionSelectActivity.class));
        } else if (titleRes == R.string.title_activity_game_fame_select) {
            startActivity(new Intent(this, GameFameSelectActivity.class));
        }
    }

    @Override
    public String getScreenName() {
        return "game";
    }
}
