/*
 * Stand-in for the SenseTime effects module's camera view (sensetime.senseme.com.effects), which
 * no registry serves: a preview surface that is previewing, paused or released, with the front or
 * back camera, and a beauty panel that opens over it. There is no camera and no effect: the
 * surface is a plain colour (dark while previewing, grey when paused) with its state as text.
 */
package sensetime.senseme.com.effects;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class SenseCameraView extends FrameLayout {

    public static final int STATE_PREVIEWING = 0;
    public static final int STATE_PAUSED = 1;
    public static final int STATE_RELEASED = 2;

    private final TextView label;
    private int state = STATE_PREVIEWING;
    private boolean frontCamera = true;

    public SenseCameraView(Context context) {
        this(context, null);
    }

    public SenseCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        show();
    }

    /** Opens the beauty panel over the preview. */
    public void showBeautyPanel(FragmentManager fragmentManager) {
        if (state != STATE_RELEASED && fragmentManager.findFragmentByTag(BeautyPanel.TAG) == null) {
            new BeautyPanel().show(fragmentManager, BeautyPanel.TAG);
        }
    }

    public void pausePreview() {
        if (state == STATE_PREVIEWING) {
            state = STATE_PAUSED;
            show();
        }
    }

    public void resumePreview() {
        if (state == STATE_PAUSED) {
            state = STATE_PREVIEWING;
            show();
        }
    }

    /** Frees the camera; the view previews no more. */
    public void release() {
        state = STATE_RELEASED;
        show();
    }

    public void setFrontCamera(boolean front) {
        frontCamera = front;
        show();
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public int getState() {
        return state;
    }

    private void show() {
        setBackgroundColor(state == STATE_PREVIEWING ? 0xFF202833 : 0xFF8A8F99);
        label.setText(state == STATE_RELEASED ? "" : (frontCamera ? "front" : "back")
                + (state == STATE_PREVIEWING ? " camera preview" : " camera paused"));
    }

    /** The beauty panel: a bottom sheet over the preview (no effect to adjust in the stand-in). */
    public static class BeautyPanel extends DialogFragment {
        static final String TAG = "sense_beauty_panel";

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView panel = new TextView(inflater.getContext());
            panel.setText("beauty");
            panel.setGravity(Gravity.CENTER);
            panel.setTextColor(Color.BLACK);
            panel.setBackgroundColor(Color.WHITE);
            panel.setMinHeight(300);
            return panel;
        }

        @Override
        public void onStart() {
            super.onStart();
            if (getDialog() != null && getDialog().getWindow() != null) {
                getDialog().getWindow().setGravity(Gravity.BOTTOM);
                getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }
}
