package com.zenlemex.chatapp.live.activities;

import androidx.fragment.app.DialogFragment;

import com.lormedex.calridex.fragments.LiveFullWebViewDialog;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Base of the live-room screens: the room's web dialog (the room-bomb page) and the animations
 * that wait for it to load.
 */
public abstract class LiveBaseActivity extends BaseFragmentActivity {
    static final String TAG = "LiveBaseActivity";

    /** The web dialog's page is loading. */
    boolean isWebLoading;
    /** The animations for the web dialog's page, shown once it has loaded. */
    final Queue<Object> pendingWebAnimations = new LinkedList<>();
    /**
     * The room's one web dialog. The animations wait in pendingWebAnimations while isWebLoading is
     * true.
     */
    LiveFullWebViewDialog webDialog;

    /** Told by a web dialog of its page. */
    abstract class WebDialogCallback {
        /**
         * Kept so the subclass knows which dialog the page belongs to.
         */
        protected final DialogFragment dialogFragment;

        /**
         * Inner, not static, so each callback holds a reference to its activity.
         */
        WebDialogCallback(DialogFragment dialogFragment) {
            this.dialogFragment = dialogFragment;
        }

        /** The page has loaded (or failed to). */
        public abstract void onLoadUrlFinished(boolean isSuccess, String url, String title);

        /** The page asks to close. */
        public abstract void goBack();
    }
}
