/*
 * SDK stand-in (Tencent UGC) for reading a video file's information: its first frame as the
 * cover, its duration and size, through Android's MediaMetadataRetriever. A file that is missing
 * or empty gives null; where no frame can be decoded (no codec here), the cover is a plain grey
 * picture of the video's size.
 */
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import java.io.File;

public class TXVideoInfoReader {

    private static final TXVideoInfoReader instance = new TXVideoInfoReader();

    private TXVideoInfoReader() {
    }

    public static TXVideoInfoReader getInstance(Context context) {
        return instance;
    }

    public TXVideoEditConstants.TXVideoInfo getVideoFileInfo(String path) {
        if (path == null || new File(path).length() == 0) {
            return null;
        }
        TXVideoEditConstants.TXVideoInfo info = new TXVideoEditConstants.TXVideoInfo();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            info.coverImage = retriever.getFrameAtTime(0);
            info.duration = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            info.width = (int) number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.height = (int) number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            // no frame or metadata on this machine: the plain cover below
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to release
            }
        }
        if (info.coverImage == null) {
            info.coverImage = Bitmap.createBitmap(info.width > 0 ? info.width : 90,
                    info.height > 0 ? info.height : 160, Bitmap.Config.ARGB_8888);
            info.coverImage.eraseColor(Color.GRAY);
        }
        return info;
    }

    private static long number(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
