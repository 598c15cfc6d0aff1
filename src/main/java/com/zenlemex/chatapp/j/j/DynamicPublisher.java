/*
 * Publishes feed posts through one shared instance. A video post gets an upload signature from the
 * server, uploads the video and cover through TXUGCPublish, then posts the content with the
 * returned URLs. A picture post uploads each local picture in turn, joins the URLs with commas and
 * posts them with the content. On an error the call is kept as a retry that republish runs with a
 * new activity, and the callback hears of the failure. All work under way sits in one
 * CompositeDisposable that cancelAll clears.
 */
package com.zenlemex.chatapp.j.j;

import android.app.Activity;
import android.text.TextUtils;

import com.gj.basemodule.network.RequestErrorHandler;
import com.gj.basemodule.network.UrlConstants;
import com.google.gson.JsonObject;
import com.tencent.ugcupload.demo.videoupload.TXUGCPublish;
import com.tencent.ugcupload.demo.videoupload.TXUGCPublishTypeDef;
import com.zenlemex.chatapp.feed.repository.DynamicRepository;
import com.zenlemex.chatapp.friends.model.AlbumBean;

import java.io.File;
import java.util.List;
import java.util.function.Consumer;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import tv.common.core.network.NetworkManager;
import tv.common.core.network.request.BaseRequest;
import tv.common.core.network.response.ActionResponseTransformer;
import tv.common.core.network.response.JsonResponseTransformer;
import tv.common.core.rx.RxSchedulerTransformer;

/**
 * Publishes the user's feed posts (dynamics) to the server: a text with pictures (each picture
 * uploaded first), or a text with a video (the video and its cover uploaded through the VOD upload
 * with a signature from the server). The last publish that failed is kept so that it can be
 * published again.
 */
public class DynamicPublisher {

    /** The video signature's scene for a dynamic's video. */
    private static final int SCENE_DYNAMIC = 1;

    /**
     * Created eagerly, so every caller shares the same retry slot and disposables.
     */
    private static final DynamicPublisher instance = new DynamicPublisher();

    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The last failed publish, as a function of the activity to rerun it with; null when there is
     * nothing to retry.
     */
    private Consumer<Activity> failedPublish;

    public interface PublishCallback {
        /** A video post failed. */
        void onFailure(String videoPath, String coverPath);

        void onSuccess();

        /** A picture post failed. */
        void onImagesFailure(String content, List<AlbumBean> images);
    }

    public static DynamicPublisher getInstance() {
        return instance;
    }

    /** Publishes a video post. */
    public void publishVideo(Activity activity, String content, String videoPath, String coverPath, PublishCallback callback) {
        // Cleared at the start, so a new publish drops any older retry and only its own failure
        // can set one again.
        failedPublish = null;
        // Chain: signature, then upload, then publish with the upload's video and cover URLs. An
        // error at any step skips to the error handler.
        disposables.add(DynamicRepository.getInstance().requestVideoSign(SCENE_DYNAMIC, 0, false)
                .flatMap(sign -> uploadVideo(activity, sign.sign, videoPath, coverPath))
                .flatMap(video -> publish(content, null, video.videoURL, video.coverURL))
                .subscribe(response -> callback.onSuccess(), e -> {
                    // The retry captures the same arguments, so republish repeats the whole chain,
                    // including a new signature and upload.
                    failedPublish = a -> publishVideo(a, content, videoPath, coverPath, callback);
                    callback.onFailure(videoPath, coverPath);
                }));
    }

    /** Publishes a picture post; each picture is a local file (its path). */
    public void publishImages(Activity activity, String content, List<AlbumBean> images, PublishCallback callback) {
        failedPublish = null;
        // concatMap uploads one picture at a time and keeps their order, so two images give
        // "url1,url2" in the order given. One failed upload fails the whole post.
        disposables.add(Observable.fromIterable(images)
                .concatMap(image -> uploadPicture(new File(image.getPath())))
                .toList().toObservable()
                .flatMap(urls -> publish(content, TextUtils.join(",", urls), null, null))
                .subscribe(response -> callback.onSuccess(), e -> {
                    failedPublish = a -> publishImages(a, content, images, callback);
                    callback.onImagesFailure(content, images);
                }));
    }

    /** Publishes the last failed publish again: false when there is none. */
    public boolean republish(Activity activity) {
        // Read once into a local; running it calls publishVideo or publishImages, which clears the
        // field and sets a new retry only if that attempt fails too.
        Consumer<Activity> publish = failedPublish;
        if (publish == null) {
            return false;
        }
        publish.accept(activity);
        return true;
    }

    /** Stops the publishes under way. */
    public void cancelAll() {
        // clear disposes the chains under way but leaves the container usable for later publishes,
        // unlike dispose.
        disposables.clear();
    }

    /**
     * Wraps the listener-based upload in an Observable. A result with retCode 0 is emitted and
     * completes the stream; any other code ends it with an error carrying the result's descMsg.
     */
    private Observable<TXUGCPublishTypeDef.TXPublishResult> uploadVideo(Activity activity, String sign, String videoPath, String coverPath) {
        return Observable.create(emitter -> {
            TXUGCPublish upload = new TXUGCPublish(activity, "independence_android");
            upload.setListener(new TXUGCPublishTypeDef.ITXVideoPublishListener() {
                @Override
                public void onPublishProgress(long uploadBytes, long totalBytes) {
                }

                @Override
                public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
                    if (result.retCode == 0) {
                        emitter.onNext(result);
                        emitter.onComplete();
                    } else {
                        // tryOnError does not raise an undeliverable error when the stream has
                        // already ended or been disposed.
                        emitter.tryOnError(new IllegalStateException(result.descMsg));
                    }
                }
            });
            TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
            param.signature = sign;
            param.videoPath = videoPath;
            param.coverPath = coverPath;
            // A non-zero return from publishVideo counts as a failure to start, and the stream
            // errors at once.
            if (upload.publishVideo(param) != 0) {
                emitter.tryOnError(new IllegalArgumentException("video not uploaded: " + videoPath));
            }
        });
    }

    /**
     * Builds the request inside fromCallable so it is made per subscription, sends it as a file
     * upload, and maps the JSON data's "url" to a string. Errors also pass through the request
     * error handler before reaching the caller.
     */
    private Observable<String> uploadPicture(File file) {
        return Observable.fromCallable(() -> {
            PublishRequest req = new PublishRequest(UrlConstants.DYNAMIC_UPLOAD_PIC);
            req.file = file;
            return req;
        }).flatMap(NetworkManager.getInstance()::upload)
                .compose(new JsonResponseTransformer<>(JsonObject.class))
                .map(response -> response.data.get("url").getAsString())
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(UrlConstants.DYNAMIC_UPLOAD_PIC));
    }

    /**
     * Posts the content with either the pictures or the video and cover URLs, leaving the unused
     * ones null. Errors also pass through the request error handler.
     */
    private Observable<?> publish(String content, String pics, String videoUrl, String coverUrl) {
        return Observable.fromCallable(() -> {
            PublishRequest req = new PublishRequest(UrlConstants.DYNAMIC_PUBLISH);
            req.content = content;
            req.pics = pics;
            req.videoUrl = videoUrl;
            req.coverUrl = coverUrl;
            return req;
        }).flatMap(NetworkManager.getInstance()::post)
                .compose(new ActionResponseTransformer())
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(UrlConstants.DYNAMIC_PUBLISH));
    }

    /**
     * One request type for both calls: file is set for a picture upload, the other fields for a
     * post; the URL is built from the endpoint path.
     */
    static class PublishRequest extends BaseRequest {
        File file;
        String content;
        String pics;
        String videoUrl;
        String coverUrl;

        PublishRequest(String path) {
            url = UrlConstants.getUrl(path);
        }
    }
}
