/*
 * Builds and sends the match screen's network requests through one shared instance: albums, match
 * config, the match list, likes and video speed-dating updates. Every method follows one pipeline.
 * A request object is built inside fromCallable and posted through NetworkManager, then parsed by
 * a response transformer into the target type and usually unwrapped to its data field. It then
 * passes through the shared scheduler transformer and gets a RequestErrorHandler keyed by the same
 * URL constant. Nothing runs until the returned Observable is subscribed, and each subscription
 * builds a fresh request.
 */
package com.zenlemex.chatapp.match.repository;

import com.gj.basemodule.network.RequestErrorHandler;
import com.gj.basemodule.network.UrlConstants;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.match.model.AlbumRequest;
import com.zenlemex.chatapp.match.model.LikeRequest;
import com.zenlemex.chatapp.match.model.MatchConfig;
import com.zenlemex.chatapp.match.model.MatchItem;
import com.zenlemex.chatapp.match.model.VideoDateActionRequest;

import io.reactivex.Observable;

import tv.common.core.network.NetworkManager;
import tv.common.core.network.request.BaseRequest;
import tv.common.core.network.request.PagedRequest;
import tv.common.core.network.response.ActionResponseTransformer;
import tv.common.core.network.response.ListResponseTransformer;
import tv.common.core.network.response.JsonResponseTransformer;
import tv.common.core.network.response.VideoActionResponse;
import tv.common.core.rx.RxSchedulerTransformer;

import java.util.List;

public class MatchRepository {
    /**
     * Eagerly created singleton; the class holds no other state, so one instance serves all
     * callers.
     */
    private static final MatchRepository instance = new MatchRepository();

    private MatchRepository() {
    }

    public static MatchRepository getInstance() {
        return instance;
    }

    public Observable<List<AlbumBean>> fetchAlbums(String uid, int pager) {
        // Building the request inside fromCallable defers it to subscription time, so a
        // resubscribe sends a new request with the same uid and page.
        return Observable.fromCallable(() -> {
            AlbumRequest req = new AlbumRequest();
            req.url = UrlConstants.getUrl(UrlConstants.ALBUM_LIST);
            req.pager = pager;
            // Albums are fetched 40 per page, twice the match list's page size below.
            req.pagerSize = 40;
            req.uid = uid;
            return req;
        })
                .flatMap(NetworkManager.getInstance()::post)
                .compose(new ListResponseTransformer<>(AlbumBean.class))
                .map(response -> response.data)
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(UrlConstants.ALBUM_LIST));
    }

    public Observable<MatchConfig> fetchMatchInfo() {
        return Observable.fromCallable(() -> {
            BaseRequest req = new BaseRequest();
            req.url = UrlConstants.getUrl(UrlConstants.MATCH_INFO);
            return req;
        }).flatMap(NetworkManager.getInstance()::post)
                .compose(new JsonResponseTransformer<>(MatchConfig.class))
                .map(response -> response.data)
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(UrlConstants.MATCH_INFO));
    }

    public Observable<List<MatchItem>> fetchMatchList(int pager) {
        return Observable.fromCallable(() -> {
            PagedRequest req = new PagedRequest();
            req.pager = pager;
            req.pagerSize = 20;
            req.url = UrlConstants.getUrl(UrlConstants.MATCH_LIST);
            return req;
        }).flatMap(NetworkManager.getInstance()::post)
                .compose(new ListResponseTransformer<>(MatchItem.class))
                .map(response -> response.data)
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(UrlConstants.MATCH_LIST));
    }

    public Observable<VideoActionResponse> likeUser(String uid, boolean isLike) {
        return Observable.fromCallable(() -> {
            LikeRequest req = new LikeRequest();
            req.url = UrlConstants.getUrl(UrlConstants.LIKE_USER);
            // The boolean goes on the wire as an int: true sends 1, false sends 0.
            req.like = isLike ? 1 : 0;
            req.uid = uid;
            return req;
        }).flatMap(NetworkManager.getInstance()::post)
                .compose(new ActionResponseTransformer())
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(UrlConstants.LIKE_USER));
    }


    /**
     * 提交视频速配信息
     */
    public Observable<VideoDateActionRequest> updateVideoSpeedDating(VideoDateActionRequest videoSpeedDatingBean) {
        return Observable.fromCallable(() -> {
            // Only action and targetId are copied from the caller's object into a fresh request,
            // so any other values it carries are not sent; the reply is parsed back into the same
            // request type.
            VideoDateActionRequest req = new VideoDateActionRequest(videoSpeedDatingBean.getAction(),videoSpeedDatingBean.getTargetId());
            req.url = UrlConstants.getUrl(UrlConstants.VIDEO_SPEED_DATING);
            return req;
        }).flatMap(NetworkManager.getInstance()::post)
                .compose(new JsonResponseTransformer<>(VideoDateActionRequest.class))
                .map(response -> response.data)
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(UrlConstants.VIDEO_SPEED_DATING));
    }


}
