package com.gj.rong.activity;

import com.tianliao2025.liaotian.R;
import com.zenlemex.chatapp.activity.PlainPageActivity;

/**
 * The chat plaza's list of rooms.
 */
public class ChatSquareActivity extends PlainPageActivity {

    /**
     * The only thing this page sets is its title.
     */
    @Override
    protected int titleRes() {
        return R.string.chat_plaza;
    }
}
