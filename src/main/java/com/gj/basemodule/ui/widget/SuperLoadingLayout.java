/*
 * Wraps a screen's XML children and adds a centred text view over them. setLoadState shows the
 * children only for STATE_CONTENT and otherwise hides them behind a loading or error text. A tap
 * on that text in the error state switches to loading and asks the listener to reload.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tianliao2025.liaotian.R;

/**
 * Holds a screen's content and shows its load state over it: loading, an error that reloads on a
 * tap, or the content itself.
 */
public class SuperLoadingLayout extends FrameLayout {

    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_CONTENT = 3;

    private final TextView stateView;
    private OnReloadListener onReloadListener;
    /**
     * Stays 0 until onFinishInflate sets loading; after that it holds the last value passed to
     * setLoadState.
     */
    private int loadState;

    public SuperLoadingLayout(Context context) {
        this(context, null);
    }

    public SuperLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        stateView = new TextView(context);
        stateView.setGravity(Gravity.CENTER);
        stateView.setTextColor(getResources().getColor(R.color.white));
        stateView.setOnClickListener(v -> {
            if (loadState == STATE_ERROR && onReloadListener != null) {
                // Loading is set before onReload, so a listener that answers at once with content
                // or error is not overwritten.
                setLoadState(STATE_LOADING);
                onReloadListener.onReload();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the XML children are inflated, so it is the last child and draws over them.
        // onFinishInflate runs on XML inflation, which is when the state view joins the layout.
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts in loading, so the content stays hidden until a caller sets STATE_CONTENT.
        setLoadState(STATE_LOADING);
    }

    public void setOnReloadListener(OnReloadListener onReloadListener) {
        this.onReloadListener = onReloadListener;
    }

    public void setLoadState(int state) {
        loadState = state;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != stateView) {
                // Children added after this call keep their own visibility until the next call.
                child.setVisibility(state == STATE_CONTENT ? VISIBLE : GONE);
            }
        }
        stateView.setVisibility(state == STATE_CONTENT ? GONE : VISIBLE);
        // Any state other than error, including an unknown number, shows the loading text.
        stateView.setText(state == STATE_ERROR ? R.string.load_error_reload : R.string.loading);
    }

    public interface OnReloadListener {
        void onReload();
    }
}
