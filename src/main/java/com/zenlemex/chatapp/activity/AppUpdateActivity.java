/*
 * Shows the update details through PlainPageActivity's title and content hooks, then downloads the
 * APK on request. start forwards every extra it is given, and content formats the version, size
 * and changes into the page text. A tap on the action button disables it and starts download.
 * download fetches the url on an IO thread, keeps only successful results and writes the bytes to
 * update.apk in the cache dir, then on the main thread posts InstallApkEvent with the file path
 * and finishes.
 */
package com.zenlemex.chatapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gj.basemodule.network.ResponseObserver;
import com.tianliao2025.liaotian.R;
import com.zenlemex.chatapp.markers.InstallApkEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import j.a.a.g.FileDownloader;
import j.a.a.g.p.FileSaveFunction;

/**
 * A newer version is out: its name, size and changes; "update now" downloads the APK and hands it
 * to the main screen to install (InstallApkEvent). Extras: responseFP, responseLastVersion,
 * responseUrl, fixLog, fileSize.
 */
public class AppUpdateActivity extends PlainPageActivity {

    public static void start(Context context, Bundle extras) {
        context.startActivity(new Intent(context, AppUpdateActivity.class).putExtras(extras));
    }

    @Override
    protected int titleRes() {
        return R.string.app_update_title;
    }

    @Override
    protected CharSequence content() {
        return getString(R.string.app_update_content, getIntent().getStringExtra("responseLastVersion"),
                getIntent().getStringExtra("fileSize"), getIntent().getStringExtra("fixLog"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button update = findViewById(R.id.btnPlainAction);
        update.setText(R.string.app_update_now);
        update.setVisibility(View.VISIBLE);
        update.setOnClickListener(v -> {
            // Disabled on the first tap, so repeated taps cannot start a second download.
            update.setEnabled(false);
            download(getIntent().getStringExtra("responseUrl"));
        });
    }

    private void download(String url) {
        File apk = new File(getCacheDir(), "update.apk");
        // A result without success is filtered out, so no file is written, onNext never runs and
        // the page stays open.
        FileDownloader.getInstance().download(url)
                .filter(result -> result.success)
                .map(result -> result.bytes)
                .map(new FileSaveFunction(apk))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<File>() {
                    @Override
                    public void onNext(File file) {
                        // A plain post, not sticky: only subscribers registered at this moment
                        // receive the path.
                        EventBus.getDefault().post(new InstallApkEvent(file.getAbsolutePath()));
                        finish();
                    }
                });
    }
}
