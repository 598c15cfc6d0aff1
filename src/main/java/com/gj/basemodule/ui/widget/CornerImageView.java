/*
 * Rounds the view by giving it an outline of its current size with 8 dp corners and clipping
 * drawing to that outline, so both the picture and the background are cut.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose picture is clipped to rounded corners (avatars in lists and tips).
 */
public class CornerImageView extends AppCompatImageView {

    private static final float CORNER_RADIUS_DP = 8f;

    public CornerImageView(Context context) {
        this(context, null);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converted to pixels once; for example, density 3 gives a 24 px radius.
        final float radius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The size is read each time the outline is asked for, so the rounding follows
                // size changes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
