package com.zenlemex.chatapp.mine.setting;

import com.tianliao2025.liaotian.R;
import com.zenlemex.chatapp.activity.PlainPageActivity;

/**
 * The message reminder settings (the page's content is not part of this build).
 */
public class MsgSettingsActivity extends PlainPageActivity {

    @Override
    protected int titleRes() {
        // The only thing this screen sets is its title.
        return R.string.msg_settings_title;
    }
}
