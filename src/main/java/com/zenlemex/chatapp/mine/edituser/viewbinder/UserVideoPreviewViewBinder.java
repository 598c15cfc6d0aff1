package com.zenlemex.chatapp.mine.edituser.viewbinder;

import android.app.Activity;

import com.zenlemex.chatapp.callbacks.IntSelectionListener;

/**
 * A video of the videos row of the edit-profile screen: its cover, shown and tapped as a picture
 * of the gallery row is.
 */
public class UserVideoPreviewViewBinder extends AlbumViewBinder {

    /**
     * Adds nothing: each video's url is loaded as the image and a tap hands on the position.
     */
    public UserVideoPreviewViewBinder(Activity activity, IntSelectionListener listener) {
        super(activity, listener);
    }
}
