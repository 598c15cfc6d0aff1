/*
 * Lists each base profile item handed in through the intent as one text row, showing the
 * no-setting text where no option is chosen. On this screen the list is only displayed, never
 * changed. Save writes that same list to UserInfoConfig, returns it with RESULT_OK under the key
 * it arrived with, and closes.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.tianliao2025.liaotian.R;
import com.zenlemex.chatapp.model.BaseInfoModel;

import java.util.ArrayList;

import tv.zenlemex.core.util.AccountUtils;

/**
 * The base profile items ("title: option") as handed in; saving keeps them in UserInfoConfig and
 * returns them as "EDIT_BASE_INFO_INFO_KEY".
 */
public class EditBaseInfoTagsActivity extends BaseMFragmentActivity {

    /**
     * One key carries the list both in, through the launch intent, and out, through the result.
     */
    public static final String EDIT_BASE_INFO_INFO_KEY = "EDIT_BASE_INFO_INFO_KEY";

    private ArrayList<BaseInfoModel.BaseInfo> baseInfoList;

    public static void startForResult(Activity activity, int requestCode, ArrayList<BaseInfoModel.BaseInfo> list) {
        Intent intent = new Intent(activity, EditBaseInfoTagsActivity.class);
        intent.putParcelableArrayListExtra(EDIT_BASE_INFO_INFO_KEY, list);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_plain;
    }

    @Override
    protected void initView() {
        // A launch without the extra gives an empty list: the screen then shows no rows, and
        // saving stores an empty list.
        baseInfoList = getIntent().getParcelableArrayListExtra(EDIT_BASE_INFO_INFO_KEY);
        if (baseInfoList == null) {
            baseInfoList = new ArrayList<>();
        }
        LinearLayout content = findViewById(R.id.ll_plain_content);
        for (BaseInfoModel.BaseInfo info : baseInfoList) {
            // Each row is formatted with base_info_tag from the title and the chosen option; a
            // null selectOptions uses the me_no_setting text instead.
            TextView row = new TextView(this);
            row.setText(AccountUtils.formatString(R.string.base_info_tag, info.title,
                    info.selectOptions == null ? getString(R.string.me_no_setting) : info.selectOptions.option));
            content.addView(row);
        }
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.edit_base_data);
        ((TextView) findViewById(R.id.tvRightText)).setText(R.string.edit_user_save);
        findViewById(R.id.rlRightText).setVisibility(View.VISIBLE);
        findViewById(R.id.rlRightText).setOnClickListener(v -> save());
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
    }

    private void save() {
        // The list is stored locally before it is returned, so UserInfoConfig holds it even if the
        // caller ignores the result.
        UserInfoConfig.getInstance().baseInfo = baseInfoList;
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EDIT_BASE_INFO_INFO_KEY, baseInfoList));
        finish();
    }
}
