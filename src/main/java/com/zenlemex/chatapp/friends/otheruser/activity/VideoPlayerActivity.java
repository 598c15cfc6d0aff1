/*
 * Plays a single video URL taken from the intent extra with a TXVodPlayer, which loops and starts
 * on its own as soon as the widgets are built. The player follows the activity's lifecycle: it
 * pauses in onPause, resumes in onResume and stops in onDestroy.
 */
package com.zenlemex.chatapp.friends.otheruser.activity;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.tencent.rtmp.TXVodPlayer;
import com.tianliao2025.liaotian.R;

/**
 * Plays one video full screen, in a loop, from the extra "key_video_url".
 */
public class VideoPlayerActivity extends BaseMFragmentActivity {

    public static final String KEY_VIDEO_URL = "key_video_url";

    private TXVodPlayer player;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_video_player;
    }

    @Override
    protected void initWidgets() {
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
        player = new TXVodPlayer(this);
        // The player draws into the layout's video view, attached here before playback starts.
        player.setPlayerView(findViewById(R.id.vTXCloudVideoView));
        player.setLoop(true);
        player.setAutoPlay(true);
        player.startPlay(getIntent().getStringExtra(KEY_VIDEO_URL));
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.resume();
    }

    @Override
    protected void onDestroy() {
        // Stops playback and clears the last frame (the true argument) before the base class tears
        // the screen down.
        player.stopPlay(true);
        super.onDestroy();
    }
}
