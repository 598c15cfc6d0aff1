/*
 * One flag gates both touch interception and touch handling. When it is false the pager neither
 * steals nor consumes touches, so they go to its children and parents. setCurrentItem still
 * changes pages either way.
 */
package com.zenlemex.chatapp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose touch swiping can be turned off, so that pages change only from code.
 */
public class NoScrollViewPager extends ViewPager {

    private boolean enableTouchScroll = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableTouchScroll(boolean enable) {
        enableTouchScroll = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits, so super is never called while disabled and the pager's drag tracking
        // sees no events.
        return enableTouchScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return enableTouchScroll && super.onTouchEvent(ev);
    }
}
