package com.zenlemex.login.http;

import android.content.Context;
import android.os.Build;

import com.gj.basemodule.network.DefaultObserver;
import com.gj.basemodule.network.UrlConstants;

import io.reactivex.Observable;
import tv.common.core.network.NetworkManager;
import tv.common.core.network.request.BaseRequest;
import tv.common.core.network.response.ActionResponseTransformer;
import tv.common.core.network.response.VideoActionResponse;
import tv.common.core.rx.RxSchedulerTransformer;

/**
 * The signed-in user's device data for the server: sent once per sign-in (the flags are cleared
 * on sign-in and sign-out).
 */
public final class ChatAppConfigDataHelper {

    /**
     * One instance for the process, so the flags are shared by every caller.
     */
    private static final ChatAppConfigDataHelper instance = new ChatAppConfigDataHelper();

    private boolean reportFlag;
    private boolean reportJiGuangFlag;

    public static ChatAppConfigDataHelper getInstance() {
        return instance;
    }

    /** Whether the device was reported. */
    public void setReportFlag(boolean reported) {
        reportFlag = reported;
    }

    /** Whether the push registration was reported. */
    public void setReportJiGuangFlag(boolean reported) {
        reportJiGuangFlag = reported;
    }

    /** Reports the device unless it was reported; callback may be null. */
    public void startSyncDataFromNetwork(Context context, Runnable callback) {
        // The flag is set only when the reply comes, so calls made before the first reply each
        // send a report.
        if (reportFlag) {
            return;
        }
        Observable.fromCallable(() -> {
            DeviceRequest req = new DeviceRequest();
            req.url = UrlConstants.getUrl(UrlConstants.REPORT_DEVICE);
            req.model = Build.MODEL;
            // Read when the request is built, at subscription.
            req.pushReported = reportJiGuangFlag;
            return req;
        }).flatMap(NetworkManager.getInstance()::post)
                .compose(new ActionResponseTransformer())
                .compose(new RxSchedulerTransformer<>())
                .subscribe(new DefaultObserver<VideoActionResponse>() {
                    @Override
                    public void onNext(VideoActionResponse response) {
                        // Set only on a successful reply; an error leaves it false, so a later
                        // call reports again.
                        reportFlag = true;
                        if (callback != null) {
                            // Runs only after a successful report.
                            callback.run();
                        }
                    }
                });
    }

    static class DeviceRequest extends BaseRequest {
        String model;
        boolean pushReported;
    }
}
