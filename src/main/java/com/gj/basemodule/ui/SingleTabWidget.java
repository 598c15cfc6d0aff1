package com.gj.basemodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tianliao2025.liaotian.R;

/**
 * A row of tabs, each an icon over a name, one selected at a time. Tapping a tab, or
 * setCurrentTab, selects it and tells the listener.
 */
public class SingleTabWidget extends LinearLayout {

    private int layoutRes;
    private OnTabChangedListener listener;

    public SingleTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** The layout of one tab: ivTabIcon, tvTabName (and pop_number for a badge). */
    public void setLayout(int layoutRes) {
        // Set this before addTab, which inflates this layout for each tab.
        this.layoutRes = layoutRes;
    }

    /** Adds the tab at index with its icon (a state selector), name and text colour list. */
    public void addTab(int drawableRes, int stringRes, int index, int colorRes) {
        View tab = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        ((ImageView) tab.findViewById(R.id.ivTabIcon)).setImageResource(drawableRes);
        TextView name = tab.findViewById(R.id.tvTabName);
        name.setText(stringRes);
        name.setTextColor(ContextCompat.getColorStateList(getContext(), colorRes));
        // The tap selects the index given here, so that index must stay the tab's position.
        tab.setOnClickListener(v -> setCurrentTab(index));
        // ViewGroup.addView throws when index is above the current child count, so tabs go in from
        // 0 up.
        addView(tab, index);
    }

    public void setCurrentTab(int index) {
        // An index out of range is ignored, and the listener is not called.
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            // The selected state drives the icon selector and the text colour list.
            getChildAt(i).setSelected(i == index);
        }
        // The listener is called even when the tab was already selected.
        if (listener != null) {
            listener.onTabChanged(index);
        }
    }

    public void setOnTabChangedListener(OnTabChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTabChangedListener {
        /**
         * tabId is the tab's position in the row.
         */
        void onTabChanged(int tabId);
    }
}
