/*
 * Adds EditUserInfoFragment to its container once and attaches a UserInfoPresenter to it. Results
 * of requests started from the activity are passed down to that fragment.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.utils.FragmentUtils;
import com.tianliao2025.liaotian.R;
import com.zenlemex.chatapp.mine.userinfo.presenter.UserInfoPresenter;

/**
 * The edit-profile screen: it hosts EditUserInfoFragment with its presenter, and hands the
 * fragment the results of the editors that the fragment starts from this activity.
 */
public class EditUserInfoActivity extends BaseMFragmentActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, EditUserInfoActivity.class));
    }

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, EditUserInfoActivity.class), requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_user_info;
    }

    @Override
    protected void initView() {
        // Skips creation when the fragment manager has already restored the fragment, as after
        // rotation, so no second fragment or presenter is made.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_edit_user_info) == null) {
            EditUserInfoFragment fragment = EditUserInfoFragment.newInstance();
            new UserInfoPresenter(fragment);
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.fl_edit_user_info);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_edit_user_info);
        // AndroidX encodes requests started from a fragment with bits in the upper 16 and routes
        // them itself. Only plain codes such as 0x1234 are forwarded here, so the fragment never
        // gets a result twice.
        if (fragment != null && (requestCode & 0xffff0000) == 0) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
