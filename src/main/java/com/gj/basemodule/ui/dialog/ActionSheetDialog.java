/*
 * Collects actions with addItem in call order and, on show, builds a system AlertDialog list of
 * their texts. Texts and listeners sit in two parallel lists at the same index, so the position
 * the list reports picks the listener. Each show() builds a new dialog from the lists as they are
 * at that moment.
 */
package com.gj.basemodule.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of actions to choose from; choosing one calls its listener with its index.
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        BLACK, RED, BLUE
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    /**
     * Same length and order as listeners: entry i here belongs to entry i there, and duplicate
     * texts stay separate entries.
     */
    private final List<String> items = new ArrayList<>();
    private final List<OnSheetItemClickListener> listeners = new ArrayList<>();
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog init() {
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        return this;
    }

    public ActionSheetDialog addItem(String text, SheetItemColor color, OnSheetItemClickListener listener) {
        items.add(text);
        listeners.add(listener);
        return this;
    }

    public void show() {
        // An AlertDialog item list closes itself after a tap, so listeners need not dismiss it.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setItems(items.toArray(new String[0]), (d, which) -> listeners.get(which).onClick(which))
                .setCancelable(cancelable)
                .create();
        // Set on the created dialog because the builder offers only setCancelable.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }
}
