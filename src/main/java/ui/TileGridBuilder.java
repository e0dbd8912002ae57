/*
 * Inflates a tile layout and fills in its icon, texts, colour and click action. It then places the
 * tile in a GridLayout spanning either two columns or every column.
 */
package ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallatec.qualera.R;

/**
 * Adds the dashboard's tiles to its grid: a tile takes two grid columns, or the whole row.
 */
public class TileGridBuilder {
    public void addTile(GridLayout grid, String title, String subtitle, int iconRes, int color, Runnable onClick) {
        add(grid, title, subtitle, iconRes, color, 2, onClick);
    }

    public void addCustomTile(GridLayout grid, String title, String subtitle, int iconRes, int color,
                              boolean fullRow, Runnable onClick) {
        // A full row spans grid.getColumnCount() columns; with 4 columns that is 4.
        add(grid, title, subtitle, iconRes, color, fullRow ? grid.getColumnCount() : 2, onClick);
    }

    private void add(GridLayout grid, String title, String subtitle, int iconRes, int color, int span,
                     Runnable onClick) {
        // Inflated without attaching, so it can be added below with its own layout params.
        View tile = LayoutInflater.from(grid.getContext()).inflate(R.layout.home_tile, grid, false);
        ((ImageView) tile.findViewById(R.id.tile_icon)).setImageResource(iconRes);
        ((TextView) tile.findViewById(R.id.title)).setText(title);
        ((TextView) tile.findViewById(R.id.subtitle)).setText(subtitle);
        tile.setBackgroundColor(color);
        tile.setOnClickListener(v -> onClick.run());
        // Row and column starts are left undefined so GridLayout places tiles in order; the column
        // weight of 1 lets tiles share the spare width.
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                GridLayout.spec(GridLayout.UNDEFINED, span, 1f));
        // Zero width leaves the tile's width to the column weight.
        params.width = 0;
        // Margins are in pixels on each side.
        params.setMargins(6, 6, 6, 6);
        grid.addView(tile, params);
    }
}
