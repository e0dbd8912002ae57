/*
 * Turns the display width into a column count, one column per 300 dp, and applies it to a
 * RecyclerView grid or a GridLayout.
 */
package helpers;

import android.content.res.Resources;

import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid sizes for the current screen width.
 */
public class GridHelper {
    /** Width in dp that one column takes. */
    private static final int COLUMN_WIDTH_DP = 300;

    public static int getColumnCount() {
        // Pixels over density give dp: 1080 px at density 3 is 360 dp, so one column; 2560 px at
        // density 2 is 1280 dp, so four. Below 300 dp the division gives 0, and max keeps it at
        // one.
        return Math.max(1, (int) (getScreenWidth() / getDensity() / COLUMN_WIDTH_DP));
    }

    public static void updateSpanCount(RecyclerView view) {
        // Other layout managers are left unchanged.
        if (view.getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) view.getLayoutManager()).setSpanCount(getColumnCount());
        }
    }

    public static void updateGrid(GridLayout grid) {
        grid.setColumnCount(getColumnCount());
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
