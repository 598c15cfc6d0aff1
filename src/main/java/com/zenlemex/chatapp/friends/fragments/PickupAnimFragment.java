/*
 * Plays a floating gift-icon animation on demand. Each showPickupAnim call adds a new ImageView to
 * the container from the inflated layout, grows and shrinks it through a size animation while
 * fading it in and out, and removes it when the set ends. A shared counter tracks how many icons
 * are running and caps them at 20. When the view is recreated, the same counter decides whether to
 * start one more icon.
 */
package com.zenlemex.chatapp.friends.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tianliao2025.liaotian.R;

import tv.zenlemex.core.util.AccountUtils;

public class PickupAnimFragment extends Fragment {

    private View rootView;
    private FrameLayout animContainer;
    /**
     * Number of icons currently animating. It rises when a set starts, falls in onAnimationEnd,
     * and is not reset when the view is destroyed.
     */
    private int activeAnimCount;

    // Target of the "size" property animation; setSize is resolved by name
    private class ViewSizeHolder {
        private View target;

        public ViewSizeHolder(View view) {
            this.target = view;
        }

        public int getWidth() {
            return this.target.getLayoutParams().width;
        }

        public void setSize(float size) {
            this.target.getLayoutParams().width = (int) size;
            this.target.getLayoutParams().height = (int) size;
            this.target.requestLayout();
        }
    }

    /**
     * Needs onCreateView to have run first, because it adds to animContainer. It returns without
     * effect when no context is attached or when 20 icons are already active.
     */
    public synchronized void showPickupAnim() {
        if (getContext() == null) {
            return;
        }
        if (this.activeAnimCount >= 20) {
            return;
        }
        ImageView imageView = new ImageView(getActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(AccountUtils.dp2px(80.0f), AccountUtils.dp2px(80.0f));
        imageView.setImageAlpha(0);
        imageView.setImageResource(R.drawable.icon_main_gift);
        // Each icon rises from the bottom centre.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        this.animContainer.addView(imageView, layoutParams);
        // Each value goes to setSize, which writes it straight into the layout params. The icon is
        // therefore sized in pixels as the animation runs, peaking at 120 and ending at 60.
        ObjectAnimator sizeAnimator = ObjectAnimator.ofFloat(new ViewSizeHolder(imageView), "size", 80.0f, 84.0f, 87.0f, 91.0f, 94.0f, 97.0f, 100.0f, 110.0f, 120.0f, 107.0f, 94.0f, 80.0f, 90.0f, 100.0f, 110.0f, 103.0f, 97.0f, 90.0f, 90.0f, 90.0f, 90.0f, 84.0f, 78.0f, 72.0f, 66.0f, 60.0f);
        sizeAnimator.setDuration(2750L);
        sizeAnimator.setRepeatCount(0);
        // Fades the image in from the imageAlpha of 0 set above, holds it, then fades it out.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofInt(imageView, "imageAlpha", 0, 255, 255, 255, 255, 255, 255, 255, 110, 0);
        alphaAnimator.setDuration(2750L);
        alphaAnimator.setRepeatCount(0);
        AnimatorSet animatorSet = new AnimatorSet();
        // Both animators last 2750 ms and start together, so size and fade finish at the same
        // moment and one end callback covers the icon.
        animatorSet.play(sizeAnimator).with(alphaAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Runs when the set finishes; onAnimationCancel leaves the counter alone. The
                // finished icon leaves the container.
                activeAnimCount--;
                animContainer.removeView(imageView);
            }
        });
        animatorSet.start();
        this.activeAnimCount++;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Inflated without a parent, so the layout_ attributes on the layout's root are not
        // applied.
        this.rootView = layoutInflater.inflate(R.layout.fragment_pickup_anim, null);
        this.animContainer = this.rootView.findViewById(R.id.root_layout);
        // If icons were still counted when the view is recreated, one new icon starts in the new
        // container, which also adds one to the counter.
        if (this.activeAnimCount > 0) {
            showPickupAnim();
        }
        return this.rootView;
    }
}
