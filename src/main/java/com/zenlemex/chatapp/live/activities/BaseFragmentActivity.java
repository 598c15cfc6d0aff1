/*
 * Base activity that adds a shared title-bar lookup, a single tracked popup dialog and intent
 * launch helpers on top of BaseMFragmentActivity. initViews looks up the title-bar views and then
 * calls initTitleBar, which subclasses override to configure them. showDialog stores the dialog it
 * builds in the dialog field, so onDestroy can dismiss it if it is still showing. onCreate,
 * onPause, onStart, onStop, onBackPressed and onRequestPermissionsResult only forward to super.
 */
package com.zenlemex.chatapp.live.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.yanzhenjie.album.R;

import java.io.Serializable;

@SuppressLint("NewApi")
public abstract class BaseFragmentActivity extends BaseMFragmentActivity {
    protected ImageView leftImage;
    protected TextView rightTextView;
    protected TextView titleView;
    protected RelativeLayout backLayout;
    protected RelativeLayout rightTextLayout;
    protected RelativeLayout rightImageLayout;
    protected ImageView rightImage;
    protected Dialog dialog;

    /**
     * Empty hook called at the end of initViews, after every title-bar field is assigned;
     * subclasses override it to set titles or icons.
     */
    @Override
    protected void initTitleBar() {
    }

    /**
     * Ids come partly from the album library's R and partly from the app's own R. findViewById
     * returns null for any id that is absent from the inflated layout, which leaves that field
     * null.
     */
    protected void initViews() {
        backLayout = findViewById(R.id.rlBack);
        leftImage = findViewById(R.id.ivLeftImage);
        titleView = findViewById(R.id.tvTitle);
        rightTextLayout = findViewById(com.tianliao2025.liaotian.R.id.rlRightText);
        rightTextView = findViewById(R.id.tvRightText);
        rightImageLayout = findViewById(com.tianliao2025.liaotian.R.id.rlRightImage);
        rightImage = findViewById(com.tianliao2025.liaotian.R.id.ivRightImage);
        initTitleBar();
    }

    /**
     * initViews must run first, otherwise leftImage is null.
     */
    protected void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
    }

    /**
     * Only one dialog is tracked, so a second call overwrites the field and onDestroy can dismiss
     * only the latest dialog. Any exception raised while inflating, wiring or showing the dialog
     * is swallowed.
     */
    public void showDialog(int contentViewResId, DialogInterface.OnDismissListener onDismissListener) {
        try {
            // The local copy lets the click listener dismiss exactly this dialog, even if the
            // field is later replaced by another call.
            Dialog shown = dialog = new Dialog(this, com.lormedex.calridex.R.style.notitleDialog);
            View contentView = layoutInflater.inflate(contentViewResId, null);
            // A tap on the view with id main_layout closes the dialog. If the inflated layout
            // lacks that id, findViewById returns null, and the resulting exception is caught
            // below.
            contentView.findViewById(com.tianliao2025.liaotian.R.id.main_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shown.dismiss();
                }
            });
            dialog.setOnDismissListener(onDismissListener);
            dialog.setContentView(contentView);
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * The extra is added only when value is non-null. When isFinish is true, this activity
     * finishes right after starting the target.
     */
    @Override
    public void launchActivity(Class<? extends Activity> _class, boolean isFinish, String key, Serializable value) {
        Intent intent = new Intent(this, _class);
        if (null != value) {
            intent.putExtra(key, value);
        }
        startActivity(intent);
        if (isFinish) {
            finish();
        }
    }

    /**
     * Same extra rule as launchActivity, but the result comes back through onActivityResult with
     * requestCode, and this activity is not finished.
     */
    @Override
    protected void launchActivityForResult(Class<? extends Activity> clz, int requestCode, String key, Serializable value) {
        Intent intent = new Intent(this, clz);
        if (null != value) {
            intent.putExtra(key, value);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing keeps it from outliving the activity's window.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
