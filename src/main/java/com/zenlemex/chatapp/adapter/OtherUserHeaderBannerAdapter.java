/*
 * Feeds a ViewPager banner of a user's album entries and fakes endless scrolling by reporting many
 * pages when there is more than one item. Each page position is reduced modulo the list size to
 * pick its AlbumBean. Image entries are loaded directly into vPicture. Video entries get an
 * inflated play view with only a cover image, and that view is handed to VideoContainerListener so
 * outside code can attach playback. Clicks and video containers report the real index into the
 * list, not the pager position.
 */
package com.zenlemex.chatapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.gj.basemodule.g.ImageLoader;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.yanzhenjie.album.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户详情页顶部封面轮播适配器。
 */
public class OtherUserHeaderBannerAdapter extends PagerAdapter {

    /**
     * Number of copies of the list exposed to the pager when looping; with 3 items the pager sees
     * 300 pages.
     */
    private static final int LOOP_MULTIPLIER = 100;

    /**
     * banner item 点击回调。
     */
    public interface BannerClickListener {
        void onBannerItemClick(AlbumBean banner, int position);
    }

    public interface VideoContainerListener {
        void onVideoContainerAttached(int position, View container);
    }

    private final Context context;
    private final List<AlbumBean> data;
    private BannerClickListener itemClickListener;
    private VideoContainerListener videoContainerListener;

    public OtherUserHeaderBannerAdapter(Context context, List<AlbumBean> headData) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.data = headData == null ? new ArrayList<>() : headData;
    }

    private void dispatchItemClick(AlbumBean banner, int position, View itemView) {
        if (itemClickListener != null) {
            itemClickListener.onBannerItemClick(banner, position);
        }
    }

    private void bindImage(ViewGroup vVideoPlayRoot, ImageView vPicture, AlbumBean album) {
        // Hides the video root so an image page shows only the picture.
        vVideoPlayRoot.setVisibility(View.GONE);
        vPicture.setVisibility(View.VISIBLE);
        String imagePath = album.getUrl();
        if (!TextUtils.isEmpty(imagePath)) {
            if (!imagePath.contains("://")) {
                imagePath = "file://" + imagePath;
            }
            ImageLoader.getInstance().displayUrlWithStates(context, vPicture, imagePath, R.drawable.tuhao_baview_tuhao_bgview, R.drawable.tuhao_baview_tuhao_bgview);
        }
    }

    private void bindVideoItem(ViewGroup vVideoPlayRoot, ImageView vPicture, AlbumBean album, int position) {
        vPicture.setVisibility(View.GONE);
        // 视频 item 在这里只加载封面，播放控件交给外部通过回调处理。
        View playView = View.inflate(context, com.tianliao2025.liaotian.R.layout.layout_video_play_view, null);
        // The tag carries the real index, so page 2 of a 3-item list gets video_container_2, and
        // so does page 5.
        playView.setTag("video_container_" + position);
        vVideoPlayRoot.addView(playView);

        ImageView ivCover = playView.findViewById(com.tianliao2025.liaotian.R.id.ivVideoCover);

        if (!TextUtils.isEmpty(album.url)) {
            ImageLoader.getInstance().displayUrlWithStates(context, ivCover, album.url, com.lormedex.calridex.R.drawable.icon_loading,
                    com.lormedex.calridex.R.drawable.icon_loading);
        }
        // The listener is read at bind time, so it must be set before pages are instantiated to
        // see every video container.
        if (videoContainerListener != null) {
            videoContainerListener.onVideoContainerAttached(position, playView);
        }
    }

    public void setBannerClickListener(BannerClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setVideoContainerListener(VideoContainerListener videoContainerListener) {
        this.videoContainerListener = videoContainerListener;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Each page view is inflated fresh in instantiateItem, so removing it here is all the
        // cleanup needed.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // One item gives 1 page and no looping; 0 items give 0 pages, so instantiateItem is never
        // reached with an empty list.
        return data.size() > 1 ? data.size() * LOOP_MULTIPLIER : data.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Maps pager positions back into the list, for example page 205 with 3 items gives index
        // 1.
        int realPosition = position % data.size();
        AlbumBean banner = data.get(realPosition);
        View v = LayoutInflater.from(context).inflate(com.tianliao2025.liaotian.R.layout.item_banner_video_date_detail, container, false);
        ViewGroup vVideoPlayRoot = v.findViewById(com.tianliao2025.liaotian.R.id.vVideoPlayRoot);
        ImageView vPicture = v.findViewById(com.tianliao2025.liaotian.R.id.vPicture);
        // 根据 mediaType 区分当前 item 是图片还是视频，视频 item 不在这里启动播放。
        if (banner.getMediaType() == 2) {
            bindVideoItem(vVideoPlayRoot, vPicture, banner, realPosition);
        } else {
            bindImage(vVideoPlayRoot, vPicture, banner);
        }
        // The listener gets the real index and the bean captured at bind time, not the pager
        // position.
        v.setOnClickListener(view -> dispatchItemClick(banner, realPosition, view));
        container.addView(v);
        return v;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
