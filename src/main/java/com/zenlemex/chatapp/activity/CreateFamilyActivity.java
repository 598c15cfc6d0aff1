package com.zenlemex.chatapp.activity;

import com.tianliao2025.liaotian.R;

/**
 * Creating a family (the page's content is not part of this build).
 */
public class CreateFamilyActivity extends PlainPageActivity {

    @Override
    protected int titleRes() {
        // Only the title is shown; the text under it stays empty.
        return R.string.create_family_title;
    }
}
