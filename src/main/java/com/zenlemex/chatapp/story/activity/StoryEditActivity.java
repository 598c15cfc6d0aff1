package com.zenlemex.chatapp.story.activity;

import com.tianliao2025.liaotian.R;
import com.zenlemex.chatapp.activity.PlainPageActivity;

/**
 * Writing a love story (the page's content is not part of this build).
 */
public class StoryEditActivity extends PlainPageActivity {

    @Override
    protected int titleRes() {
        // Only the title is set here; the rest comes from PlainPageActivity.
        return R.string.story_edit_title;
    }
}
