/*
 * Creates one muted TXVodPlayer with its TXCloudVideoView and reuses them across feed rows.
 * bindView moves the view into a row's layout and records the row's position. play and playAt
 * start an address and keep it in playUrl, which the repeat check in play and the guard in resume
 * read. release stops playback and clears both playPosition and playUrl.
 */
package com.zenlemex.chatapp.video;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.zenlemex.chatapp.dynamic.ui.DynamicItemView;

/**
 * The feed's one video player: its view moves into the row it is bound to, and it plays one
 * address at a time, muted.
 */
public class DynamicVideoPlayManager {

    private final TXVodPlayer player;
    private final TXCloudVideoView videoView;
    /**
     * NO_POSITION until a row is bound or played, and again after release.
     */
    private int playPosition = RecyclerView.NO_POSITION;
    private String playUrl;

    private DynamicVideoPlayManager(Activity activity) {
        player = new TXVodPlayer(activity);
        videoView = new TXCloudVideoView(activity);
        player.setPlayerView(videoView);
        // Autoplay makes startPlay begin playback as soon as the stream loads, with no separate
        // start call.
        player.setMute(true);
        player.setAutoPlay(true);
    }

    public static DynamicVideoPlayManager newInstance(Activity activity) {
        return new DynamicVideoPlayManager(activity);
    }

    /** Moves the player's view into the row's video area, over the cover. */
    public void bindView(DynamicItemView itemView, ViewGroup videoLayout) {
        // Reparents only when the view is not already in this layout. Android throws when adding a
        // view that still has a parent, so the view is detached first.
        if (videoView.getParent() != videoLayout) {
            if (videoView.getParent() != null) {
                ((ViewGroup) videoView.getParent()).removeView(videoView);
            }
            videoLayout.addView(videoView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Updated even when the view was already in place.
        playPosition = itemView.getPosition();
    }

    /** Plays the address, unless it is already playing. */
    public void play(String url, boolean loop) {
        // TextUtils.equals treats two nulls as equal. The same address while paused falls through
        // and restarts with startPlay.
        if (TextUtils.equals(url, playUrl) && player.isPlaying()) {
            return;
        }
        player.setLoop(loop);
        player.startPlay(url);
        // Recorded after startPlay, so resume and the repeat check see it.
        playUrl = url;
    }

    public void playAt(int position, String url) {
        playPosition = position;
        // Plays through play(), which always loops.
        play(url, true);
    }

    public void pause() {
        player.pause();
    }

    public void resume() {
        // Nothing is resumed if nothing was started since the last release.
        if (playUrl != null) {
            player.resume();
        }
    }

    public void release() {
        player.stopPlay(true);
        playUrl = null;
        playPosition = RecyclerView.NO_POSITION;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public String getPlayUrl() {
        return playUrl;
    }
}
