package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.content.Intent;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.tianliao2025.liaotian.R;

/**
 * The edit-profile screen: it hosts EditUserInfoFragment.
 */
public class EditUserInfoActivity extends BaseMFragmentActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, EditUserInfoActivity.class));
    }

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, EditUserInfoActivity.class), requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_user_info;
    }
}
