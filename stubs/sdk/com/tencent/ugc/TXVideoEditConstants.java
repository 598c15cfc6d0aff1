/*
 * SDK stand-in (Tencent UGC): what TXVideoInfoReader tells of a video file.
 */
package com.tencent.ugc;

import android.graphics.Bitmap;

public class TXVideoEditConstants {

    public static class TXVideoInfo {
        public Bitmap coverImage;
        public long duration;
        public int width;
        public int height;
    }
}
