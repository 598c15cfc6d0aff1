/*
 * SDK stand-in for the LiteAV video view: a plain frame that shows a dark surface while a local
 * preview, a remote stream or a video is bound to it (no media is drawn).
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Marks the view as showing a stream (true) or not. */
    public void setStreaming(boolean streaming) {
        setBackgroundColor(streaming ? Color.DKGRAY : Color.TRANSPARENT);
    }

    /** The view is no longer used: it shows no stream. */
    public void onDestroy() {
        setStreaming(false);
    }
}
