/*
 * Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no registry serves: an ImageView that
 * "plays" the SVGADrawable it is given for the animation's duration, `loops` times (0 = until
 * stopped), telling its callback of each repeat and of the end. Nothing is drawn.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Times whole loops by posting a callback after the drawable's duration and reports onRepeat and
 * onFinished; unlike SVGAPlayer, which renders frames and reports each one through onStep, it
 * draws nothing and never calls onStep or onPause.
 */
public class SVGAImageView extends AppCompatImageView {

    private int loops;
    private SVGACallback callback;
    private boolean animating;
    private int playedLoops;
    private final Runnable loopEnd = this::onLoopEnd;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        removeCallbacks(loopEnd);
        Drawable drawable = getDrawable();
        if (!(drawable instanceof SVGADrawable)) {
            return;
        }
        animating = true;
        playedLoops = 0;
        postDelayed(loopEnd, ((SVGADrawable) drawable).getVideoItem().getDuration());
    }

    public void stopAnimation() {
        removeCallbacks(loopEnd);
        animating = false;
    }

    private void onLoopEnd() {
        playedLoops++;
        if (loops > 0 && playedLoops >= loops) {
            animating = false;
            if (callback != null) {
                callback.onFinished();
            }
            return;
        }
        if (callback != null) {
            callback.onRepeat();
        }
        Drawable drawable = getDrawable();
        postDelayed(loopEnd, drawable instanceof SVGADrawable ? ((SVGADrawable) drawable).getVideoItem().getDuration() : 0);
    }
}
