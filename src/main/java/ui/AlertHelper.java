/*
 * Static helpers that build and show AlertDialogs, a bottom sheet, a WebView and a spinner
 * adapter, plus a night-mode check. Each show method displays its dialog at once. Only
 * showProgress and showBottomSheet return their dialog, so those are the ones a caller can
 * dismiss. Buttons given no action simply close the dialog.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gallatec.qualera.AppController;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gallatec.qualera.R;

import java.util.List;

import V3.AppPreferences;
import V3.DialogHelper;

/**
 * The app's dialogs and simple adapters.
 */
public class AlertHelper {
    public static ArrayAdapter<String> createSpinnerAdapter(Context context, List<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        // The closed spinner and its drop-down list use the platform's standard item layouts.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /** A spinner that the caller dismisses when its work is done. */
    public static AlertDialog showProgress(Context context) {
        return new AlertDialog.Builder(context)
                .setView(new ProgressBar(context))
                .setCancelable(false)
                .show();
    }

    public static void showMessage(Context context, String message, String title) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /** An HTML page in a dialog. */
    public static void showMessage(Context context, String html) {
        WebView web = new WebView(context);
        // Loading is left to DialogHelper, as in setupWebView.
        DialogHelper.loadHtml(web, html);
        new AlertDialog.Builder(context).setView(web).setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showConfirm(Context context, String message, String title, String okText,
                                   Runnable onOk, String cancelText) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(okText, (d, w) -> onOk.run())
                .setNegativeButton(cancelText, null).show();
    }

    /** False while the device is in night mode. */
    public static boolean isLightTheme() {
        // uiMode is masked to its night bits. An undefined night mode counts as light, since only
        // UI_MODE_NIGHT_YES returns false.
        int night = AppController.getInstance().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return night != Configuration.UI_MODE_NIGHT_YES;
    }

    public static TextView createTextView(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        return view;
    }

    /** The text of a result analysis in a dialog of its own. */
    public static void showAnalysis(Context context, String content) {
        showMessage(context, content, "Result Analysis");
    }

    /** Turns on the JavaScript that question pages run and loads html ("" for a blank page). */
    public static void setupWebView(WebView webView, String html) {
        // JavaScript is enabled before loading, so the page's scripts run on the first load.
        webView.getSettings().setJavaScriptEnabled(true);
        DialogHelper.loadHtml(webView, html);
    }

    /** A sheet from the bottom, heightFraction of the screen high. */
    public static BottomSheetDialog showBottomSheet(Context context, View content, double heightFraction) {
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (context.getResources().getDisplayMetrics().heightPixels * heightFraction)));
        dialog.show();
        return dialog;
    }

    /** A dialog around content, in the content's own activity. */
    public static void showDialog(View content, String title, boolean cancelable, String positiveText,
                                  Runnable onPositive, String negativeText) {
        // The builder takes content's context, so content must have been created with an activity
        // context for the dialog to show.
        new AlertDialog.Builder(content.getContext()).setTitle(title).setView(content).setCancelable(cancelable)
                .setPositiveButton(positiveText, (d, w) -> onPositive.run())
                .setNegativeButton(negativeText, null).show();
    }

    /** The settings dialog: result lists in compact rows. */
    public static void showSettings(Activity activity, boolean cancelable) {
        AppPreferences prefs = AppPreferences.getInstance();
        CheckBox compact = new CheckBox(activity);
        compact.setText(R.string.compact_results);
        // The box starts from the stored setting. Only OK writes it back, as 1 or 0 under
        // compact_results; Cancel discards the change.
        compact.setChecked(prefs.isCompactMode());
        new AlertDialog.Builder(activity).setTitle(R.string.settings).setView(compact).setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok,
                        (d, w) -> prefs.putInt("compact_results", compact.isChecked() ? 1 : 0, false))
                .setNegativeButton(android.R.string.cancel, null).show();
    }
}
