/*
 * Listens on the default EventBus for three queue events and shows a one-button alert with a
 * matching title over the top activity. In both cases the queue gets an OnSerialDialogDismissEvent
 * so it can continue: at once when no usable activity is on top, otherwise when the alert is
 * dismissed. register must run before these events are posted, or this class does not receive
 * them.
 */
package com.zenlemex.chatapp.dialog;

import android.app.Activity;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.common.OnSerialDialogDismissEvent;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.tianliao2025.liaotian.R;
import com.zenlemex.chatapp.markers.AutoSayHiEvent;
import com.zenlemex.chatapp.markers.HeartRecommendEvent;
import com.zenlemex.chatapp.markers.MakeMoneyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The dialogs of the main screen's start-up queue that it asks for by event (the heart
 * recommendation, make money, auto say-hi), shown over the top screen; closing one lets the queue
 * go on.
 */
public final class MainQueueDialogs {

    private static final MainQueueDialogs instance = new MainQueueDialogs();

    private MainQueueDialogs() {
    }

    /** Listens from the app's start. */
    public static void register() {
        // EventBus throws if the same subscriber is registered twice, so repeated calls must be
        // guarded.
        if (!EventBus.getDefault().isRegistered(instance)) {
            EventBus.getDefault().register(instance);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(HeartRecommendEvent event) {
        show(R.string.heart_recommend_title);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MakeMoneyEvent event) {
        show(R.string.make_money_title);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(AutoSayHiEvent event) {
        show(R.string.auto_say_hi_title);
    }

    private void show(int titleRes) {
        // There may be no top activity, or it may be finishing; in either case there is nowhere to
        // show the alert.
        Activity top = BaseApp.getTopActivity().get();
        if (top == null || top.isFinishing()) {
            EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            return;
        }
        CommonDialog dialog = new CommonDialog.AlertBuilder(top)
                .setTitle(titleRes)
                .setPositiveText(R.string.i_know)
                .setSingleButton(true)
                .build();
        // Every way of closing the alert, the button or a cancel, runs this listener, so the queue
        // continues once for each alert shown.
        dialog.setOnDismissListener(d -> EventBus.getDefault().post(new OnSerialDialogDismissEvent()));
        dialog.show();
    }
}
