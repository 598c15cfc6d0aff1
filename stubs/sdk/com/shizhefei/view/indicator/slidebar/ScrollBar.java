/*
 * Stand-in for the ViewPagerIndicator library (com.shizhefei), which no registry serves:
 * the mark drawn under the selected tab.
 */
package com.shizhefei.view.indicator.slidebar;

import android.graphics.Canvas;

public interface ScrollBar {
    /** Draws the bar under the tab that spans left to right, at the bottom of a strip this tall. */
    void draw(Canvas canvas, int left, int right, int height);
}
