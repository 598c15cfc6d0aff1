package com.zenlemex.chatapp.dynamic.activity;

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

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_title_back;
    }

    @Override
    protected void initWidgets() {
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.release_dynamic);
    }
}
