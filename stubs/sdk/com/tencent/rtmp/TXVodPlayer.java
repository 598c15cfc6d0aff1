/*
 * SDK stand-in for the LiteAV VOD player (no media is decoded or drawn). It keeps its settings and
 * play state: startPlay reports "prepared" and, with auto play, "begin" to its listener on the main
 * thread, and then counts as playing until paused or stopped; its view shows a dark surface
 * meanwhile.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {

    private final Handler main = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener listener;
    private TXCloudVideoView view;
    private TXVodPlayConfig config;
    private boolean autoPlay = true;
    private boolean mute;
    private boolean loop;
    private int renderMode;
    private String url;
    private boolean playing;

    public TXVodPlayer(Context context) {
    }

    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    /** Starts the video at the URL; 0 when it starts, -1 for an empty URL. */
    public int startPlay(String url) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        this.url = url;
        playing = autoPlay;
        if (view != null) {
            view.setStreaming(true);
        }
        // Only prepared and begin are ever sent: with no media, PLAY_EVT_PLAY_END never comes,
        // unlike the real player at a video's end.
        main.post(() -> {
            if (url.equals(this.url) && listener != null) {
                listener.onPlayEvent(this, TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, new Bundle());
                if (autoPlay) {
                    listener.onPlayEvent(this, TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
                }
            }
        });
        return 0;
    }

    /** Stops; the flag also clears the last frame from the view. */
    public int stopPlay(boolean clearLastFrame) {
        url = null;
        playing = false;
        if (clearLastFrame && view != null) {
            view.setStreaming(false);
        }
        return 0;
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        playing = url != null;
    }

    public boolean isPlaying() {
        return playing;
    }
}
