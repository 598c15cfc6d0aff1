/*
 * Measures every child with the parent's specs and lays them left to right. Each child after the
 * first starts two thirds of the previous child's width further on, so neighbours overlap.
 * Children are drawn in index order, so later ones cover earlier ones. For three 90 px children
 * the step is 60: the lefts are 0, 60 and 120, and the total width is 90 + 60 + 60 = 210.
 */
package com.zenlemex.chatapp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children in a row, each one overlapping the one before by a third of its width.
 */
public class PileView extends ViewGroup {

    public PileView(Context context) {
        super(context);
    }

    public PileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The first child counts at full width; each later child adds only its step.
            width += i == 0 ? child.getMeasuredWidth() : step(child);
            height = Math.max(height, child.getMeasuredHeight());
        }
        // resolveSize fits the padded content size to the parent's constraint.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i > 0) {
                // Advances by the previous child's step, so child i overlaps a third of child i-1.
                left += step(getChildAt(i - 1));
            }
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
    }

    private static int step(View child) {
        // Integer arithmetic: a 100 px child steps 200 / 3 = 66.
        return child.getMeasuredWidth() * 2 / 3;
    }
}
