/*
 * Opens the dynamic-publishing screen on the plain mine layout, with a title and rlBack finishing
 * it. Callers start it either plainly through start or for a result through the nested Companion
 * class.
 */
package com.zenlemex.chatapp.dynamic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.tianliao2025.liaotian.R;

/**
 * Publishing a dynamic: the screen with its title and back.
 */
public class ReleaseDynamicActivity extends BaseMFragmentActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ReleaseDynamicActivity.class));
    }

    /** As the Kotlin companion that callers name. */
    public static final class Companion {
        /**
         * Lives in a nested class named Companion so callers can write
         * ReleaseDynamicActivity.Companion.startForResult, as they would for a Kotlin companion
         * object.
         */
        public static void startForResult(Activity activity, int requestCode) {
            activity.startActivityForResult(new Intent(activity, ReleaseDynamicActivity.class), requestCode);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_plain;
    }

    @Override
    protected void initWidgets() {
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.mine_release_dynamic);
    }
}
