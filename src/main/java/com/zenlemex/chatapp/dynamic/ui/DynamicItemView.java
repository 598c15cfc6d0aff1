/*
 * A vertical row view that inflates view_dynamic_item and fills it from a DynamicBean in setData.
 * Video dynamics show the flVideo frame with its cover; other dynamics show up to MAX_PICS square
 * pictures, rebuilt on each call. Position, tab type and listeners are set by whoever binds the
 * row, and a tap on the video frame reports the position and URL to the VideoActionListener.
 * getVideoLayout exposes the frame a player attaches to, and pauseVideo puts the cover back on
 * top.
 */
package com.zenlemex.chatapp.dynamic.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gj.basemodule.g.ImageLoader;
import com.tianliao2025.liaotian.R;
import com.zenlemex.chatapp.dynamic.model.DynamicBean;
import com.zenlemex.chatapp.video.listener.DynamicClickListener;
import com.zenlemex.chatapp.video.listener.VideoActionListener;

/**
 * One dynamic: author, time, text, then up to three pictures or the video with its cover.
 */
public class DynamicItemView extends LinearLayout {

    private static final int MAX_PICS = 3;

    private final ImageView ivAvatar;
    private final TextView tvNickname;
    private final TextView tvTime;
    private final TextView tvContent;
    private final LinearLayout llPics;
    private final FrameLayout videoLayout;
    private final ImageView ivVideoCover;
    private final TextView tvLikeNum;
    private final TextView tvCommentNum;
    /**
     * Null until setData; the click handlers read it at tap time, so they always see the latest
     * bound dynamic.
     */
    private DynamicBean data;
    /**
     * Reported with the video URL on a tap; stays 0 until setPosition is called.
     */
    private int position;
    private int tabType;
    private VideoActionListener videoActionListener;

    public DynamicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_dynamic_item, this);
        ivAvatar = findViewById(R.id.ivAvatar);
        tvNickname = findViewById(R.id.tvNickname);
        tvTime = findViewById(R.id.tvTime);
        tvContent = findViewById(R.id.tvContent);
        llPics = findViewById(R.id.llPics);
        videoLayout = findViewById(R.id.flVideo);
        ivVideoCover = findViewById(R.id.ivVideoCover);
        tvLikeNum = findViewById(R.id.tvLikeNum);
        tvCommentNum = findViewById(R.id.tvCommentNum);
        // Checked at tap time, so a picture row, a row before setData or a row without a listener
        // does nothing.
        videoLayout.setOnClickListener(v -> {
            if (videoActionListener != null && data != null && data.isVideo()) {
                videoActionListener.onPlayAt(position, data.videoInfo.videoUrl);
            }
        });
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public int getTabType() {
        return tabType;
    }

    public void setData(DynamicBean data) {
        this.data = data;
        ImageLoader.getInstance().displayUrlWithStates(getContext(), ivAvatar, data.headPic,
                R.drawable.tuhao_baview_tuhao_bgview, R.drawable.tuhao_baview_tuhao_bgview);
        tvNickname.setText(data.nickname);
        tvTime.setText(data.createTime);
        tvContent.setText(data.content);
        // Null or empty text hides the view instead of leaving a blank line.
        tvContent.setVisibility(TextUtils.isEmpty(data.content) ? GONE : VISIBLE);
        tvLikeNum.setText(String.valueOf(data.likeNum));
        tvCommentNum.setText(String.valueOf(data.commentNum));
        // Rows are reused, so old pictures are removed first; without this, pictures from earlier
        // binds would pile up.
        llPics.removeAllViews();
        if (data.isVideo()) {
            llPics.setVisibility(GONE);
            videoLayout.setVisibility(VISIBLE);
            ImageLoader.getInstance().displayUrlWithStates(getContext(), ivVideoCover, data.videoInfo.coverUrl,
                    R.drawable.icon_loading, R.drawable.icon_loading);
        } else {
            videoLayout.setVisibility(GONE);
            // Null pics counts as 0 and five pics are cut to 3.
            int count = data.pics == null ? 0 : Math.min(MAX_PICS, data.pics.size());
            llPics.setVisibility(count == 0 ? GONE : VISIBLE);
            // Example: a 1080 px wide screen at density 3 gives 1080 / 3 - 36 = 324 px squares, so
            // three squares plus their 12 px margins fit.
            int size = getResources().getDisplayMetrics().widthPixels / MAX_PICS - (int) (12 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < count; i++) {
                ImageView pic = new ImageView(getContext());
                pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LayoutParams params = new LayoutParams(size, size);
                // 4 dp gap to the right of each picture.
                params.rightMargin = (int) (4 * getResources().getDisplayMetrics().density);
                llPics.addView(pic, params);
                ImageLoader.getInstance().displayUrlWithStates(getContext(), pic, data.pics.get(i),
                        R.drawable.icon_loading, R.drawable.icon_loading);
            }
        }
    }

    /** Row taps go to the listener; the like icon shows whether the user likes the dynamic. */
    public void setOnDynamicClickListener(DynamicClickListener listener, ImageView likeView) {
        // The like state is read when this is called, so setData must run first; otherwise the
        // icon shows as not liked.
        likeView.setSelected(data != null && data.isLike);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onDynamicClick(data);
            }
        });
        ivAvatar.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAvatarClick(data.uid);
            }
        });
    }

    public void setVideoActionListener(VideoActionListener videoActionListener) {
        this.videoActionListener = videoActionListener;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ViewGroup getVideoLayout() {
        return videoLayout;
    }

    /** Shows the cover again over the paused video. */
    public void pauseVideo() {
        // bringToFront moves the cover last among flVideo's children, so it draws over the player
        // view.
        ivVideoCover.bringToFront();
    }
}
