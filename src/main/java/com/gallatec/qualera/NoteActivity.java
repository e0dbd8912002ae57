/*
 * Sets up a note screen that puts a drawing surface over a WebView showing themed HTML from the
 * app's assets, and wires the toolbar buttons to a NoteController. onCreate loads the HTML, or a
 * short notice when AppConfig reports the product as not activated. It then builds the controller
 * from the container, draw view, store, pen settings and web view, wires the buttons, and applies
 * the theme last. The eraserMode flag is kept in step with the draw view by toggleMode. A popup
 * menu opened from the draw view sends pen options to the controller, and onDestroy releases the
 * controller before the base class tears down.
 */
package com.gallatec.qualera;

import base.BaseActivity;

import notepad.NoteController;
import notepad.NoteCache;
import notepad.InsertPanel;

import model.PenSettings;
import model.ColorUtils;

import utils.IconUtils;
import utils.AssetUtils;

import common.AppConfig;
import app.HtmlTheme;

import data.AppDataManager;

import store.NoteStore;

import ui.AlertHelper;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupMenu;

import com.zenvotro.nicev.DrawGroupView;
import com.zenvotro.nicev.DrawInputView;
import com.zenvotro.nicev.LineTextView;
import com.zenvotro.nicev.RoundButton;

public class NoteActivity extends BaseActivity {
    /**
     * Assigned in onCreate and used by onInsertClick as the parent the insert panel is shown in.
     */
    private ViewGroup container;
    WebView webView;
    LineTextView lineText;
    RoundButton toggleButton;
    DrawGroupView drawView;
    /**
     * Starts false, so the first toggle switches the draw view into eraser mode.
     */
    boolean eraserMode = false;
    NoteController noteController;
    NoteStore noteStore;
    InsertPanel insertPanel;
    PenSettings noteSettings;

    private void toggleMode() {
        // The flag is flipped before it is pushed to the draw view, so the view and the field
        // always agree.
        eraserMode = !eraserMode;

        drawView.setEraserMode(eraserMode);
        // The button offers the tool that is not active
        if (eraserMode) {
            toggleButton.setText("Pen");
            toggleButton.setIcon(IconUtils.getIcon(this, R.drawable.ic_pen, Color.WHITE));
        } else {
            toggleButton.setText("Eraser");
            toggleButton.setIcon(IconUtils.getIcon(this, R.drawable.ic_delete_forever_24, Color.WHITE));
        }
    }

    /**
     * Applies the theme to the surface, the ruled lines and the insert panel. It needs
     * noteController, lineText and insertPanel to be assigned already.
     */
    private void applyTheme(boolean darkMode) {
        // The surface colour comes from the controller's static colour strings and is parsed to an
        // int below.
        String surColor = darkMode ? NoteController.darkSurfaceColor : NoteController.lightSurfaceColor;

        noteController.setDarkMode(darkMode);
        // This local shadows the field of the same name; both are looked up from R.id.container.
        ViewGroup container = findViewById(R.id.container);
        int surColorInt = ColorUtils.parseColor(surColor);
        container.setBackgroundColor(surColorInt);

        // The ruled-line colour is derived from the surface colour, with factor 0.5 in dark mode
        // and 2.0 in light mode, so it follows the surface instead of being a fixed colour.
        int lineTextColor = ColorUtils.adjust(surColorInt, darkMode ? 0.5f : 2.0f);
        lineText.setTextColor(lineTextColor);
        // Forces a redraw so the new line colour shows at once.
        lineText.invalidate();
        insertPanel.setDarkMode(darkMode);
    }

    private void exitScreen(View view) {
        finish();
    }

    private void onModeClick(View view) {
        toggleMode();
    }

    private void onUndoClick(View view) {
        // Undo is requested by setting a controller mode, not through a direct call.
        noteController.setMode(NoteController.UNDO);
    }

    private void onClearClick(View view) {
        noteController.clearDrawing();
    }

    private void onInsertClick(View view) {
        // The panel is shown first, and its dark mode is then set again from the current theme
        // each time it opens.
        insertPanel.showIn(container);
        insertPanel.setDarkMode(!AlertHelper.isLightTheme());
    }

    private void showPenMenu(DrawInputView anchor) {
        showPopupMenu(anchor);
    }

    /**
     * The anchor is final so the menu listener can capture it, and every pen option is applied to
     * that same view.
     */
    private void showPopupMenu(final DrawInputView anchor) {
        PopupMenu popup = new PopupMenu(this, anchor);
        popup.getMenuInflater().inflate(R.menu.pen_config_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                // Each known item is handled and returns true; any other id returns false, so the
                // menu's default handling continues.
                if (id == R.id.po_change_background) {
                    noteController.changeBackground(anchor);
                    return true;
                } else if (id == R.id.po_change_color) {
                    noteController.changeColor(anchor);
                    return true;
                } else if (id == R.id.po_change_opacity) {
                    noteController.changeOpacity(anchor);
                    return true;
                } else if (id == R.id.po_change_thickness) {
                    noteController.changeThickness(anchor);
                    return true;
                } else if (id == R.id.po_take_snapshot) {
                    noteController.takeSnapshot(anchor);
                    return true;
                }
                return false;
            }
        });
        popup.show();
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notepad);

        container = findViewById(R.id.container);
        findViewById(R.id.btnBack).setOnClickListener(this::exitScreen);
        // Clears the shared NoteCache entries each time the screen is created, so earlier entries
        // are not carried into this screen.
        NoteCache.entries.clear();
        webView = findViewById(R.id.webView);
        drawView = findViewById(R.id.drawView);
        noteSettings = AppDataManager.getPenSettings();
        noteStore = AppDataManager.getNoteStore();

        String htmlTheory = HtmlTheme.prepare(AssetUtils.readAsset(this, "webres/latex_note_html.txt"));
        // When the product is not activated, the prepared HTML is replaced by a page in the
        // theme's background and text colours with only the notice. The same check sets the
        // controller's activated flag below.
        if (!AppConfig.isActivated()) {
            String trialHtml = String.format("<html> <body style='background-color:%s;color:%s;'><h2>",
                    HtmlTheme.getBackgroundColor(), HtmlTheme.getTextColor());
            trialHtml += "You have not activated this product. The core features have been disabled.</h2></body></html>";
            htmlTheory = trialHtml;
        }
        // Enable JavaScript in the WebView
        webView.getSettings().setJavaScriptEnabled(true);

        // Load the HTML string into the WebView
        webView.loadDataWithBaseURL("file:///android_asset/", htmlTheory,
                "text/html", "UTF-8", null);

        // The controller needs the web view, which already has its HTML loaded with the asset
        // folder as base URL, so relative references in the page resolve against the app assets.
        noteController = new NoteController(container, drawView, noteStore, noteSettings, webView);
        // The controller is put into OPEN mode right after construction.
        noteController.setMode(NoteController.OPEN);
        // Comes from the same AppConfig check that chose the HTML above.
        noteController.activated = AppConfig.isActivated();

        toggleButton = findViewById(R.id.toggleButton);
        toggleButton.setOnClickListener(this::onModeClick);
        findViewById(R.id.undoButton).setOnClickListener(this::onUndoClick);
        findViewById(R.id.clearButton).setOnClickListener(this::onClearClick);
        // Must exist before applyTheme, which calls insertPanel.setDarkMode.
        insertPanel = new InsertPanel();
        findViewById(R.id.insertButton).setOnClickListener(this::onInsertClick);
        lineText = this.findViewById(R.id.lineText);
        // The draw view passes a DrawInputView to showPenMenu, which becomes the popup's anchor
        // and the target of every pen option.
        drawView.setOnMenuClickEvent(this::showPenMenu);
        // Runs last because it touches noteController, lineText and insertPanel, which are all
        // assigned above.
        applyTheme(!AlertHelper.isLightTheme());
    }

    @Override
    protected void onDestroy() {
        // The controller is released before the base class finishes destroying the activity.
        noteController.release();
        super.onDestroy();
    }

    @Override
    public String getScreenName() {
        // Returns the name this screen reports to BaseActivity.
        return "note";
    }
}
