/*
 * Static builders for three AlertDialogs over one LectureSource's materials. The list shows every
 * material and selects the tapped one. The check and the download range consider only materials
 * with a file, and use needsDownload to pick out the missing ones.
 */
package com.qualera.lec;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import P3.LectureMaterial;
import P3.LectureSource;
import ui.AlertHelper;

/**
 * A subject's material dialogs: the list, the check of which files are here, the download of a range.
 */
public class LectureDialogs {
    /** The materials by chapter; a tap makes one current. onClosed runs when the list closes. */
    public static void showMaterialList(LectureSource source, Activity activity, Runnable onClosed) {
        String[] rows = new String[source.materials.size()];
        for (int i = 0; i < rows.length; i++) {
            LectureMaterial material = source.materials.get(i);
            // Rows follow the materials' order, so the tapped index selects the matching material
            // below.
            rows[i] = material.getPath() + " > " + material.getTitle() + " (" + material.type + ")";
        }
        // The dismiss listener also fires when a tap closes the list, so onClosed runs after a
        // selection too.
        new AlertDialog.Builder(activity).setTitle(source.prefix)
                .setItems(rows, (dialog, which) -> source.materials.get(which).select())
                .setOnDismissListener(dialog -> onClosed.run()).show();
    }

    /** Each file material, and whether it is on this device or still to download. */
    public static void showMaterialCheck(LectureSource source, Activity activity) {
        StringBuilder text = new StringBuilder();
        for (LectureMaterial material : source.materials) {
            if (material.hasFile()) {
                text.append(material.getTitle()).append(": ").append(activity.getString(
                        material.needsDownload() ? R.string.lecture_missing : R.string.lecture_available)).append('\n');
            }
        }
        // Trimming drops the trailing newline; with no file materials the message is empty.
        AlertHelper.showMessage(activity, text.toString().trim(), source.prefix);
    }

    /** Downloads the missing files from one file material to another. */
    public static void showDownloadRange(LectureSource source, Activity activity) {
        // files and titles stay parallel, so a spinner position indexes files directly.
        List<LectureMaterial> files = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (LectureMaterial material : source.materials) {
            if (material.hasFile()) {
                files.add(material);
                titles.add(material.getTitle());
            }
        }
        Spinner from = new Spinner(activity);
        Spinner to = new Spinner(activity);
        from.setAdapter(AlertHelper.createSpinnerAdapter(activity, titles));
        to.setAdapter(AlertHelper.createSpinnerAdapter(activity, titles));
        // The range starts out covering the first file through the last.
        to.setSelection(titles.size() - 1);
        LinearLayout view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        view.addView(from);
        view.addView(to);
        new AlertDialog.Builder(activity).setTitle(R.string.lecture_download_range).setView(view)
                .setPositiveButton(R.string.lecture_download, (dialog, which) -> {
                    // The range is inclusive: from 1 to 3 covers files 1, 2 and 3, and if from
                    // comes after to, nothing downloads.
                    for (int i = from.getSelectedItemPosition(); i <= to.getSelectedItemPosition(); i++) {
                        // Files already on the device are skipped.
                        if (files.get(i).needsDownload()) new DownloadItem(files.get(i)).startDownload(false, activity);
                    }
                })
                .setNegativeButton(R.string.cancel, null).show();
    }
}
