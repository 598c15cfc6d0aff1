package com.zenlemex.chatapp.mine.setting;

import com.tianliao2025.liaotian.R;
import com.zenlemex.chatapp.activity.PlainPageActivity;

/**
 * A report's detail: the report id and the reported user it was handed ("report_id",
 * "user_id", "user_nickname"; "from_type" 1 is a message).
 */
public class ReportDetailActivity extends PlainPageActivity {

    @Override
    protected int titleRes() {
        return R.string.report_detail_title;
    }

    @Override
    protected CharSequence content() {
        // The extras are joined as text, so a missing one shows as "null". Report "r1", nickname
        // "nick" and id "7" give "r1", a line break, then "nick (7)".
        return getIntent().getStringExtra("report_id") + "\n" + getIntent().getStringExtra("user_nickname")
                + " (" + getIntent().getStringExtra("user_id") + ")";
    }
}
