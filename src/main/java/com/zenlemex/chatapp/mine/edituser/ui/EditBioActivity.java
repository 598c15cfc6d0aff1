/*
 * Shows one text field filled from UserInfoConfig: the bio, or the nickname when a subclass
 * overrides editsNickname to return true. Save trims the text and sends the whole profile through
 * MineRepository.updateProfile. It reuses the stored sex, birthday and the field not being edited,
 * and sends no avatar. The new values are copied locally only on the server's reply; on error the
 * screen stays open. The request is disposed if the activity is destroyed first.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.ResponseObserver;
import com.tianliao2025.liaotian.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.chatapp.mine.MineRepository;
import com.zenlemex.chatapp.mine.edituser.http.result.SocialEditResult;

/**
 * Edits the bio: saving sends the profile to the server, keeps it in UserInfoConfig and ends with
 * result code 100 and the profile's "extra_full".
 */
public class EditBioActivity extends BaseMFragmentActivity {

    /**
     * A custom result code rather than RESULT_OK, so callers must compare against this value.
     */
    public static final int RESULT_SAVED = 100;

    protected EditText editText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_text;
    }

    /** The field edited: the bio here, the nickname in EditNicknameActivity. */
    protected boolean editsNickname() {
        return false;
    }

    @Override
    protected void initView() {
        UserInfoConfig user = UserInfoConfig.getInstance();
        editText = findViewById(R.id.et_edit);
        editText.setText(editsNickname() ? user.nickname : user.signature);
        ((TextView) findViewById(R.id.tvTitle)).setText(editsNickname() ? R.string.edit_nickname : R.string.edit_bio);
        ((TextView) findViewById(R.id.tvRightText)).setText(R.string.edit_user_save);
        findViewById(R.id.rlRightText).setVisibility(View.VISIBLE);
        findViewById(R.id.rlRightText).setOnClickListener(v -> save());
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
    }

    private void save() {
        UserInfoConfig user = UserInfoConfig.getInstance();
        // Trimmed, so "  hi " saves as "hi"; an empty field sends an empty string.
        String text = editText.getText().toString().trim();
        // The field not being edited keeps its stored value, so saving the bio resends the current
        // nickname unchanged.
        String nickname = editsNickname() ? text : user.nickname;
        String signature = editsNickname() ? user.signature : text;
        MineRepository.getInstance().updateProfile(nickname, user.sex, signature, user.birthday, null)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ResponseObserver<SocialEditResult>() {
                    @Override
                    public void onNext(SocialEditResult result) {
                        // UserInfoConfig changes only after success, so a failed save leaves the
                        // local profile as it was.
                        user.nickname = nickname;
                        user.signature = signature;
                        setResult(RESULT_SAVED, new Intent().putExtra("extra_full", result.full));
                        finish();
                    }
                });
    }
}
