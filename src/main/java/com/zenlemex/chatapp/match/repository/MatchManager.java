package com.zenlemex.chatapp.match.repository;

import android.app.Activity;

import com.gj.basemodule.common.ShowMatchGuideDialogEvent;
import com.gj.basemodule.prefs.AppPreferences;

import org.greenrobot.eventbus.EventBus;

/**
 * Video matching on the main screen: its guide is offered once, in the start-up dialog queue.
 */
public final class MatchManager {

    private static final MatchManager instance = new MatchManager();

    public static MatchManager getInstance() {
        return instance;
    }

    /** Queues the match guide if it has never been shown. */
    public void showGuideOnce(Activity activity) {
        // The flag is set before the event is posted. A second call, even before the dialog shows,
        // therefore queues nothing more.
        if (AppPreferences.getInstance().shouldShowDateGuide()) {
            AppPreferences.getInstance().setDateGuideShown(true);
            EventBus.getDefault().post(new ShowMatchGuideDialogEvent());
        }
    }
}
