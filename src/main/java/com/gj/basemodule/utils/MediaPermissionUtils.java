/*
 * Each probe tries to open the device itself and returns false on any runtime failure. It releases
 * whatever it opened on every path, including success.
 */
package com.gj.basemodule.utils;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Probes whether the microphone and the camera can really be used, beyond the runtime grant.
 */
public final class MediaPermissionUtils {

    private MediaPermissionUtils() {
    }

    /** Opens the microphone and starts recording for a moment. */
    public static boolean isAudioRecordable() {
        int size = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 1024));
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                // An uninitialised record cannot start, so it is reported unusable before
                // startRecording is tried.
                return false;
            }
            record.startRecording();
            return record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (record != null) {
                // finally runs after either return, so the microphone is freed even when the probe
                // succeeds.
                record.release();
            }
        }
    }

    /** Opens the camera and releases it. */
    @SuppressWarnings("deprecation")
    public static boolean isCameraUsable() {
        Camera camera = null;
        try {
            // Opens the first back-facing camera; the call returns null when there is none and
            // throws when the camera is busy or refused.
            camera = Camera.open();
            return camera != null;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
