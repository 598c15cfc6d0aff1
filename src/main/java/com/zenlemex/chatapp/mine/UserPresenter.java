/*
 * Fetches the current user's info through LoginRepository. While the view is still active, it
 * stops the spinner, has the view redraw the user and passes the coin balance to RechargeLauncher.
 * The subscription is disposed at the view lifecycle's ON_DESTROY. start shows the spinner first;
 * loadUserInfo alone refreshes without it.
 */
package com.zenlemex.chatapp.mine;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.ResponseObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.chatpay.common.ui.RechargeLauncher;
import com.zenlemex.login.http.LoginRepository;

/**
 * Loads the signed-in user's information (into UserInfoConfig) for the me tab, and hands on the
 * coin balance that comes with it.
 */
public class UserPresenter implements UserContract.IPresenter {

    private final UserContract.IView view;

    public UserPresenter(UserContract.IView view) {
        this.view = view;
        // Registers itself with the view on construction, so the view holds its presenter from
        // then on.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.showRefreshing();
        loadUserInfo();
    }

    @Override
    public void loadUserInfo() {
        LoginRepository.getInstance().getMyInfo()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ResponseObserver<UserInfoConfig>() {
                    @Override
                    public void onNext(UserInfoConfig info) {
                        // A reply can arrive after the view has become inactive; in that case
                        // nothing is touched.
                        if (view.isActive()) {
                            view.hideRefreshing();
                            view.updateUserInfo();
                            RechargeLauncher.updateBalance(info.mf_coin);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Keeps the base observer's error handling and hides the spinner, so a
                        // failed load doesn't leave it running.
                        super.onError(e);
                        if (view.isActive()) {
                            view.hideRefreshing();
                        }
                    }
                });
    }
}
