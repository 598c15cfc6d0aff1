package com.zenlemex.chatapp.activity;

import com.tianliao2025.liaotian.R;

/**
 * The "guess you like" screen.
 */
public class YouMayAlsoLikeActivity extends PlainPageActivity {

    @Override
    protected int titleRes() {
        // Only the title is shown; the text under it stays empty.
        return R.string.guess_you_like;
    }
}
