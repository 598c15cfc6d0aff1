package com.zenlemex.chatpay.common.ui;

import android.app.Activity;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.tianliao2025.liaotian.R;
import com.zenlemex.chatapp.activity.UrlActivity;

/**
 * Recharge (buying coins is a purchase on the app's recharge web page): the low-balance dialog
 * that leads there, and the page itself. The source says where the recharge started (2: a call).
 */
public class RechargeLauncher {

    public static final int REQUEST_CODE_RECHARGE = 0x301;

    private static final PublishSubject<Long> BALANCE = PublishSubject.create();

    /** The coin balance each time the app learns it anew. */
    public static Observable<Long> balanceObservable() {
        return BALANCE;
    }

    public static void updateBalance(long balance) {
        BALANCE.onNext(balance);
    }

    /** The low-balance dialog; its confirm opens the recharge page. */
    public void show(Activity activity, int source) {
        new CommonDialog.AlertBuilder(activity)
                .setMessage(R.string.recharge_balance_low)
                .setPositiveText(R.string.recharge_go)
                .setPositiveListener(v -> launch(activity, source))
                .create()
                .show();
    }

    /** The recharge page. */
    public void launch(Activity activity, int source) {
        UrlActivity.startForResult(activity, WebConstants.RECHARGE_WEB_URL_FOR_CHAT_NEW + "?source=" + source,
                false, REQUEST_CODE_RECHARGE, true);
    }
}
