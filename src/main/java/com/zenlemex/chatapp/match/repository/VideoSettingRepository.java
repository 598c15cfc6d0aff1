/*
 * Drives the video-date upload flow and a few video setting requests through one shared instance.
 * pickVideo opens a single-video picker; prepareAndPublish and retryPublish obtain an upload sign
 * and code, then uploadVideo sends the file and cover through the upload SDK and caches a
 * successful result. The sign, code, paths and upload result are instance fields shared across
 * calls. A later prepareAndPublish with all four strings set reuses them: it uploads again if no
 * result is cached, or submits the cached result through submitVideoInfo, which clears sign, code
 * and result on success. The cancelled flag, set by cancelPublish and reset by each publish entry
 * point, stops an upload at its next progress report and skips submission.
 */
package com.zenlemex.chatapp.match.repository;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.network.RequestErrorHandler;
import com.gj.basemodule.network.UrlConstants;
import com.gj.basemodule.network.ResponseObserver;
import com.zenlemex.chatapp.dynamic.model.VideoDynamicItem;
import com.zenlemex.chatapp.dynamic.model.sign.VideoSignResult;
import com.zenlemex.chatapp.feed.repository.DynamicRepository;
import com.zenlemex.chatapp.friends.model.VideoDateSettingBean;
import com.zenlemex.chatapp.markers.VideoUploadedEvent;
import com.zenlemex.chatapp.match.model.SaveMultiVideoRequest;
import com.zenlemex.chatapp.match.model.VideoUploadItem;
import com.zenlemex.chatapp.mine.setting.model.ReportSignRequest;
import com.tencent.ugcupload.demo.videoupload.TXUGCPublish;
import com.tencent.ugcupload.demo.videoupload.TXUGCPublishTypeDef;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import io.reactivex.Observable;

import lib.core.util.log.LogUtils;
import tv.common.core.network.NetworkManager;
import tv.common.core.network.request.BaseRequest;
import tv.common.core.network.response.ApiResponse;
import tv.common.core.network.response.JsonResponseTransformer;
import tv.common.core.network.response.VideoActionResponse;
import tv.common.core.rx.RxSchedulerTransformer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.util.AccountUtils;
import tv.zenlemex.core.util.JsonUtils;

public class VideoSettingRepository {
    /**
     * Eager singleton; because the upload state below lives on it, publishes started from
     * different screens share and overwrite the same fields.
     */
    private static final VideoSettingRepository instance = new VideoSettingRepository();

    private VideoSettingRepository() {
    }

    public static VideoSettingRepository getInstance() {
        return instance;
    }

    /**
     * Upload code from the latest sign response; it is passed to the upload, sent with the
     * submitted video info and put in the broadcast upload event.
     */
    private String code;
    /**
     * Signature from the latest sign response, handed to the upload SDK; cleared after a
     * successful submit.
     */
    private String sign;
    /**
     * Local file paths cached for reuse by prepareAndPublish; a successful submit leaves them in
     * place, and only clearVideoPath resets the video path.
     */
    private String videoPath;
    private String coverPath;
    /**
     * Non-null only after an upload completed with retCode 0, until a successful submit or a later
     * failed upload clears it; prepareAndPublish uses it to choose between uploading and
     * submitting.
     */
    private TXUGCPublishTypeDef.TXPublishResult publishResult;
    /**
     * Read on progress reports and before submitting; each publish entry point resets it to false,
     * so a cancel only affects the publish in flight.
     */
    private boolean cancelled;

    public void cancelPublish() {
        cancelled = true;
    }

    /**
     * Only the video path is cleared; cover, sign and code stay, but prepareAndPublish then sees
     * an empty path and requests a new sign.
     */
    public void clearVideoPath() {
        videoPath = null;
    }

    public String getCode() {
        return code;
    }
    public TXUGCPublishTypeDef.TXPublishResult getPublishResult() {
        return publishResult;
    }

    public interface VideoPickListener {
        void onVideosPicked(ArrayList<AlbumFile> result);

        void onPickCancelled(@NonNull String result);
    }

    public interface PublishCallback {
        void onSuccess();

        /**
         * Receives the local video and cover paths so the caller can pass them back into
         * retryPublish.
         */
        void onFailure(String videoPath, String coverPath);
    }

    /**
     * Opens the album library's video picker for a single choice in a four-column grid without the
     * camera option; a null listener is allowed and the result is then dropped.
     */
    public void pickVideo(Activity activity, VideoPickListener listener) {
        Album.video(activity)
                .singleChoice()
                .columnCount(4)
                .camera(false)
                .viewType(1)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        if (listener != null) {
                            listener.onVideosPicked(result);
                        }

                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                        if (listener != null) {
                            listener.onPickCancelled(result);
                        }
                    }
                })
                .start();
    }

    public void prepareAndPublish(FragmentActivity activity, String videoPath, String coverPath,
                                  int scene, long sceneId, boolean addCoinIfSuc, PublishCallback callback) {
        // Reset first so a cancel from an earlier publish does not stop this one.
        cancelled = false;
        // When all four cached strings are non-empty, the videoPath and coverPath arguments are
        // ignored in favor of the cached pair. Example: after a first call stored paths A and
        // received sign and code, a second call with paths B still works on A.
        if (!TextUtils.isEmpty(VideoSettingRepository.this.videoPath)
                && !TextUtils.isEmpty(VideoSettingRepository.this.coverPath)
                && !TextUtils.isEmpty(VideoSettingRepository.this.sign)
                && !TextUtils.isEmpty(VideoSettingRepository.this.code)) {
            // No cached result means the earlier upload failed or never finished, so the file is
            // uploaded again with the cached sign; a cached result skips the upload and only
            // submits its video id and URLs.
            if (publishResult == null) {
                uploadVideo(activity, VideoSettingRepository.this.sign, VideoSettingRepository.this.code, VideoSettingRepository.this.videoPath, VideoSettingRepository.this.coverPath, scene, callback);
            } else {
                submitVideoInfo(activity,VideoSettingRepository.this.code,publishResult.videoId,publishResult.videoURL,publishResult.coverURL,callback);
            }
        } else {
            // Paths are stored before the sign request so a later call can reuse them once sign
            // and code arrive.
            VideoSettingRepository.this.videoPath = videoPath;
            VideoSettingRepository.this.coverPath = coverPath;
            DynamicRepository.getInstance().requestVideoSign(scene,
                    sceneId,
                    addCoinIfSuc)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ResponseObserver<VideoSignResult>() {

                        @Override
                        public void onNext(VideoSignResult mfSignResult) {
                            LogUtils.e("VideoSettingRepository", mfSignResult.toString());
                            VideoSettingRepository.this.sign = mfSignResult.sign;
                            VideoSettingRepository.this.code = mfSignResult.code;
                            // Sign and code are cached before uploading, so a repeat
                            // prepareAndPublish after a successful upload takes the submit branch
                            // without a new sign request.
                            uploadVideo(activity, VideoSettingRepository.this.sign, VideoSettingRepository.this.code, videoPath, coverPath, scene, callback);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // A failed sign request reports the argument paths; the log line is
                            // written only when a callback is present.
                            if (callback != null) {
                                callback.onFailure(videoPath, coverPath);
                                LogUtils.e("", "接口调用失败了/mf/dating/videoSign");
                            }
                        }

                        @Override
                        protected boolean onNetworkError(NetworkException e) {
                            return false;
                        }

                    });
        }
    }

    /**
     * Unlike prepareAndPublish, always requests a fresh sign and code and then uploads, never
     * submitting a cached result directly.
     */
    public void retryPublish(FragmentActivity activity, String videoPath, String coverPath, int scene, long sceneId, boolean addCoinIfSuc, PublishCallback callback) {
        cancelled = false;
        // Cached paths are replaced only when some cached value is empty, while the upload below
        // always uses the argument paths; with a full cache the stored paths can therefore differ
        // from the file uploaded.
        if (TextUtils.isEmpty(VideoSettingRepository.this.videoPath)
                || TextUtils.isEmpty(VideoSettingRepository.this.coverPath)
                || TextUtils.isEmpty(VideoSettingRepository.this.sign)
                || TextUtils.isEmpty(VideoSettingRepository.this.code)) {
            VideoSettingRepository.this.videoPath = videoPath;
            VideoSettingRepository.this.coverPath = coverPath;
        }
        DynamicRepository.getInstance().requestVideoSign(scene,
                sceneId,
                addCoinIfSuc)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ResponseObserver<VideoSignResult>() {
                    @Override
                    public void onNext(VideoSignResult mfSignResult) {
                        // Logs the code from the previous sign, read before it is overwritten on
                        // the next lines.
                        LogUtils.e("VideoSettingRepository----mCode---", VideoSettingRepository.this.code);
                        VideoSettingRepository.this.sign = mfSignResult.sign;
                        VideoSettingRepository.this.code = mfSignResult.code;
                        uploadVideo(activity, VideoSettingRepository.this.sign, VideoSettingRepository.this.code, videoPath, coverPath, scene, callback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (callback != null) {
                            callback.onFailure(videoPath, coverPath);
                            LogUtils.e("", "接口调用失败了/mf/dating/videoSign");
                        }
                    }

                    @Override
                    protected boolean onNetworkError(NetworkException e) {
                        return false;
                    }
                });
    }

    private void submitVideoInfo(FragmentActivity activity,String code,String videoId, String videoUrl, String coverUrl, PublishCallback callback) {
        // A cancelled publish stops here without calling the callback, so the caller gets neither
        // success nor failure.
        if (cancelled) {
            return;
        }

        // Passes a fixed 2 and two empty strings alongside the code, video id and URLs.
        DynamicRepository.getInstance()
                .submitVideo(2,
                        code,
                        videoId,
                        videoUrl,
                        coverUrl,
                        "",
                        ""
                ).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ResponseObserver<VideoActionResponse>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (callback != null) {
                            // Failure reports the local file paths being published, so the
                            // caller can retry with them.
                            callback.onFailure(VideoSettingRepository.this.videoPath, VideoSettingRepository.this.coverPath);
                        }
                    }

                    @Override
                    public void onNext(VideoActionResponse videoActionResponse) {
                        // Shows the server's message and reports success, then clears sign, code
                        // and the cached result so the next prepareAndPublish requests a new sign;
                        // the file paths stay cached.
                        AccountUtils.showToast(videoActionResponse.message);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        VideoSettingRepository.this.code = null;
                        VideoSettingRepository.this.sign = null;
                        VideoSettingRepository.this.publishResult = null;
                    }

                    @Override
                    protected boolean onNetworkError(NetworkException e) {
                        return false;
                    }
                });
    }

    public void uploadVideo(FragmentActivity activity,String sign, String code, String videoPath, String coverPath, int scene, PublishCallback callback) {
        // A new publisher is created per call, and its listener captures this call's callback,
        // paths and scene.
        TXUGCPublish publishVideo = new TXUGCPublish(activity, "independence_android");
        publishVideo.setListener(new TXUGCPublishTypeDef.ITXVideoPublishListener() {
            @Override
            public void onPublishProgress(long uploadBytes, long totalBytes) {
                // The flag is checked only inside progress reports, so cancelling takes effect at
                // the next report, not at once.
                if (cancelled) {
                    publishVideo.canclePublish();
                }
                // The percentage is truncated to an int: 512 of 2048 bytes logs 25.
                LogUtils.e("", "progress:" + (int) (uploadBytes * 100.0 / totalBytes));
            }

            @Override
            public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
                // retCode 0 is the only success. Success here means the upload finished and its
                // result is cached; submitting the video info is a separate later step through
                // prepareAndPublish.
                if (result.retCode == 0) {
                    publishResult = result;
                    LogUtils.e("ContentValues", "视频上传到腾讯云成功, videoID:" + result.videoId);
                    LogUtils.e("ContentValues", "视频上传到腾讯云成功, videoUrl:" + result.videoURL);
                    LogUtils.e("ContentValues", "视频上传到腾讯云成功, coverUrl:" + result.coverURL);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    // 场景3、5需要广播上传成功事件
                    if (scene == 3 || scene == 5) {
                        // The event carries the shared code field, not the code parameter; callers
                        // in this class pass that same field, so both hold the latest sign's code.
                        EventBus.getDefault().post(new VideoUploadedEvent(publishResult.videoId,
                                VideoSettingRepository.this.code,
                                publishResult.videoURL,
                                publishResult.coverURL
                        ));
                    }
                } else {
                    // Dropping the cached result makes the next prepareAndPublish upload again
                    // instead of submitting.
                    publishResult = null;
                    if (callback != null) {
                        callback.onFailure(videoPath, coverPath);
                    }
                    LogUtils.e("", "发布视频失败：上传到腾讯云失败了，retCode=" + result.retCode);
                }
            }
        });
        TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
        //上传签名
        param.signature = sign;
        //视频路径
        param.videoPath = videoPath;
        //封面路径
        param.coverPath = coverPath;
        //开启断点续传
        param.enableResume = true;
        //发布视频
        int publishCode = publishVideo.publishVideo(param);
        // A nonzero return from publishVideo is treated as a failure right away; a zero return
        // leaves the outcome to onPublishComplete.
        if (publishCode != 0) {
            LogUtils.e("", "上传失败 publishCode: " + publishCode);
            if (callback != null) {
                callback.onFailure(videoPath, coverPath);
            }
        }

    }

    /**
     * Requests a sign for videoNum videos with a GET, unlike the POSTs elsewhere, and attaches no
     * RequestErrorHandler, so errors reach only the subscriber.
     */
    public Observable<VideoDynamicItem> requestMultiVideoSign(int videoNum) {
        return Observable.fromCallable(() -> {
            ReportSignRequest req = new ReportSignRequest();
            req.url = UrlConstants.getUrl("/mf/dating/multiVideoSign");
            req.num = videoNum;
            return req;
        })
                .flatMap(NetworkManager.getInstance()::get)
                .compose(new JsonResponseTransformer<>(VideoDynamicItem.class))
                .map(response -> response.data)
                .compose(new RxSchedulerTransformer<>());

    }

    /**
     * 获取视频设置
     */
    public Observable<VideoDateSettingBean> getVideoDateSetting() {
        return Observable.fromCallable(() -> {
            BaseRequest req = new BaseRequest();
            req.url = UrlConstants.getUrl(UrlConstants.VIDEO_DATE_SETTING);
            return req;
        })
                .flatMap(NetworkManager.getInstance()::post)
                .compose(new JsonResponseTransformer<>(VideoDateSettingBean.class))
                .map(response -> response.data)
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(UrlConstants.VIDEO_DATE_SETTING));
    }

    /**
     * 保存多视频信息
     */
    public Observable<ApiResponse<VideoActionResponse>> saveMultiVideo(List<VideoUploadItem> videoList) {
        // The whole list is serialized into one JSON string field, and the parsed ApiResponse is
        // returned without mapping to its data field.
        return Observable.fromCallable(() -> {
            SaveMultiVideoRequest req = new SaveMultiVideoRequest();
            req.url = UrlConstants.getUrl("/mf/dating/saveMultiVideo");
            req.setVideoList(JsonUtils.getInstance().toJson(videoList));
            return req;
        })
                .flatMap(NetworkManager.getInstance()::post)
                .compose(new JsonResponseTransformer<>(VideoActionResponse.class))
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>("/mf/dating/saveMultiVideo"));

    }


}
