/*
 * Stand-in for the ViewPagerIndicator library (com.shizhefei), which no registry serves:
 * a scroll bar that draws a drawable at its own size, centred under the selected tab.
 */
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class DrawableBar implements ScrollBar {

    private final Drawable drawable;

    public DrawableBar(Context context, int drawableId) {
        drawable = ContextCompat.getDrawable(context, drawableId);
    }

    @Override
    public void draw(Canvas canvas, int left, int right, int height) {
        int width = Math.max(drawable.getIntrinsicWidth(), 0);
        int barHeight = Math.max(drawable.getIntrinsicHeight(), 0);
        int start = (left + right - width) / 2;
        drawable.setBounds(start, height - barHeight, start + width, height);
        drawable.draw(canvas);
    }
}
