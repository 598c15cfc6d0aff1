package com.gj.basemodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row above a SingleTabWidget with one cell per tab, for views that float over a tab.
 */
public class SingleTabWidgetHelp extends LinearLayout {

    public SingleTabWidgetHelp(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Adds an empty cell. */
    public void addEmptyCell() {
        // Width 0 with weight 1 gives every cell an equal share, so cells line up with the tabs
        // only when added one per tab, in the same order.
        addView(new View(getContext()), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /** Adds a cell of the given layout and returns it. */
    public View addCell(int layoutRes) {
        View cell = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        // Each cell gets the same equal share as an empty cell.
        addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return cell;
    }
}
