/*
 * Shows the header of another user's profile: a banner pager that mixes intro videos, the head
 * picture and gallery images, followed by the nickname, VIP badge, gender and age, a voice card,
 * online and novice flags, wealth and charm icons, and the guardian angel block. Callers push data
 * in through bindOtherUser, refreshAlbums, bindWealthAndCharm and bindAngel. The banner loop
 * shares albums, albumCount, the handler and the autoScrolling flag. Image pages advance every 5
 * seconds, while video pages play in a single muted TXVodPlayer whose end or error events move the
 * pager on. initMembers has to run before initData, because initData installs a listener on the
 * audio player that initMembers creates.
 */
package com.zenlemex.chatapp.friends.otheruser.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.math.MathUtils;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.lormedex.calridex.common.player.AudioPlayListener;
import com.lormedex.calridex.common.player.AudioPlayer;
import com.lormedex.calridex.common.player.AudioPlayerFactory;
import com.lormedex.calridex.event.RemarkChangedEvent;
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity;
import com.lormedex.calridex.ui.widget.banner.PagerIndicator;
import com.lormedex.calridex.user.act.FollowersActivity;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.RxBus;
import com.gj.basemodule.g.ImageLoader;
import com.gj.basemodule.model.OnStopVideoEvent;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.ChatWithUtils;
import com.gj.basemodule.utils.NameUtils;
import com.gj.basemodule.utils.ScreenUtils;
import com.gj.basemodule.utils.TimeUtils;
import com.gj.basemodule.utils.Utils;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.utils.GuideTipsHelper;
import com.zenlemex.chatapp.adapter.OtherUserHeaderBannerAdapter;
import com.zenlemex.chatapp.dynamic.model.DynamicUserInfo;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.friends.model.Angel;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.friends.model.UserVideo;
import com.zenlemex.chatapp.friends.otheruser.activity.VideoPlayerActivity;
import com.zenlemex.chatapp.mine.others.FollowingActivity;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import lib.core.util.log.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import tv.zenlemex.core.util.AccountUtils;
import tv.zenlemex.core.util.KvStore;

/**
 * The base fragment supplies mActivity and mRootView, and the init hooks overridden below fill in
 * the widgets, members and listeners.
 */
public class OtherUserHeaderFragment extends OtherUserBaseFragment {
    private ImageView wealthIcon;
    private ImageView charmIcon;
    TextView followersCountText;
    TextView followingCountText;
    TextView genderText;
    TextView constellationText;
    TextView nicknameText;
    LinearLayout soundLayout;
    ImageView coverImage;
    SVGAImageView svgaView;
    TextView audioTimeText;

    ImageView angelBorderView;
    private ImageView angelDefaultIcon;
    ImageView angelImage;
    private Angel angel;
    private OtherUserBean user;

    private TextView onlineText;

    private ViewPager bannerPager;
    private PagerIndicator pagerIndicator;

    private LinearLayout wealthCharmLayout;
    private TextView angelNameText;
    private TextView intimacyLevelText;
    private ImageView angelTipsView;
    private LinearLayout infoLayout;
    private LinearLayout containerLayout;
    private ImageView vipLogo;
    private TextView cityDistanceText;
    private LinearLayout likeVideoLayout;
    private ImageView chatWithIcon;
    private SVGAParser svgaParser;
    private AudioPlayer audioPlayer;
    View angelGroup;
    private ImageView realNameIcon;
    private ImageView noviceIcon;
    TextView liveText;

    private String userId;
    private boolean isSelf;
    /**
     * Set to true once a chat is opened from this header, so a host can read it through
     * isNeedsRefresh and reload when the user returns.
     */
    private boolean needsRefresh;
    /**
     * Passed in with each bindOtherUser call; while it is true, binding does not auto-play the
     * voice card.
     */
    private boolean refreshing;
    /**
     * The number of distinct banner items before the two-item duplication in buildAlbumList. The
     * indicator total and the image browser index both use it.
     */
    private int albumCount = 0;

    /**
     * Created on the first video page and reused for every later video; onDestroy stops it and
     * drops it.
     */
    private TXVodPlayer player;
    private TXCloudVideoView videoView;
    private TXVodPlayConfig playConfig;
    /**
     * Banner items, possibly duplicated. Pager positions are reduced modulo its size throughout,
     * because the pager may report positions past the end of the list.
     */
    private ArrayList<AlbumBean> albums;
    /**
     * Bound to the looper of the thread that builds the fragment. onDestroy nulls it, so every
     * later post or removal is skipped.
     */
    private Handler handler = new Handler();
    private static final int AUTO_SCROLL_INTERVAL_MS = 5000;
    /**
     * Checked by scrollToNextPage, so a callback that is already running after stopAutoScroll does
     * not advance the page.
     */
    private boolean autoScrolling = false;
    private boolean videoPrepared = false;
    /**
     * These views belong to the page that was last passed to playVideo, and setCoverHidden toggles
     * them when player events arrive.
     */
    private ImageView playIcon;
    private ImageView videoCoverIcon;
    private TXCloudVideoView cloudVideoView;
    private ImageView spareImage1;
    private View spareView;
    private View videoContainerView;
    private ImageView spareImage2;

    private static final String LOG_TAG = "VideoPlay";

    public boolean isNeedsRefresh() {
        return needsRefresh;
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    /**
     * Rebuilds the banner from the given videos plus the bound user's head picture and gallery.
     * bindOtherUser must have run first, because buildAlbumList reads user.headPic, user.sex and
     * user.gallery.
     */
    public void refreshAlbums(List<UserVideo> userVideos) {
        buildAlbumList(userVideos);
        setupBanner();
    }

    public void bindWealthAndCharm(DynamicUserInfo bean) {
        // The row is hidden both when no info is given and when its levels are not valid;
        // otherwise both icons load from level-based URLs.
        if (bean == null || !bean.getHasValidLevels()) {
            wealthCharmLayout.setVisibility(View.GONE);
        } else {
            wealthCharmLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(mActivity, wealthIcon, Utils.getWealthLevelUrl(bean.getWealthLevel()));
            ImageLoader.getInstance().loadImage(mActivity, charmIcon, Utils.getCharmLevelUrl(bean.getCharmLevel()));
        }
    }

    void bindOtherUser(OtherUserBean person, boolean refreshing) {
        this.user = person;
        this.refreshing = refreshing;
        bindUserInfo();
    }

    public void setUserId(String userId) {
        this.userId = userId;
        // Compares the logged-in id with the target id. The result is passed to the followers and
        // following screens, and a null target id simply gives false.
        isSelf = UserInfoConfig.getInstance().id.equals(this.userId);
    }

    private void stopAutoScroll() {
        autoScrolling = false;
        // removeCallbacksAndMessages(null) drops every pending post of this handler, including a
        // queued scrollToNextPage.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    private void openChat() {
        if (user == null)
            return;
        needsRefresh = true;
        // Uses beautyId as the conversation target when id is empty.
        String uid = TextUtils.isEmpty(user.id) ? user.beautyId : user.id;
        RongConversationActivity.start(mActivity, uid, user.nickname, user.headPic, true, false,
                2, "1");
    }

    private void stopVideo() {
        if (player != null) {
            player.stopPlay(true);
        }
    }

    /**
     * Runs on every page selection. It plays the page if it is a video, otherwise it restarts the
     * 5-second auto-scroll. For example, with 3 albums, position 7 maps to index 1.
     */
    private void playItemAt(int position) {
        if (albums == null)
            return;
        // The list is never empty here, because setupBanner installs the page listener only when
        // albums has entries.
        int idx = position % albums.size();
        AlbumBean album = albums.get(idx);
        // 2 为视频
        if (album.getMediaType() == 2) {
            stopAutoScroll();
            // The video view is found through the tag "video_container_" plus the reduced index.
            // If that page is not laid out yet, nothing plays here, and playVideoAt, which the
            // adapter's video-container listener calls, can start it later.
            View root = bannerPager.findViewWithTag("video_container_" + idx);
            if (root != null) {
                playVideo(album.getVideoUrl(), root);
            }
        } else {
            startAutoScroll();
        }
    }

    /**
     * 监听播放事件：开始播放时隐藏封面，播放结束或出错时显示封面并翻到下一页
     */
    private void handlePlayEvent(int event) {
        LogUtils.debug(LOG_TAG, "handlePlayEvent: " + event);
        // These codes and PLAY_END restore the cover and animate to the next page. That page
        // change reaches onPageSelected, which stops the player and then either plays the next
        // item or resumes auto-scroll.
        if (event == -2306 || event == -2305 || event == -2303 || event == -2301 || event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            setCoverHidden(false);
            if (albums != null && albums.size() > 0) {
                int next = bannerPager.getCurrentItem() + 1;
                bannerPager.setCurrentItem(next, true);
            }
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN || event == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED) {
            // Begin and prepared events hide the cover only when the player really reports that it
            // is playing.
            if (player != null && player.isPlaying()) {
                setCoverHidden(true);
            }
        }
    }

    /**
     * Appends one entry per intro video, then the head picture if one is set, then gallery items.
     * user.gallery must be non-null, and user.sex must be null or numeric, because it is parsed
     * here without a catch.
     */
    private void buildAlbumList(List<UserVideo> bannerAlbums) {
        albums = new ArrayList<>();

        if (bannerAlbums != null && !bannerAlbums.isEmpty()) {
            for (UserVideo userVideo : bannerAlbums) {
                albums.add(new AlbumBean(-1, userVideo.getImgUrl(), userVideo.getVideoUrl(), null, 1));
            }
        }

        if (!TextUtils.isEmpty(user.headPic)) {
            albums.add(new AlbumBean(0, user.headPic, null, 1, 1));
        }

        // When sex is 1, gallery items are added until the whole list reaches 11 entries; for
        // example, 2 videos, a head picture and 20 gallery images yield 8 gallery images and 11
        // entries in total. Otherwise the first 5 gallery items at most are taken, whatever the
        // list already holds.
        if (user.sex != null && Integer.parseInt(user.sex) == 1) {
            for (AlbumBean img : user.gallery) {
                albums.add(img);
                if (albums.size() >= 11) {
                    break;
                }
            }
        } else {
            albums.addAll(user.gallery.subList(0,
                    Math.min(5, user.gallery.size())));
        }
        albumCount = albums.size();
        // A two-item list becomes A, B, A, B while albumCount stays 2, so the indicator still
        // shows two dots. For example, page 3 maps to indicator position 3 % 2 = 1.
        if (albums.size() == 2) {
            ArrayList<AlbumBean> currentAlbums = new ArrayList<>(albums);
            albums.addAll(currentAlbums);
        }
        setupBanner();
    }

    private void setupBanner() {
        if (albums == null || albums.isEmpty()) {
            return;
        }
        // Each call builds a fresh adapter over the current albums list.
        OtherUserHeaderBannerAdapter adapter = new OtherUserHeaderBannerAdapter(mActivity, albums);
        adapter.setVideoContainerListener((pos, root) -> playVideoAt(pos, root));
        bannerPager.setAdapter(adapter);
        // Each call replaces the pager's page-change listener, so one stays however often it runs.
        bannerPager.clearOnPageChangeListeners();
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                LogUtils.debug(LOG_TAG, "onPageScrollStateChanged: state=" + state);
                // Only a user drag stops auto-scroll. It resumes when a later selected page is an
                // image (through playItemAt) or in onResume.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    stopAutoScroll();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogUtils.debug(LOG_TAG, "onPageScrolled: position=" + position + ", offset=" + positionOffset
                        + ", offsetPixels=" + positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.debug(LOG_TAG, "onPageSelected: position=" + position);
                if (pagerIndicator != null && albumCount > 0) {
                    pagerIndicator.setSelectPosition(position % albumCount);
                }
                // The player is stopped before the new page is handled, so the single player never
                // keeps rendering on the page that was left.
                stopVideo();
                playItemAt(position);
            }
        });
        adapter.setBannerClickListener((album, position) -> onAlbumClick(album, position));
        // The indicator appears only with more than one entry, and its total is the undoubled
        // albumCount.
        if (albums.size() > 1) {
            if (pagerIndicator != null && albumCount > 0) {
                pagerIndicator.setVisibility(View.VISIBLE);
                pagerIndicator.setTotal(albumCount);
                pagerIndicator.setSelectPosition(0);
            }
        } else {
            pagerIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the adapter with a page's list index and view. Playback starts only when that
     * index equals the current item modulo the list size; for example, with 4 albums and current
     * item 6, only index 2 plays, so pages built off-screen stay silent.
     */
    private void playVideoAt(int index, View itemRoot) {
        AlbumBean album = albums.get(index);
        if (album.getMediaType() == 2) {
            int page = bannerPager.getCurrentItem();
            boolean isCurrentPage = index == page % albums.size();
            if (isCurrentPage) {
                playVideo(album.getVideoUrl(), itemRoot);
            }
        }
    }

    /**
     * Stops any running video, then rebinds the video, play icon and cover views from this page's
     * root, so setCoverHidden affects the right page.
     */
    private void playVideo(String videoUrl, View root) {
        LogUtils.debug(LOG_TAG, "startPlayVideo url: " + videoUrl);
        stopVideo();
        videoView = root.findViewById(com.lormedex.calridex.R.id.vTXCloudVideoView);
        playIcon = root.findViewById(com.tianliao2025.liaotian.R.id.ivPlay);
        videoCoverIcon = root.findViewById(com.tianliao2025.liaotian.R.id.ivVideoCover);
        // The player and its listener are created once. Later calls only move the player to the
        // new view and start a new URL.
        if (player == null) {
            player = createVodPlayer();
            player.setVodListener(new ITXVodPlayListener() {
                @Override
                public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
                    LogUtils.debug(LOG_TAG, "onPlayEvent: " + event);
                    handlePlayEvent(event);
                }

                @Override
                public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
                }
            });
        }
        player.setPlayerView(videoView);
        player.startPlay(videoUrl);
    }

    /**
     * The player starts automatically once loaded, fills the view, plays muted and does not loop.
     * Because it does not loop, PLAY_END fires and handlePlayEvent advances the banner.
     */
    private TXVodPlayer createVodPlayer() {
        TXVodPlayer txVodPlayer = new TXVodPlayer(mActivity);
        TXVodPlayConfig txVodPlayConfig = new TXVodPlayConfig();
        txVodPlayer.setConfig(txVodPlayConfig);
        txVodPlayer.setAutoPlay(true);
        txVodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        txVodPlayer.setLoop(false);
        txVodPlayer.setMute(true);
        return txVodPlayer;
    }

    /**
     * Schedules a single scrollToNextPage after AUTO_SCROLL_INTERVAL_MS. Calling it again clears
     * the pending post first, so the 5-second wait restarts rather than stacking. Nothing is
     * scheduled when there is one entry or fewer.
     */
    private void startAutoScroll() {
        if (albums != null && albums.size() > 1) {
            int index = bannerPager.getCurrentItem() % albums.size();
            // 当前页是视频时不自动翻页
            if (index < albums.size() && albums.get(index).getMediaType() == 2) {
                return;
            }
            stopAutoScroll();
            autoScrolling = true;
            if (handler != null) {
                handler.postDelayed(() -> scrollToNextPage(), AUTO_SCROLL_INTERVAL_MS);
            }
        }
    }

    /**
     * Moves one page forward; for example, with 3 albums and current item 5, next is 6 and index
     * 0. The resulting onPageSelected also calls playItemAt, which decides between playing a video
     * and scheduling the next image step.
     */
    private void scrollToNextPage() {
        if (autoScrolling) {
            if (bannerPager != null && albums != null) {
                int next = bannerPager.getCurrentItem() + 1;
                int index = next % albums.size();
                if (index >= albums.size()) {
                    next = 0;
                    index = 0;
                }
                bannerPager.setCurrentItem(next, true);
                // Reschedules only when the target page is not a video, so a video page waits for
                // its player's end or error event.
                if (index < albums.size() && albums.get(index).getMediaType() != 2) {
                    startAutoScroll();
                }
            }
        }
    }

    /**
     * A video entry opens the full-screen player with its URL. An image entry opens the image
     * browser over the getUrl of every entry that has a non-empty URL.
     */
    private void onAlbumClick(AlbumBean album, int index) {
        if (album.getMediaType() == 2) {
            OperationHelper.build().onTargetUserEvent("EnterIntroductionvideoPageOfPersonalHomepage", userId);
            Intent intent = new Intent(requireContext(), VideoPlayerActivity.class);
            intent.putExtra(VideoPlayerActivity.KEY_VIDEO_URL, album.getVideoUrl());
            startActivity(intent);
        } else {
            ArrayList<String> images = new ArrayList<>();
            for (AlbumBean bean : albums) {
                String url = bean.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    boolean isWebUrl = url.contains("://");
                    if (!isWebUrl) {
                        // 本地文件
                        url = "file://" + url;
                    }
                    images.add(url);
                }
            }
            OperationHelper.build().onTargetUserEvent("EnterAlbumDetailsPageOfPersonalHomepage", userId);
            // The index is reduced by albumCount, so a tap on a duplicated entry of a two-item
            // list opens the original position.
            ImageBrowserActivity.start(getActivity(), images, index % albumCount,
                    false);
        }
    }

    private void onFollowersCountClick(View view) {
        openFollowers();
    }

    private void onFollowersLabelClick(View view) {
        openFollowers();
    }

    private void onFollowingCountClick(View view) {
        openFollowing();
    }

    private void onFollowingLabelClick(View view) {
        openFollowing();
    }

    private void onSoundClick(View view) {
        toggleSoundPlay();
    }

    private void onAngelBorderClick(View view) {
        showAngelDialog();
    }

    private void onAngelDefaultClick(View view) {
        showAngelDialog();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        svgaParser = new SVGAParser(mActivity);
        // Depends on initMembers having created audioPlayer. When playback completes, the cover
        // comes back, the SVGA animation stops and hides, and the length label is reset; a
        // playback error only shows a toast.
        audioPlayer.setOnPlayListener(new AudioPlayListener.Adapter() {
            @Override
            public void onPlayComplete() {
                coverImage.setVisibility(View.VISIBLE);
                svgaView.stopAnimation();
                svgaView.setVisibility(View.GONE);
                audioTimeText.setText(user.audioLength + "''");
            }

            @Override
            public void onPlayError(@NotNull Exception e) {
                AccountUtils.showToast(com.tianliao2025.liaotian.R.string.record_play_fail);
            }
        });
    }

    @Override
    protected void initMembers() {
        // Uses the application context for the audio player, and registers with EventBus only when
        // this fragment is not yet registered.
        audioPlayer = AudioPlayerFactory.Companion.create(mActivity.getApplicationContext());
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void initWidgets() {
        followersCountText = mRootView.findViewById(com.lormedex.calridex.R.id.tv_followers_count);
        followingCountText = mRootView.findViewById(com.lormedex.calridex.R.id.tv_following_count);
        genderText = mRootView.findViewById(com.tianliao2025.liaotian.R.id.tv_gender);
        constellationText = mRootView.findViewById(com.tianliao2025.liaotian.R.id.tv_constellation);
        nicknameText = mRootView.findViewById(com.lormedex.calridex.R.id.tv_nickname);
        soundLayout = mRootView.findViewById(com.tianliao2025.liaotian.R.id.lySound);
        coverImage = mRootView.findViewById(com.tianliao2025.liaotian.R.id.ivImg);
        svgaView = mRootView.findViewById(com.lormedex.calridex.R.id.ivSvga);
        audioTimeText = mRootView.findViewById(com.tianliao2025.liaotian.R.id.tvTime);
        realNameIcon = mRootView.findViewById(com.lormedex.calridex.R.id.ivRealName);
        noviceIcon = mRootView.findViewById(com.lormedex.calridex.R.id.ivNewOne);
        angelGroup = mRootView.findViewById(com.tianliao2025.liaotian.R.id.groupAngel);
        angelBorderView = mRootView.findViewById(com.tianliao2025.liaotian.R.id.ivAngelBorder);
        angelImage = mRootView.findViewById(com.tianliao2025.liaotian.R.id.ivAngel);
        onlineText = mRootView.findViewById(com.tianliao2025.liaotian.R.id.tv_online);
        wealthIcon = mRootView.findViewById(com.lormedex.calridex.R.id.ivWealth);
        charmIcon = mRootView.findViewById(com.lormedex.calridex.R.id.ivCharm);
        wealthCharmLayout = mRootView.findViewById(com.tianliao2025.liaotian.R.id.llWealthAndCharm);
        angelNameText = mRootView.findViewById(com.tianliao2025.liaotian.R.id.tvAngelName);
        intimacyLevelText = mRootView.findViewById(com.tianliao2025.liaotian.R.id.tvIntimacyLevelName);
        infoLayout = mRootView.findViewById(com.lormedex.calridex.R.id.llInfo);
        containerLayout = mRootView.findViewById(com.lormedex.calridex.R.id.ll_container);
        angelTipsView = mRootView.findViewById(com.tianliao2025.liaotian.R.id.ivAngelTips);
        cityDistanceText = mRootView.findViewById(com.tianliao2025.liaotian.R.id.tvCityDistance);
        vipLogo = mRootView.findViewById(com.lormedex.calridex.R.id.ivVipLogo);
        likeVideoLayout = mRootView.findViewById(com.lormedex.calridex.R.id.vItemLikeVideo);
        angelDefaultIcon = mRootView.findViewById(com.tianliao2025.liaotian.R.id.ivAngelDefault);
        chatWithIcon = mRootView.findViewById(com.lormedex.calridex.R.id.ivChatWith);
        liveText = mRootView.findViewById(com.tianliao2025.liaotian.R.id.tvLive);
        bannerPager = mRootView.findViewById(com.tianliao2025.liaotian.R.id.viewPager);
        pagerIndicator = mRootView.findViewById(com.tianliao2025.liaotian.R.id.pagerIndicator);
        // In check mode the angel group and VIP logo are hidden here, and bindAngel and
        // bindUserInfo skip the code that would show them again.
        if (AppConfig.getInstance().isCheckMode()) {
            angelGroup.setVisibility(View.GONE);
            vipLogo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        // Auto-scroll is stopped and the handler is cleared and nulled, so any later
        // startAutoScroll or stopAutoScroll call skips its posts.
        stopAutoScroll();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        audioPlayer.release();

        if (player != null) {
            player.stopPlay(true); // true 代表清除最后一帧画面
            player = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        audioPlayer.stop();
        coverImage.setVisibility(View.VISIBLE);
        svgaView.setVisibility(View.GONE);
        svgaView.stopAnimation();

        // Pausing keeps the player, so onResume can continue the same video. Auto-scroll stops
        // until the fragment resumes.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (player != null && !player.isPlaying()) {
            player.resume();
        }

        // startAutoScroll itself returns early when the current page is a video.
        if (albums != null && albums.size() > 1) {
            startAutoScroll();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping repeats the voice-card reset from onPause, returning the cover image in place
        // of the animation.
        audioPlayer.stop();
        coverImage.setVisibility(View.VISIBLE);
        svgaView.setVisibility(View.GONE);
        svgaView.stopAnimation();
    }

    @Override
    protected void setEventsListeners() {
        // The count and its label open the same followers screen; the following pair below works
        // the same way.
        followersCountText.setOnClickListener(this::onFollowersCountClick);
        mRootView.findViewById(com.tianliao2025.liaotian.R.id.tv_followers).setOnClickListener(this::onFollowersLabelClick);
        followingCountText.setOnClickListener(this::onFollowingCountClick);
        mRootView.findViewById(com.tianliao2025.liaotian.R.id.tv_following).setOnClickListener(this::onFollowingLabelClick);
        soundLayout.setOnClickListener(this::onSoundClick);
        angelBorderView.setOnClickListener(this::onAngelBorderClick);
        angelDefaultIcon.setOnClickListener(this::onAngelDefaultClick);
        // Remark changes from RxBus update the shown name until ON_DESTROY, when AutoDispose ends
        // the subscription.
        RxBus.getInstance().toObservable(RemarkChangedEvent.class)
                .subscribeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(event -> onNicknameUpdate(event));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnStopVideoEvent event) {
    }

    private boolean isSoundPlaying() {
        return false;
    }

    private void toggleSoundPlay() {
        // Uses the cover's visibility as the play state: a hidden cover means the animation is
        // running, so playback stops. isShown also checks ancestors, so this branch is taken while
        // the fragment view or the sound layout is not visible.
        if (!coverImage.isShown()) {
            audioPlayer.stop();
            coverImage.setVisibility(View.VISIBLE);
            svgaView.setVisibility(View.GONE);
            svgaView.stopAnimation();
        } else {
            if (user == null) {
                return;
            }
            if (isSoundPlaying()) {
                AccountUtils.showToast(com.tianliao2025.liaotian.R.string.record_play_is_playing);
                return;
            }

            // Any current audio is stopped before the user's clip starts, so only one clip plays.
            audioPlayer.stop();
            audioPlayer.play(user.audioUrl);

            // The cover is swapped for the animation only after the asset decodes. If decoding
            // fails, the audio still plays and the cover stays visible.
            svgaParser.decodeFromAssets("sound_card_play.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onError() {

                }

                @Override
                public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                    svgaView.setVisibility(View.VISIBLE);
                    coverImage.setVisibility(View.GONE);
                    SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                    svgaView.setImageDrawable(drawable);
                    svgaView.startAnimation();
                }
            });
        }
    }

    private void bindUserInfo() {
        if (user == null) {
            return;
        }
        String nickname = user.nickname;
        String remark = user.remark;
        String birthday = user.birthday;
        String signature = user.signature;
        // Defaults to 1 when sex is null or not numeric, because Integer.parseInt throws
        // NumberFormatException in both cases.
        int sex = 1;
        try {
            sex = Integer.parseInt(user.sex);
        } catch (NumberFormatException ignored) {
        }
        if (!AppConfig.getInstance().isCheckMode()) {
            // Levels 1 and 4 share the month icon, 2 shows the season icon and 3 the year icon;
            // any other value hides the logo. This block is skipped entirely in check mode.
            switch (user.vipLevel) {
                case 1:
                    vipLogo.setVisibility(View.VISIBLE);
                    vipLogo.setImageResource(com.lormedex.calridex.R.drawable.icon_vip_month);
                    break;
                case 2:
                    vipLogo.setVisibility(View.VISIBLE);
                    vipLogo.setImageResource(com.lormedex.calridex.R.drawable.icon_vip_season);
                    break;
                case 3:
                    vipLogo.setVisibility(View.VISIBLE);
                    vipLogo.setImageResource(com.lormedex.calridex.R.drawable.icon_vip_year);
                    break;
                case 4:
                    vipLogo.setVisibility(View.VISIBLE);
                    vipLogo.setImageResource(com.lormedex.calridex.R.drawable.icon_vip_month);
                    break;
                default:
                    vipLogo.setVisibility(View.GONE);
            }
        }
        likeVideoLayout.setVisibility(user.likeReceiveCall ? View.VISIBLE : View.GONE);
        nicknameText.setText(NameUtils.getDisplayName(nickname, remark));
        int genderRes;
        // Sex 1 selects the boy background and the man text color; any other value selects the
        // girl ones.
        if (sex == 1) {
            genderRes = com.lormedex.calridex.R.drawable.icon_friends_boy;
        } else {
            genderRes = com.lormedex.calridex.R.drawable.icon_friends_girl;
        }
        boolean canChatWith = ChatWithUtils.Companion.canChatWith(sex);
        chatWithIcon.setVisibility(canChatWith ? View.VISIBLE : View.GONE);
        genderText.setBackgroundDrawable(getResources().getDrawable(genderRes));
        genderText.setTextColor(getResources().getColor(sex == 1 ? com.yanzhenjie.album.R.color.color_age_man
                : com.yanzhenjie.album.R.color.color_age_woman));

        // Expects a birthday in year-month-day form; for example, "1995-06-01" shows the current
        // year minus 1995 on the gender badge. A negative age leaves the badge text as it was, and
        // any other form hides the constellation view.
        String[] parts = birthday == null ? null : birthday.split("-");
        if (parts == null || parts.length != 3) {
            constellationText.setVisibility(View.GONE);
        } else {
            int age = TimeUtils.getCurrentYear() - Integer.parseInt(parts[0]);
            if (age >= 0) {
                genderText.setText(String.valueOf(age));
            }
        }

        if (TextUtils.isEmpty(user.audioUrl)) {
            soundLayout.setVisibility(View.GONE);
        } else {
            soundLayout.setVisibility(View.VISIBLE);
            audioTimeText.setText(user.audioLength + "''");
            // The voice card auto-plays only when the user has no dvUrl and the bind is not a
            // refresh.
            if (!isSoundPlaying() && (TextUtils.isEmpty(user.dvUrl) && !refreshing)) {
                toggleSoundPlay();
            }
        }
        noviceIcon.setVisibility(user.novice ? View.VISIBLE : View.GONE);
        if (user.isOnline()) {
            onlineText.setVisibility(View.VISIBLE);
        } else {
            onlineText.setVisibility(View.GONE);
        }
    }

    void bindAngel(Angel angel) {
        if (AppConfig.getInstance().isCheckMode()) {
            return;
        }
        this.angel = angel;
        // In check mode the method returns before storing angel, so showAngelDialog later finds it
        // null and does nothing.
        if (angel == null || angel.isNull()) {
            angelGroup.setVisibility(View.GONE);
        } else {
            angelGroup.setVisibility(View.VISIBLE);
            int level = angel.getIntimacyLevel();
            // An angel uid of "0" shows only the default icon, and a tap on it opens the dialog
            // with the intimacy requirement.
            if ("0".equals(angel.getUid())) {
                angelNameText.setVisibility(View.GONE);
                angelBorderView.setVisibility(View.GONE);
                intimacyLevelText.setVisibility(View.GONE);
                angelDefaultIcon.setVisibility(View.VISIBLE);
            } else {
                angelDefaultIcon.setVisibility(View.GONE);
                angelNameText.setVisibility(View.VISIBLE);
                angelBorderView.setVisibility(View.VISIBLE);
                angelImage.setVisibility(View.VISIBLE);
                if (level == 0) {
                    intimacyLevelText.setVisibility(View.GONE);
                } else {
                    intimacyLevelText.setVisibility(View.VISIBLE);
                }
                angelNameText.setText(angel.getNickname());
                intimacyLevelText.setText(angel.getLevelName());
                // The level is clamped to 0 through 8 before the color and drawable names are
                // built; for example, level 12 uses "img_others_angle_lv8", and level -1 uses the
                // lv0 resources.
                int levelCore = MathUtils.clamp(level, 0, 8);
                intimacyLevelText.setTextColor(AccountUtils.getColorByName("color_intimacy_level_" + levelCore));
                angelNameText.setBackgroundResource(AccountUtils.getDrawableIdByName("bg_others_guade_name_lv" + levelCore));
                angelBorderView.setImageResource(AccountUtils.getDrawableIdByName("img_others_angle_lv" + levelCore));
                ImageLoader.getInstance().loadImageWithPlaceholder(mActivity, angelImage, angel.getHeadPic(),
                        com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview,
                        com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview);
            }
            // Shown after every non-empty bind, but showAngelTips itself limits how often the tip
            // actually appears.
            showAngelTips();
        }
    }

    private void showAngelDialog() {
        // Repeated fast taps are ignored. Viewing your own profile shows a toast instead of a
        // dialog.
        if (AccountUtils.isFastClick()) {
            return;
        }
        if (TextUtils.equals(userId, UserInfoConfig.getInstance().id)) {
            AccountUtils.showToast(com.tianliao2025.liaotian.R.string.can_not_be_own_angel);
            return;
        }
        if (angel == null || angel.isNull()) {
            return;
        }
        if ("0".equals(angel.getUid())) {
            View contentView = LayoutInflater.from(getContext())
                    .inflate(com.tianliao2025.liaotian.R.layout.dialog_to_other_angel, null);
            TextView tvRequire = contentView.findViewById(com.tianliao2025.liaotian.R.id.tvRequire);
            TextView tvCurrentValue = contentView.findViewById(com.tianliao2025.liaotian.R.id.tvCurrentValue);
            TextView tvCancel = contentView.findViewById(com.lormedex.calridex.R.id.tvCancel);
            TextView tvConfirm = contentView.findViewById(com.lormedex.calridex.R.id.tvConfirm);

            tvRequire.setText(AccountUtils.getString(com.tianliao2025.liaotian.R.string.familiar_value,
                    angel.getMinIntimacy()));
            tvCurrentValue.setText(AccountUtils.getString(com.tianliao2025.liaotian.R.string.current_familiar_value_is,
                    angel.getMyIntimacy()));

            // The width is the screen width minus 45dp, times 1.1; for example, a 1080px screen at
            // density 3 gives (1080 - 135) * 1.1 = 1039.5, which the cast makes 1039.
            CommonDialog dialog = new CommonDialog.AlertBuilder(getContext())
                    .setCornerRadius(19.0F)
                    .setWidth((int) ((ScreenUtils.getScreenWidth(getContext())
                            - AccountUtils.dp2px(45.0F)) * 1.1))
                    .setContentView(contentView)
                    .build();
            tvCancel.setOnClickListener(v -> dialog.dismiss());
            tvConfirm.setOnClickListener(v -> onAngelDialogChatClick(dialog, v));
            dialog.show();
        } else {
            // 点击守护天使，我是天使
            if (TextUtils.equals(UserInfoConfig.getInstance().id,
                    angel.getUid())) {
                AccountUtils.showToast(com.tianliao2025.liaotian.R.string.you_are_angel);
                return;
            }

            View contentView = LayoutInflater.from(getContext())
                    .inflate(com.tianliao2025.liaotian.R.layout.dialog_other_angel, null);
            CornerImageView ivAvatar = contentView.findViewById(com.yanzhenjie.album.R.id.ivAvatar);
            CornerImageView ivAvatarAngel = contentView.findViewById(com.tianliao2025.liaotian.R.id.ivAvatarAngel);
            TextView tvRequire = contentView.findViewById(com.tianliao2025.liaotian.R.id.tvRequire);
            TextView tvCurrentValue = contentView.findViewById(com.tianliao2025.liaotian.R.id.tvCurrentValue);
            TextView tvCancel = contentView.findViewById(com.lormedex.calridex.R.id.tvCancel);
            TextView tvConfirm = contentView.findViewById(com.lormedex.calridex.R.id.tvConfirm);

            // 头像
            if (user != null) {
                ImageLoader.getInstance().loadImageWithPlaceholder(getContext(), ivAvatar, user.headPic,
                        com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview,
                        com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview);
            } else {
                ivAvatar.setImageResource(com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview);
            }
            // 天使
            ImageLoader.getInstance().loadImageWithPlaceholder(getContext(), ivAvatarAngel, angel.getHeadPic(),
                    com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview,
                    com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview);
            tvRequire.setText(AccountUtils.getString(com.tianliao2025.liaotian.R.string.familiar_value,
                    angel.getMinIntimacy()));
            tvCurrentValue.setText(AccountUtils.getString(com.tianliao2025.liaotian.R.string.current_familiar_value_is,
                    angel.getMyIntimacy()));

            CommonDialog dialog = new CommonDialog.AlertBuilder(getContext())
                    .setCornerRadius(19.0F)
                    .setWidth((int) ((ScreenUtils.getScreenWidth(getContext())
                            - AccountUtils.dp2px(45.0F)) * 1.1))
                    .setContentView(contentView)
                    .build();
            tvCancel.setOnClickListener(v -> dialog.dismiss());
            tvConfirm.setOnClickListener(v -> onOtherAngelDialogChatClick(dialog, v));
            dialog.show();
        }
    }

    /**
     * Both dialogs' confirm buttons dismiss the dialog and open a chat with the profile owner,
     * which also sets needsRefresh.
     */
    private void onAngelDialogChatClick(CommonDialog dialog, View v) {
        dialog.dismiss();
        openChat();
    }

    private void onOtherAngelDialogChatClick(CommonDialog dialog, View v) {
        dialog.dismiss();
        openChat();
    }

    /**
     * Declared as throwing Exception so that it matches the RxJava Consumer that receives the
     * events.
     */
    private void onNicknameUpdate(RemarkChangedEvent event) throws Exception {
        nicknameText.setText(NameUtils.getDisplayName(event.getNickname(), event.getRemark()));
    }

    private static boolean isBlankLine(String line) {
        if (line == null) {
            return false;
        }

        line = line.trim().replace('\u202D', '\n');
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c != '\n') {
                return false;
            }
        }
        return true;
    }

    private void showAngelTips() {
        if (AppConfig.getInstance().isCheckMode()) {
            return;
        }

        // The tip is shown once ever: the persisted "hasShowTips" flag blocks it, and so does a
        // tip that is already visible.
        boolean hasShow = KvStore.INSTANCE.getBoolean("hasShowTips", false);
        if (hasShow) {
            return;
        }

        if (angelTipsView.getVisibility() == View.VISIBLE) {
            return;
        }

        angelTipsView.setVisibility(View.VISIBLE);
        GuideTipsHelper.show(angelTipsView, this::onAngelTipsResult);
    }

    /**
     * Result 0 hides the tip after 3 seconds. Result 1 stores the flag, so later binds skip the
     * tip. The Kotlin callback receives null in place of Unit.
     */
    private Unit onAngelTipsResult(Integer result) {
        if (result == 0) {
            angelTipsView.postDelayed(() -> {
                hideAngelTips();
            }, 3 * 1000L);
        } else if (1 == result) {
            KvStore.INSTANCE.put("hasShowTips", Boolean.TRUE);
        }
        return null;
    }

    private void hideAngelTips() {
        angelTipsView.setVisibility(View.GONE);
    }

    /**
     * Does nothing until a user is bound. The screen opens for userId, with isSelf and the base
     * activity's request code.
     */
    public void openFollowing() {
        if (user == null) {
            return;
        }
        FollowingActivity.start(mActivity, userId, isSelf, BaseMFragmentActivity.REQUEST_CODE);
    }

    public void openFollowers() {
        if (user == null) {
            return;
        }
        FollowersActivity.start(mActivity, userId, isSelf, BaseMFragmentActivity.REQUEST_CODE);
    }

    /**
     * Acts on the play icon and cover of the page last passed to playVideo. Before any video has
     * played, both views are null and nothing changes.
     */
    public void setCoverHidden(boolean shouldHide) {
        if (playIcon != null) {
            playIcon.setVisibility(shouldHide ? View.GONE : View.VISIBLE);
        }
        if (videoCoverIcon != null) {
            videoCoverIcon.setVisibility(shouldHide ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutRes() {
        return com.tianliao2025.liaotian.R.layout.fragment_user_header;
    }
}
