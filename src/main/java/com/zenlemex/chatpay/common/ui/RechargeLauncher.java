package com.zenlemex.chatpay.common.ui;

import android.app.Activity;
import android.widget.ImageView;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.g.ImageLoader;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.tianliao2025.liaotian.R;
import com.zenlemex.chatapp.activity.UrlActivity;

import tv.zenlemex.core.util.AccountUtils;

/**
 * Recharge (buying coins is a purchase on the app's recharge web page): the low-balance dialog
 * that leads there, and the page itself. The source says where the recharge started (2: a call).
 */
public class RechargeLauncher {

    /**
     * The request code the calling activity receives in onActivityResult after the recharge page
     * closes.
     */
    public static final int REQUEST_CODE_RECHARGE = 0x301;

    /**
     * A subscriber gets only the balances posted after it subscribes; no earlier value is
     * replayed.
     */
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
        // With source 2, for example, the page opens with "?source=2" appended to its address.
        UrlActivity.startForResult(activity, WebConstants.RECHARGE_WEB_URL_FOR_CHAT_NEW + "?source=" + source,
                false, REQUEST_CODE_RECHARGE, true);
    }

    /** The recharge offer's picture; a tap on it opens the recharge page. */
    public void showRechargeDialog(Activity activity, String rechargeImg) {
        ImageView image = new ImageView(activity);
        // Gives the dialog a height of at least 200 dp while the picture is still loading.
        image.setMinimumHeight(AccountUtils.dp2px(200));
        ImageLoader.getInstance().loadImage(activity, image, WebConstants.getFullWebMDomain(rechargeImg));
        CommonDialog dialog = new CommonDialog.AlertBuilder(activity).setContentView(image).create();
        // The tap closes the offer first, then opens the recharge page.
        image.setOnClickListener(v -> {
            dialog.dismiss();
            openRecharge(activity);
        });
        dialog.show();
    }

    /** The recharge page, from a greeting. */
    public void openRecharge(Activity activity) {
        // Source 0 marks a recharge that started from a greeting.
        launch(activity, 0);
    }
}
