/*
 * Draws one dot per item in a centred row; setTotal and setSelectPosition store their value and
 * invalidate, so onDraw repaints.
 */
package com.lormedex.calridex.ui.widget.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a banner, one per item, the selected one white and the others grey.
 */
public class PagerIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int total;
    private int selectPosition;

    public PagerIndicator(Context context) {
        super(context);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotal(int total) {
        this.total = total;
        invalidate();
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        invalidate();
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dots fill the view's height, and their centres are four radii apart, leaving a
        // two-radius gap; e.g. width 100, height 10 and three dots give radius 5, step 20, start
        // 30 and centres 30, 50, 70.
        float radius = getHeight() / 2f;
        float step = radius * 4;
        float start = (getWidth() - step * (total - 1)) / 2f;
        for (int i = 0; i < total; i++) {
            // The selected dot is opaque white and the others half-transparent white; a position
            // outside 0..total-1 highlights none.
            paint.setColor(i == selectPosition ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(start + i * step, radius, radius, paint);
        }
    }
}
