/*
 * Stand-in for the ViewPagerIndicator library (com.shizhefei), which no registry serves:
 * a horizontal strip of equal tabs; a tap selects a tab, the scroll bar is drawn under the
 * selected one and the transition listener restyles each tab.
 */
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

/**
 * Lays the adapter's tabs out in a row, selects one on a tap and draws the scroll bar under it;
 * unlike the library, the bar jumps to the new tab at once instead of sliding with the page
 * scroll.
 */
public class FixedIndicatorView extends LinearLayout implements Indicator {

    private IndicatorAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private OnTransitionListener onTransitionListener;
    private ScrollBar scrollBar;
    private int selected = -1;
    private int splitMethod;

    /** Tabs share the width equally (0, or by weight 1, the same here) or take their own width (2). */
    public static final int SPLITMETHOD_WRAP = 2;

    public FixedIndicatorView(Context context) {
        this(context, null);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = adapter.getView(i, null, this);
            final int position = i;
            tab.setOnClickListener(v -> setCurrentItem(position));
            addView(tab, splitMethod == SPLITMETHOD_WRAP ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                    : new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        int first = selected < 0 ? 0 : Math.min(selected, adapter.getCount() - 1);
        selected = -1;
        if (adapter.getCount() > 0) {
            setCurrentItem(first);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        if (adapter == null || item < 0 || item >= getChildCount() || item == selected) {
            return;
        }
        int previous = selected;
        selected = item;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == item);
            if (onTransitionListener != null) {
                // Each tab gets only 0 or 1, so a transition listener never sees the in-between
                // percents the library passes while a page is dragged.
                onTransitionListener.onTransition(getChildAt(i), i, i == item ? 1 : 0);
            }
        }
        invalidate();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(getChildAt(item), item, previous);
        }
    }

    @Override
    public int getCurrentItem() {
        return selected;
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        onTransitionListener = listener;
    }

    public OnTransitionListener getOnTransitionListener() {
        return onTransitionListener;
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    public ScrollBar getScrollBar() {
        return scrollBar;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (scrollBar != null && selected >= 0 && selected < getChildCount()) {
            View tab = getChildAt(selected);
            scrollBar.draw(canvas, tab.getLeft(), tab.getRight(), getHeight());
        }
    }

    public void setSplitMethod(int splitMethod) {
        this.splitMethod = splitMethod;
    }
}
