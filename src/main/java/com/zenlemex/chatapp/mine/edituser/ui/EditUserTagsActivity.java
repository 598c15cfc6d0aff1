package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.tianliao2025.liaotian.R;

/**
 * The personality tags editor: its title and back; it takes whether it is shown at sign-up and
 * which tag type it edits.
 */
public class EditUserTagsActivity extends BaseMFragmentActivity {

    /**
     * Opens the editor so that its result comes back to activity under requestCode; fromRegister
     * and type go in as the extras "fromRegister" and "type".
     */
    public static void startForResult(Activity activity, boolean fromRegister, int type, int requestCode) {
        Intent intent = new Intent(activity, EditUserTagsActivity.class);
        intent.putExtra("fromRegister", fromRegister);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_plain;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.edit_personality);
        // Back only finishes and sets no result, so the caller gets RESULT_CANCELED.
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
    }
}
