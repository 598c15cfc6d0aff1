/*
 * Builds view animations as a chain of steps. Each step plays its animators together for its own
 * duration, and the steps play one after another. thenAnimate links a new step back to the current
 * one, and start must be called on the last step. start then walks the chain backwards to rebuild
 * the order from first to last.
 */
package ui.anim.view.chain;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view's animations one after the other: each step's properties run together for its duration;
 * thenAnimate starts the next step, onStop runs when the last one ends.
 */
public class ChainedAnimator {

    private final View view;
    /**
     * The step before this one, or null for the first step; the chain is linked only backwards.
     */
    private final ChainedAnimator previous;
    private final List<Animator> animators = new ArrayList<>();
    /**
     * Each step lasts 300 ms unless duration is called on it.
     */
    private long duration = 300;
    private Runnable onStop;

    private ChainedAnimator(View view, ChainedAnimator previous) {
        this.view = view;
        this.previous = previous;
    }

    public static ChainedAnimator animate(View view) {
        return new ChainedAnimator(view, null);
    }

    public ChainedAnimator scale(float... values) {
        animators.add(ObjectAnimator.ofFloat(view, View.SCALE_X, values));
        animators.add(ObjectAnimator.ofFloat(view, View.SCALE_Y, values));
        return this;
    }

    public ChainedAnimator alpha(float... values) {
        animators.add(ObjectAnimator.ofFloat(view, View.ALPHA, values));
        return this;
    }

    public ChainedAnimator rotation(float... values) {
        animators.add(ObjectAnimator.ofFloat(view, View.ROTATION, values));
        return this;
    }

    /**
     * Sets the pivot on the view at once; the pivot is not animated.
     */
    public ChainedAnimator pivotX(float x) {
        view.setPivotX(x);
        return this;
    }

    public ChainedAnimator pivotY(float y) {
        view.setPivotY(y);
        return this;
    }

    public ChainedAnimator duration(long millis) {
        duration = millis;
        return this;
    }

    public ChainedAnimator onStop(Runnable onStop) {
        this.onStop = onStop;
        return this;
    }

    public ChainedAnimator thenAnimate(View next) {
        return new ChainedAnimator(next, this);
    }

    public void start() {
        List<AnimatorSet> steps = new ArrayList<>();
        // Because each set is inserted at the front, animate(a).scale(1f,
        // 1.2f).duration(200).thenAnimate(b).alpha(0f, 1f).start() plays a's scale for 200 ms and
        // then b's fade for 300 ms, 500 ms in all.
        for (ChainedAnimator step = this; step != null; step = step.previous) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(step.animators);
            set.setDuration(step.duration);
            steps.add(0, set);
        }
        AnimatorSet all = new AnimatorSet();
        all.playSequentially(new ArrayList<>(steps));
        all.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the onStop of the step that start was called on runs. Android also ends an
                // animator that is cancelled, so this runs after a cancel as well.
                if (onStop != null) {
                    onStop.run();
                }
            }
        });
        all.start();
    }
}
