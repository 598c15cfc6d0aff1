/*
 * A single shared instance that builds each feed or video request lazily, sends it through
 * NetworkManager and returns the parsed result as an Observable. Every method follows one chain.
 * fromCallable builds the request object on subscription, and flatMap sends it with post or get. A
 * transformer then parses the body, map unwraps data where there is data, RxSchedulerTransformer
 * is applied, and doOnError hands failures to RequestErrorHandler keyed by the URL constant.
 * Nothing is sent until a caller subscribes. The nested request classes carry the fields each
 * endpoint receives.
 */
package com.zenlemex.chatapp.feed.repository;

import com.gj.basemodule.network.RequestErrorHandler;
import com.gj.basemodule.network.UrlConstants;
import com.zenlemex.chatapp.dynamic.model.DynamicBean;
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean;
import com.zenlemex.chatapp.dynamic.model.DynamicUpdateEvent;
import com.zenlemex.chatapp.dynamic.model.sign.VideoSignResult;

import java.util.List;

import io.reactivex.Observable;
import tv.common.core.network.NetworkManager;
import tv.common.core.network.request.BaseRequest;
import tv.common.core.network.request.PagedRequest;
import tv.common.core.network.response.ActionResponseTransformer;
import tv.common.core.network.response.JsonResponseTransformer;
import tv.common.core.network.response.ListResponseTransformer;
import tv.common.core.network.response.VideoActionResponse;
import tv.common.core.rx.RxSchedulerTransformer;

/**
 * Feed and video requests: a signature for a video upload, and the uploaded video submitted.
 */
public class DynamicRepository {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final DynamicRepository instance = new DynamicRepository();

    private DynamicRepository() {
    }

    public static DynamicRepository getInstance() {
        return instance;
    }

    public Observable<VideoSignResult> requestVideoSign(int scene, long sceneId, boolean addCoinIfSuc) {
        // Built inside fromCallable, so the URL is resolved and a fresh request made on each
        // subscription rather than when the method is called.
        return Observable.fromCallable(() -> {
            VideoSignRequest req = new VideoSignRequest();
            req.url = UrlConstants.getUrl(UrlConstants.VIDEO_SIGN);
            req.scene = scene;
            req.sceneId = sceneId;
            // The flag goes out as a number: true sends 1, false sends 0.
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

    /** A page of a feed tab's dynamics, newest first. */
    public Observable<List<DynamicBean>> getDynamicList(int tabId, int pager, int pagerSize) {
        return Observable.fromCallable(() -> {
            DynamicListRequest req = new DynamicListRequest();
            req.url = UrlConstants.getUrl(UrlConstants.DYNAMIC_LIST);
            req.tabId = tabId;
            req.pager = pager;
            // DynamicListFragment passes page 1 and a size of 20.
            req.pagerSize = pagerSize;
            return req;
        }).flatMap(NetworkManager.getInstance()::get)
                .compose(new ListResponseTransformer<>(DynamicBean.class))
                .map(response -> response.data)
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(UrlConstants.DYNAMIC_LIST));
    }

    /** The newest dynamic's id on the server. */
    public Observable<DynamicUpdateEvent> checkDynamicUpdate() {
        return Observable.fromCallable(() -> {
            BaseRequest req = new BaseRequest();
            // The request carries nothing but its URL.
            req.url = UrlConstants.getUrl(UrlConstants.DYNAMIC_CHECK_UPDATE);
            return req;
        }).flatMap(NetworkManager.getInstance()::get)
                .compose(new JsonResponseTransformer<>(DynamicUpdateEvent.class))
                .map(response -> response.data)
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(UrlConstants.DYNAMIC_CHECK_UPDATE));
    }

    public Observable<DynamicBean> getDynamicDetail(String id) {
        return Observable.fromCallable(() -> {
            DynamicIdRequest req = new DynamicIdRequest();
            req.url = UrlConstants.getUrl(UrlConstants.DYNAMIC_DETAIL);
            // The id goes out as given, including an empty string.
            req.id = id;
            return req;
        }).flatMap(NetworkManager.getInstance()::get)
                .compose(new JsonResponseTransformer<>(DynamicBean.class))
                .map(response -> response.data)
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(UrlConstants.DYNAMIC_DETAIL));
    }

    /** A dynamic's comments and replies, oldest first. */
    public Observable<List<DynamicCommentBean>> getComments(String id) {
        return Observable.fromCallable(() -> {
            DynamicIdRequest req = new DynamicIdRequest();
            req.url = UrlConstants.getUrl(UrlConstants.DYNAMIC_COMMENT_LIST);
            req.id = id;
            return req;
        }).flatMap(NetworkManager.getInstance()::get)
                .compose(new ListResponseTransformer<>(DynamicCommentBean.class))
                .map(response -> response.data)
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(UrlConstants.DYNAMIC_COMMENT_LIST));
    }

    /** Comments on a dynamic, or replies to its comment replyId (0 for none). */
    public Observable<VideoActionResponse> addComment(String id, String content, long replyId) {
        return Observable.fromCallable(() -> {
            CommentRequest req = new CommentRequest();
            req.url = UrlConstants.getUrl(UrlConstants.DYNAMIC_COMMENT_ADD);
            req.id = id;
            req.content = content;
            // 0 sends a top-level comment; DynamicDetailActivity passes the tapped comment's id
            // for a reply.
            req.replyId = replyId;
            return req;
        }).flatMap(NetworkManager.getInstance()::post)
                .compose(new ActionResponseTransformer())
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(UrlConstants.DYNAMIC_COMMENT_ADD));
    }

    /**
     * pager and pagerSize are not declared here; they come from PagedRequest.
     */
    static class DynamicListRequest extends PagedRequest {
        int tabId;
    }

    static class DynamicIdRequest extends BaseRequest {
        String id;
    }

    /**
     * Extends DynamicIdRequest, so the dynamic's id travels with the comment fields.
     */
    static class CommentRequest extends DynamicIdRequest {
        String content;
        long replyId;
    }

    static class VideoSignRequest extends BaseRequest {
        int scene;
        long sceneId;
        /**
         * Holds 1 or 0, converted from the boolean in requestVideoSign.
         */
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
