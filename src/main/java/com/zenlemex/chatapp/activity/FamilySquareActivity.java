package com.zenlemex.chatapp.activity;

import com.tianliao2025.liaotian.R;

/**
 * The family square (the page's content is not part of this build).
 */
public class FamilySquareActivity extends PlainPageActivity {

    @Override
    protected int titleRes() {
        // Only the title is shown; content() is not overridden.
        return R.string.family_square_title;
    }
}
