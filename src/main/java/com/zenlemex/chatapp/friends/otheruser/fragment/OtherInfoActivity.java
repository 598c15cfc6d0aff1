/*
 * Shows another user's page for the id read from the intent: a header fragment added at start and
 * an intimacy ranking view below it. Loading is two chained requests. The profile comes first,
 * then the user's dynamic info, which fills the angel, wealth and charm, albums and ranking. Both
 * requests are disposed when the activity is destroyed. When the header flags that it needs a
 * refresh, onResume clears the flag and reloads in refreshing mode.
 */
package com.zenlemex.chatapp.friends.otheruser.fragment;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.network.ResponseObserver;
import com.lormedex.calridex.data.repository.UserRepository;
import com.tianliao2025.liaotian.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.chatapp.dynamic.model.DynamicUserInfo;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.friends.otheruser.OtherFamiliarRankView;

/**
 * Another user's page (route /chat/OtherInfoActivity, extra USER_ID): the header with the user
 * from the server, then the intimacy ranking. It reloads when the header asks for it on return.
 */
@Route(path = "/chat/OtherInfoActivity")
public class OtherInfoActivity extends BaseMFragmentActivity {

    public static final String USER_ID = "USER_ID";

    /**
     * Set from the USER_ID extra; the header and both requests use it.
     */
    private String userId;
    private OtherUserHeaderFragment headerFragment;
    private OtherFamiliarRankView familiarRankView;

    public static void start(Context context, String userId) {
        context.startActivity(new Intent(context, OtherInfoActivity.class).putExtra(USER_ID, userId));
    }

    @Override
    protected void readIntentExtras() {
        userId = getIntent().getStringExtra(USER_ID);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_other_info;
    }

    @Override
    protected void initWidgets() {
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
        headerFragment = new OtherUserHeaderFragment();
        headerFragment.setUserId(userId);
        // commitNow runs the transaction at once rather than queuing it, so the header is attached
        // before loadUser starts.
        getSupportFragmentManager().beginTransaction().add(R.id.flHeader, headerFragment).commitNow();
        familiarRankView = findViewById(R.id.familiarRankView);
        // Tapping a ranked user opens that user's page as a new OtherInfoActivity on top of this
        // one; a tap on the title does nothing here.
        familiarRankView.setOnItemClickListener(new OtherFamiliarRankView.ItemClickListener() {
            @Override
            public void onItemClick(String uid) {
                start(OtherInfoActivity.this, uid);
            }

            @Override
            public void onTitleClick() {
            }
        });
        // The first load passes false, so the header binds the user as a first showing rather than
        // a refresh.
        loadUser(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag lives on the header and is cleared before reloading, so each request for a
        // refresh reloads once rather than on every resume.
        if (headerFragment.isNeedsRefresh()) {
            headerFragment.setNeedsRefresh(false);
            loadUser(true);
        }
    }

    /**
     * Hands the profile to the header and only then asks for the dynamic info, so the second
     * request runs only after the first delivers a user. AutoDispose drops the subscription at
     * ON_DESTROY.
     */
    private void loadUser(boolean refreshing) {
        UserRepository.getInstance().getOtherUserInfo(userId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ResponseObserver<OtherUserBean>() {
                    @Override
                    public void onNext(OtherUserBean user) {
                        headerFragment.bindOtherUser(user, refreshing);
                        loadDynamicInfo();
                    }
                });
    }

    /**
     * Splits one response between the two views: the header gets the angel, wealth and charm, and
     * albums, while the ranking view gets the intimacy list.
     */
    private void loadDynamicInfo() {
        UserRepository.getInstance().getDynamicUserInfo(userId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ResponseObserver<DynamicUserInfo>() {
                    @Override
                    public void onNext(DynamicUserInfo info) {
                        headerFragment.bindAngel(info.getAngel());
                        headerFragment.bindWealthAndCharm(info);
                        headerFragment.refreshAlbums(info.getDvArr());
                        familiarRankView.setData(info.getIntimacy());
                    }
                });
    }
}
