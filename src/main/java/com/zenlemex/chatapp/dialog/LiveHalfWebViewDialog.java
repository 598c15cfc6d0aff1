package com.zenlemex.chatapp.dialog;

import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.lormedex.calridex.fragments.LiveFullWebViewDialog;

/**
 * A web page on the lower half of the screen; the page closes it through its bridge's goBack.
 */
public class LiveHalfWebViewDialog extends LiveFullWebViewDialog {

    /** A dialog for url; height in pixels, 0 or less for half the screen. */
    public static LiveHalfWebViewDialog newInstance(String url, boolean transparent, int height) {
        return withPage(new LiveHalfWebViewDialog(), url, height);
    }

    @Override
    protected void placeWindow(Window window, int height) {
        window.setGravity(Gravity.BOTTOM);
        // On a 2400-pixel-high screen a height of 0 gives 1200; any positive height is used as
        // given.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : getResources().getDisplayMetrics().heightPixels / 2);
    }
}
