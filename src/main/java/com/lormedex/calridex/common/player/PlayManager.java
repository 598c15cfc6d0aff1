package com.lormedex.calridex.common.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

import lib.core.util.log.LogUtils;

/**
 * Plays one sound file at a time (MediaPlayer) on the audio stream set for players, looping if
 * asked.
 */
public class PlayManager {

    /**
     * Shared by all instances and read when play starts, so a change applies only to later plays.
     */
    private static int audioStream = android.media.AudioManager.STREAM_MUSIC;

    private MediaPlayer player;
    private boolean looping;

    PlayManager(Context context) {
    }

    /** The audio stream (AudioManager.STREAM_*) that players play on from now on. */
    public static void setAudioStream(int stream) {
        audioStream = stream;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void play(String path) {
        stop();
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(audioStream).build());
        // Looping is read when play starts; changing it mid-play has no effect until the next
        // play.
        player.setLooping(looping);
        try {
            player.setDataSource(path);
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
        } catch (Exception e) {
            // A bad path is only logged. No error reaches the caller, and the unprepared player
            // stays set until stop.
            LogUtils.e("PlayManager", "can't play " + path + ": " + e.getMessage());
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void release() {
        stop();
    }
}
