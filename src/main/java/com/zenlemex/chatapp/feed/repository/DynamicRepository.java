package com.zenlemex.chatapp.feed.repository;

import com.gj.basemodule.network.RequestErrorHandler;
import com.gj.basemodule.network.UrlConstants;
import com.zenlemex.chatapp.dynamic.model.sign.VideoSignResult;

import io.reactivex.Observable;
import tv.common.core.network.NetworkManager;
import tv.common.core.network.request.BaseRequest;
import tv.common.core.network.response.ActionResponseTransformer;
import tv.common.core.network.response.JsonResponseTransformer;
import tv.common.core.network.response.VideoActionResponse;
import tv.common.core.rx.RxSchedulerTransformer;

/**
 * Feed and video requests: a signature for a video upload, and the uploaded video submitted.
 */
public class DynamicRepository {
    private static final DynamicRepository instance = new DynamicRepository();

    private DynamicRepository() {
    }

    public static DynamicRepository getInstance() {
        return instance;
    }

    public Observable<VideoSignResult> requestVideoSign(int scene, long sceneId, boolean addCoinIfSuc) {
        return Observable.fromCallable(() -> {
            VideoSignRequest req = new VideoSignRequest();
            req.url = UrlConstants.getUrl(UrlConstants.VIDEO_SIGN);
            req.scene = scene;
            req.sceneId = sceneId;
            req.addCoinIfSuc = addCoinIfSuc ? 1 : 0;
            return req;
        }).flatMap(NetworkManager.getInstance()::post)
                .compose(new JsonResponseTransformer<>(VideoSignResult.class))
                .map(response -> response.data)
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(UrlConstants.VIDEO_SIGN));
    }

    public Observable<VideoActionResponse> submitVideo(int type, String code, String videoId, String videoUrl,
                                                       String coverUrl, String content, String extra) {
        return Observable.fromCallable(() -> {
            SubmitVideoRequest req = new SubmitVideoRequest();
            req.url = UrlConstants.getUrl(UrlConstants.SUBMIT_VIDEO);
            req.type = type;
            req.code = code;
            req.videoId = videoId;
            req.videoUrl = videoUrl;
            req.coverUrl = coverUrl;
            req.content = content;
            req.extra = extra;
            return req;
        }).flatMap(NetworkManager.getInstance()::post)
                .compose(new ActionResponseTransformer())
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(UrlConstants.SUBMIT_VIDEO));
    }

    static class VideoSignRequest extends BaseRequest {
        int scene;
        long sceneId;
        int addCoinIfSuc;
    }

    static class SubmitVideoRequest extends BaseRequest {
        int type;
        String code;
        String videoId;
        String videoUrl;
        String coverUrl;
        String content;
        String extra;
    }
}
