/*
 * Frame layout that draws its children and then, when showStroke is set, draws an oval ring in the
 * stroke colour on top. The ring follows the view's bounds, so it is a circle only when the view
 * is square. Children are drawn as usual and are not clipped.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A round frame around its child, with a ring of the stroke colour when the stroke is shown.
 */
public class RoundCornerLayout extends FrameLayout {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showStroke;

    public RoundCornerLayout(Context context) {
        this(context, null);
    }

    public RoundCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The stroke is 2 dp wide, for example 6 px at density 3.
        strokePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public void setShowStroke(boolean showStroke) {
        this.showStroke = showStroke;
        // Each setter requests a redraw, so a change shows on the next frame.
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (showStroke) {
            // A stroke is centred on its path, so insetting by half its width keeps the whole ring
            // inside the view. A 6 px stroke is inset 3 px on each side.
            float inset = strokePaint.getStrokeWidth() / 2;
            canvas.drawOval(inset, inset, getWidth() - inset, getHeight() - inset, strokePaint);
        }
    }
}
