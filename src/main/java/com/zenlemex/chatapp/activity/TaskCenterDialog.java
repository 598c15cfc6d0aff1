package com.zenlemex.chatapp.activity;

import com.tianliao2025.liaotian.R;

/**
 * The task centre, opened as a page (its content is not part of this build).
 */
public class TaskCenterDialog extends PlainPageActivity {

    @Override
    protected int titleRes() {
        // Opens as a full activity page, not a dialog.
        return R.string.task_center_title;
    }
}
