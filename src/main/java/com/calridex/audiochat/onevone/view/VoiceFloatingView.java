/*
 * Shows a draggable call widget as an overlay window that floats over other apps, in either a
 * large mode (avatar and call-time text) or a small mode (video containers and a calling layout).
 * show() adds the view to the WindowManager and picks the mode. onTouchEvent moves the window by
 * the finger's raw-coordinate deltas. On release the window snaps to the left or right screen
 * edge, and a gesture counts as a click when it moved at most 3 px on each axis. One layoutParams
 * object is shared by show, updatePosition, onTouchEvent and snapToEdge, and every addView and
 * updateViewLayout call passes it. detach or hideImmediately removes the window again.
 */
package com.calridex.audiochat.onevone.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.common.res.R;

import tv.zenlemex.core.util.AccountUtils;

public class VoiceFloatingView extends RelativeLayout {

    /**
     * Mode values for show and setShowType. Only SHOW_TYPE_LARGE is tested for in the mode checks,
     * so any other value, including the initial 0, behaves as small.
     */
    public static final int SHOW_TYPE_SMALL = 1;
    public static final int SHOW_TYPE_LARGE = 2;

    private final String tag = VoiceFloatingView.class.getSimpleName();

    // 创建窗口
    private WindowManager windowManager;
    // 窗口对象参数
    private WindowManager.LayoutParams layoutParams;
    // 是否已经在添加到window上
    private boolean attached;

    private ImageView avatarView;
    private TextView timeText;
    private TextureView videoPlayView;

    // 横屏或竖屏标识位
    private int orientation;

    /**
     * left and right are set by snapToEdge, and move is set once a drag starts. The field stays
     * null until the first snap or drag, so show() then uses the left animation.
     */
    public enum Direction {left, right, move}

    // 上一次Touch位置
    private int lastRawX;
    /**
     * Screen coordinates of the previous touch event, kept so each move can be applied as a delta
     * from it.
     */
    private int lastRawY;
    private Direction direction;
    private int screenWidth;
    private View.OnClickListener clickListener;

    /**
     * Container that getTXCloudVideoView hands out empty; setConnectedState also empties it.
     */
    private FrameLayout txCloudVideoContainer;
    private FrameLayout videoContainer;
    private LinearLayout callingLayout;

    private int showType;
    private FrameLayout largeContainer;
    private FrameLayout smallContainer;
    /**
     * Set by setConnectedState and cleared by resetCallState; while true, setCallTime ignores
     * updates.
     */
    private boolean connected;
    /**
     * Holds a pixel value from AccountUtils.dp2px and is used only for the first placement in
     * show().
     */
    private int sizeDp;
    /**
     * Sums of the absolute per-move deltas since ACTION_DOWN, so moving back and forth still
     * counts toward the click threshold.
     */
    private int totalMoveX;
    private int totalMoveY;

    public VoiceFloatingView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_voice_floating, this);
        timeText = findViewById(R.id.tv_call_time);
        avatarView = findViewById(R.id.iv_avatar);
        largeContainer = findViewById(R.id.fl_large);
        smallContainer = findViewById(R.id.fl_small);
        videoContainer = findViewById(R.id.fl_video);
        txCloudVideoContainer = findViewById(R.id.fl_tx_cloud_video);
        videoPlayView = findViewById(R.id.texture_video_play);
        callingLayout = findViewById(R.id.ll_calling);

        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.windowAnimations = android.R.style.Animation_Translucent;
        layoutParams.format = PixelFormat.RGBA_8888;
        // With TOP|START, x and y are offsets from the top-left corner, which the clamping to 0
        // and the edge snapping rely on.
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        int FLAG_NOT_FOCUSABLE = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        int FLAG_NOT_TOUCH_MODAL = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // NOT_FOCUSABLE leaves key focus with the window below, and NOT_TOUCH_MODAL passes touches
        // outside this window through to the windows behind it.
        layoutParams.flags = FLAG_NOT_TOUCH_MODAL | FLAG_NOT_FOCUSABLE;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        sizeDp = AccountUtils.dp2px(93);
        updateScreenInfo();
    }

    /**
     * Re-read on touch whenever the orientation has changed, so the edge snapping uses the current
     * screen width.
     */
    private void updateScreenInfo() {
        orientation = this.getResources().getConfiguration().orientation;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
    }

    private void updateContainerVisibility() {
        if (showType == SHOW_TYPE_LARGE) {
            largeContainer.setVisibility(View.VISIBLE);
            smallContainer.setVisibility(View.GONE);
        } else {
            largeContainer.setVisibility(View.GONE);
            smallContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Guarded by attached, so repeated calls do not ask the WindowManager to remove a view it does
     * not hold.
     */
    public void detach() {
        if (attached) {
            windowManager.removeView(this);
            attached = false;
        }
    }

    /**
     * Pushes a layout with no window animation before removing the view, so the removal is not
     * animated.
     */
    public void hideImmediately() {
        layoutParams.windowAnimations = 0;
        windowManager.updateViewLayout(this, layoutParams);
        detach();
    }

    /**
     * In large mode the waiting text and avatar become the connected ones. In small mode, when
     * videoContainer holds more than one child, its first child (index 0) is removed and the cloud
     * video views are cleared.
     */
    public void setConnectedState() {
        connected = true;
        if (showType == SHOW_TYPE_LARGE) {
            timeText.setTextColor(getResources().getColor(R.color.call_connected_text));
            timeText.setText(R.string.call_connected);
            avatarView.setImageResource(R.drawable.ic_call_connected);
        } else {
            if (videoContainer.getChildCount() > 1) videoContainer.removeViewAt(0);
            txCloudVideoContainer.removeAllViews();
            callingLayout.setVisibility(View.VISIBLE);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * These getters change visibility as a side effect, so fetching a container also shows or
     * hides parts of the widget.
     */
    public FrameLayout getLayoutVideo() {
        videoContainer.setVisibility(View.VISIBLE);
        return videoContainer;
    }

    public FrameLayout getTXCloudVideoView() {
        txCloudVideoContainer.setVisibility(View.VISIBLE);
        txCloudVideoContainer.removeAllViews();
        return txCloudVideoContainer;
    }

    /**
     * Hides both video containers so that only the TextureView shows.
     */
    public TextureView getVideoPlayView() {
        videoContainer.setVisibility(GONE);
        txCloudVideoContainer.setVisibility(GONE);
        videoPlayView.setVisibility(VISIBLE);
        return videoPlayView;
    }

    /**
     * Returns to the waiting state. The visibility of videoPlayView and txCloudVideoContainer is
     * left as it was.
     */
    public void resetCallState() {
        connected = false;
        updateContainerVisibility();
        timeText.setTextColor(getResources().getColor(R.color.call_waiting_text));
        timeText.setText("");
        avatarView.setImageResource(R.drawable.ic_call_waiting);
        callingLayout.setVisibility(View.GONE);
        videoContainer.setVisibility(GONE);
    }

    /**
     * Small mode uses dp2px(108) and every other type uses dp2px(93). When the view is not
     * attached and x and y are both 0, the window is placed at the right edge, 180dp down. For
     * example, if dp2px(108) is 324 on a 1080 px screen, x = 1080 - 324 = 756.
     */
    public void show(int type) {
        if (type == SHOW_TYPE_SMALL) {
            sizeDp = AccountUtils.dp2px(108);
        } else {
            sizeDp = AccountUtils.dp2px(93);
        }
        if (!attached) {
            // A window that was left exactly at the top-left corner is also treated as unplaced
            // and is moved again.
            if (layoutParams.x == 0 && layoutParams.y == 0) {
                layoutParams.x = screenWidth - sizeDp;
                layoutParams.y = AccountUtils.dp2px(180);
            }
            // If the last state was a drag, snap first so the window is re-added against an edge
            // with the matching animation.
            if (direction == Direction.move) {
                snapToEdge(layoutParams.x, layoutParams.y);
            }
            if (direction == Direction.right) {
                layoutParams.windowAnimations = R.style.FloatingWindowAnimRight;
            } else {
                layoutParams.windowAnimations = R.style.FloatingWindowAnimLeft;
            }
            windowManager.addView(VoiceFloatingView.this, layoutParams);
            attached = true;
        }
        // Runs even when the view is already attached, so calling show() again switches the mode
        // in place.
        setShowType(type);
    }

    /**
     * x only decides the edge through snapToEdge, while y is used as given without clamping. Calls
     * are ignored while the view is detached.
     */
    public void updatePosition(int x, int y) {
        if (attached) {
            snapToEdge(x, y);
            invalidate();
            layoutParams.y = y;
            windowManager.updateViewLayout(VoiceFloatingView.this, layoutParams);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (windowManager != null) {
            // Checked on every touch event because the window can outlive a rotation.
            int orientationRatio = getResources().getConfiguration().orientation;
            if (orientationRatio != orientation)
                updateScreenInfo();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    totalMoveX = 0;
                    totalMoveY = 0;
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int rawX = (int) event.getRawX();
                    int rawY = (int) event.getRawY();
                    // The delta is measured from the previous event rather than from ACTION_DOWN,
                    // so the window follows the finger step by step.
                    int diffX = rawX - lastRawX;
                    int diffY = rawY - lastRawY;
                    totalMoveX += Math.abs(diffX);
                    totalMoveY += Math.abs(diffY);
                    lastRawX = rawX;
                    lastRawY = rawY;
                    layoutParams.x = layoutParams.x + diffX;
                    layoutParams.y = layoutParams.y + diffY;
                    // Only the top and left bounds are clamped here; the right side is handled by
                    // snapping on release.
                    if (layoutParams.x < 0)
                        layoutParams.x = 0;
                    if (layoutParams.y < 0)
                        layoutParams.y = 0;
                    // direction is set to move only once per drag, so invalidate is not called on
                    // every move.
                    if (direction != Direction.move) {
                        direction = Direction.move;
                        invalidate();
                    }
                    windowManager.updateViewLayout(this, layoutParams);
                    break;
                case MotionEvent.ACTION_UP:
                    // Snaps by the finger's raw X, not the window's x. For example, on a 1080 px
                    // screen a release at 600 is greater than 540, so the window goes to the right
                    // edge.
                    snapToEdge((int) event.getRawX(), (int) event.getRawY());
                    invalidate();
                    windowManager.updateViewLayout(this, layoutParams);
                    // 移动距离很小时视为点击
                    if (totalMoveX <= 3 && totalMoveY <= 3) {
                        if (clickListener != null) {
                            clickListener.onClick(this);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Because setOnClickListener keeps the listener out of View, super never calls it. Since
        // the view is clickable, super consumes the gesture.
        return super.onTouchEvent(event);
    }

    // 根据位置吸附到屏幕左边或右边
    private void snapToEdge(int x, int y) {
        // The comparison is strict, so an x exactly at the midpoint (540 of 1080) snaps left.
        if (x > screenWidth / 2) {
            direction = Direction.right;
            // The right-edge position depends on the measured width, so it is only correct once
            // the view has been laid out.
            layoutParams.x = screenWidth - getMeasuredWidth();
            layoutParams.windowAnimations = R.style.FloatingWindowAnimRight;
        } else {
            direction = Direction.left;
            layoutParams.x = 0;
            layoutParams.windowAnimations = R.style.FloatingWindowAnimLeft;
        }
    }

    /**
     * Updates are ignored once connected or in small mode, so the connected label set by
     * setConnectedState is not overwritten.
     */
    public void setCallTime(String time) {
        if (!connected) {
            if (showType == SHOW_TYPE_LARGE) timeText.setText(time);
        }
    }

    /**
     * Stores the listener instead of handing it to View, so clicks are only reported through the
     * movement threshold in onTouchEvent; the view is made clickable so it takes the whole gesture.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        clickListener = l;
        setClickable(true);
    }

    /**
     * Only switches which container is visible; the size used in show() and the window position
     * are unchanged.
     */
    public void setShowType(int type) {
        showType = type;
        updateContainerVisibility();
    }
}
