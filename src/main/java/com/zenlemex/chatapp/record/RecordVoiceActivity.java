/*
 * Drives one AudioRepository through record, stop and upload. The record control toggles on
 * startTime: zero starts a take, non-zero stops it. Stopping turns the elapsed time into whole
 * seconds in length and makes the save control visible. Saving uploads the cached clip with that
 * length, copies the server's reply into the shared UserInfoConfig, and finishes with the reply as
 * the result.
 */
package com.zenlemex.chatapp.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.tianliao2025.liaotian.R;
import com.zenlemex.chatapp.record.viewbinder.AudioRepository;

/**
 * Records the voice intro: one tap starts, the next stops; saving uploads it and returns it as
 * "result" (an AudioUrlsBean).
 */
public class RecordVoiceActivity extends BaseMFragmentActivity {

    /**
     * Created in initView and released in onDestroy; it owns the recorder, the player and the
     * cached clip file.
     */
    private AudioRepository repository;
    private TextView recordView;
    /**
     * The elapsedRealtime() reading when the current take began, or 0 when no take is running;
     * onRecordClick branches on this value.
     */
    private long startTime;
    /**
     * The last stopped take's length in whole seconds, sent with the upload; it stays 0 until the
     * first stop.
     */
    private int length;

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, RecordVoiceActivity.class), requestCode);
    }

    /** Opens the page; type 0 is the user's own voice signature. */
    public static void start(Context context, int type) {
        context.startActivity(new Intent(context, RecordVoiceActivity.class).putExtra("type", type));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_voice;
    }

    @Override
    protected void initView() {
        repository = new AudioRepository(getApplication());
        recordView = findViewById(R.id.tv_record);
        recordView.setOnClickListener(v -> onRecordClick());
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.edit_record);
        ((TextView) findViewById(R.id.tvRightText)).setText(R.string.edit_user_save);
        findViewById(R.id.rlRightText).setOnClickListener(v -> save());
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
    }

    private void onRecordClick() {
        if (startTime == 0) {
            repository.startRecording();
            startTime = SystemClock.elapsedRealtime();
            recordView.setText(R.string.record_stop);
        } else {
            repository.stopRecording();
            // Integer division truncates toward zero, and the floor of 1 keeps very short takes
            // from reporting zero. For example, 2400 ms gives 2 and 300 ms gives 0, which is
            // raised to 1.
            length = Math.max(1, (int) ((SystemClock.elapsedRealtime() - startTime) / 1000));
            // Back to idle, so the next tap starts a new take; startRecording first deletes the
            // previous clip.
            startTime = 0;
            recordView.setText(getString(R.string.record_again, length));
            findViewById(R.id.rlRightText).setVisibility(View.VISIBLE);
        }
    }

    private void save() {
        // Sends type 1 and empty text with the measured length. The lambda runs only from the
        // upload's onNext, so on failure it never runs and the page stays open.
        repository.upload(1, length, "", audio -> {
            // The length stored is the server's value from the reply, not the locally measured
            // one.
            UserInfoConfig.getInstance().audioStatus = 0;
            UserInfoConfig.getInstance().audioLength = audio.getLength();
            setResult(RESULT_OK, new Intent().putExtra("result", audio));
            finish();
            // The Kotlin parameter is (AudioUrlsBean) -> Unit, so a Java lambda must return
            // Unit.INSTANCE.
            return kotlin.Unit.INSTANCE;
        });
    }

    @Override
    protected void onDestroy() {
        // Frees the recorder and the player without deleting the cached file.
        repository.release();
        super.onDestroy();
    }
}
