package com.zenlemex.login.activitys;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.ResponseObserver;
import com.gj.basemodule.prefs.AppPreferences;
import com.lormedex.calridex.blockinfo.LoginEvent;
import com.lormedex.calridex.response.LoginResponse;
import com.tianliao2025.liaotian.R;
import com.zenlemex.login.http.LoginRepository;
import com.zenlemex.login.model.MFConfig;

import org.greenrobot.eventbus.EventBus;

import tv.common.core.network.NetworkManager;
import tv.zenlemex.core.util.AccountUtils;
import tv.zenlemex.core.util.KvStore;

/**
 * The sign-in screen: a phone number signs in (an unknown one registers); the session token,
 * the user's information and the app configuration are stored, LoginEvent is posted and the
 * screen closes. The "data" extra names a blocked account.
 */
public class LoginActivity extends BaseMFragmentActivity {

    private EditText etPhone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        etPhone = findViewById(R.id.et_phone);
        // The extra is optional; without it the block tip keeps the visibility the layout gives
        // it.
        LoginResponse.BlockUserInfoDTO blocked = (LoginResponse.BlockUserInfoDTO) getIntent().getSerializableExtra("data");
        if (blocked != null) {
            TextView tip = findViewById(R.id.tv_block_tip);
            tip.setText(getString(R.string.login_blocked, blocked.nickname));
            tip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
    }

    private void login() {
        String phone = etPhone.getText().toString().trim();
        // Only emptiness is checked, after trimming; a blank or all-space number ends here with a
        // toast and sends no request.
        if (TextUtils.isEmpty(phone)) {
            AccountUtils.showToast(getString(R.string.login_phone_empty));
            return;
        }
        LoginRepository.getInstance().login(phone)
                .flatMap(response -> {
                    // The token and uid are stored before getMyInfo is requested; the three
                    // requests run one after another, and a failure in any ends the chain before
                    // onNext.
                    KvStore.INSTANCE.put(NetworkManager.TOKEN_KEY, response.token);
                    UserInfoConfig.getInstance().id = response.uid;
                    return LoginRepository.getInstance().getMyInfo();
                })
                .flatMap(info -> LoginRepository.getInstance().getConfig())
                .subscribe(new ResponseObserver<MFConfig>() {
                    @Override
                    public void onNext(MFConfig config) {
                        // Signed in only after all three replies arrive, so a failed step leaves
                        // logged as it was.
                        AppPreferences.getInstance().setLogged(true);
                        // setPackage keeps the broadcast inside this app.
                        sendBroadcast(new Intent("login_status_change_action").putExtra("login_status_type", 1)
                                .setPackage(getPackageName()));
                        EventBus.getDefault().post(new LoginEvent());
                        finish();
                    }
                });
    }
}
