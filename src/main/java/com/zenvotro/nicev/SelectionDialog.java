/*
 * Wraps an AlertDialog: show labels the items by their string form, marks those found in the
 * preset selection and offers them as checkboxes or radio choices. Either way choose collects the
 * checked items in list order and reports them, unless fewer than mode are checked, in which case
 * a toast explains and the listener gets cancel instead. The cancel button, back and tapping
 * outside also call cancel. The setters take effect only if called before show.
 */
package com.zenvotro.nicev;

import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A dialog that lets the user choose one or several items of a list.
 */
public class SelectionDialog {
    public interface Listener {
        void onSelected(List selected);
        void cancel();
    }

    private final Context context;
    private final String title;
    private final List items;
    private final Listener listener;
    /**
     * Preset items are matched with contains, so by equals.
     */
    private List selectedItems = new ArrayList();
    private String itemName = "";
    /**
     * Starts at 0, which accepts an empty choice.
     */
    private int mode;
    private boolean multiSelect;

    public SelectionDialog(Context context, String title, List items, Listener listener) {
        this.context = context;
        this.title = title;
        this.items = items;
        this.listener = listener;
    }

    /** The items shown as chosen when the dialog opens. */
    public void setSelectedItems(List selectedItems) {
        this.selectedItems = selectedItems;
    }

    /** What one item is called in the dialog's messages. */
    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    /** The least number of items that must be chosen. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void show() {
        String[] names = new String[items.size()];
        boolean[] checked = new boolean[names.length];
        // Index of the first preset item, the initial radio choice; -1 leaves none chosen.
        int first = -1;
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(items.get(i));
            checked[i] = selectedItems.contains(items.get(i));
            if (checked[i] && first < 0)
                first = i;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
                .setNegativeButton(android.R.string.cancel, (d, which) -> listener.cancel())
                .setOnCancelListener(d -> listener.cancel());
        if (multiSelect) {
            // Toggles only update the array; nothing is reported until OK.
            builder.setMultiChoiceItems(names, checked, (d, which, on) -> checked[which] = on)
                    .setPositiveButton(android.R.string.ok, (d, which) -> choose(checked));
        } else {
            // One tap closes the dialog and reports just that item; dismiss does not fire the
            // cancel listener, so cancel is not called as well.
            builder.setSingleChoiceItems(names, first, (d, which) -> {
                d.dismiss();
                Arrays.fill(checked, false);
                checked[which] = true;
                choose(checked);
            });
        }
        builder.show();
    }

    private void choose(boolean[] checked) {
        List chosen = new ArrayList();
        for (int i = 0; i < checked.length; i++)
            if (checked[i])
                chosen.add(items.get(i));
        // E.g. with mode 2 and one item checked, the toast shows and cancel is called; the dialog
        // has already closed, so it must be shown again.
        if (chosen.size() < mode) {
            // The message string is formatted with mode and itemName as its two arguments.
            Toast.makeText(context, context.getString(R.string.selection_too_few, mode, itemName), Toast.LENGTH_LONG).show();
            listener.cancel();
        } else {
            listener.onSelected(chosen);
        }
    }
}
