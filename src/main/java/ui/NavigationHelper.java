/*
 * Handles a tap on a drawer item. One id opens the news URL in a viewer app; another shows the
 * about text with its placeholders filled, titled by the item. Other ids are ignored.
 */
package ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import com.gallatec.qualera.R;
import com.google.android.material.navigation.NavigationView;

import common.AppConfig;

/**
 * The home drawer's items: the exam news page and the about box.
 */
public class NavigationHelper {
    public static void navigate(NavigationView view, MenuItem item) {
        Context context = view.getContext();
        if (item.getItemId() == R.id.appSpec) {
            // ACTION_VIEW leaves the choice of app to the system.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.newsUrl)));
        } else if (item.getItemId() == R.id.about) {
            AlertHelper.showMessage(context, AppConfig.fillPlaceholders(context.getString(R.string.about_text)),
                    item.getTitle().toString());
        }
    }
}
