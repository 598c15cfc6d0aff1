package com.zenlemex.chatapp.match.repository;

import com.gj.basemodule.network.RequestErrorHandler;
import com.gj.basemodule.network.UrlConstants;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.match.model.AlbumRequest;
import com.zenlemex.chatapp.match.model.LikeRequest;
import com.zenlemex.chatapp.match.model.MatchConfig;
import com.zenlemex.chatapp.match.model.MatchItem;
import com.zenlemex.chatapp.match.model.VideoDateActionRequest;

import io.reactivex.z;

import lib.common.core.net.NetworkClient;
import lib.common.core.net.request.BaseRequest;
import lib.common.core.net.request.PagedRequest;
import lib.common.core.net.response.ActionResponseTransformer;
import lib.common.core.net.response.ListResponseTransformer;
import lib.common.core.net.response.ResponseTransformer;
import lib.common.core.net.response.VideoActionResponse;
import lib.common.core.rx.RxSchedulerTransformer;

import java.util.List;

public class MatchRepository {
    private static final MatchRepository instance = new MatchRepository();

    private MatchRepository() {
    }

    public static MatchRepository getInstance() {
        return instance;
    }

    public z<List<AlbumBean>> fetchAlbums(String uid, int pager) {
        // Each call builds a fresh request inside the deferred supplier, so nothing is sent until
        // subscription and every resubscription sends again.
        return z.Q2(() -> {
            AlbumRequest req = new AlbumRequest();
            req.url = UrlConstants.getUrl(UrlConstants.ALBUM_LIST);
            req.pager = pager;
            // Albums are paged 40 per page, twice the match list's page size of 20.
            req.pagerSize = 40;
            req.uid = uid;
            return req;
        })
                .r2(NetworkClient.getInstance()::post)
                .y0(new ListResponseTransformer<>(AlbumBean.class))
                .G3(response -> response.data)
                .y0(new RxSchedulerTransformer<>())
                .Z1(new RequestErrorHandler<>(UrlConstants.ALBUM_LIST));
    }

    /**
     * Errors from each request are routed through a handler keyed by that request's URL constant.
     */
    public z<MatchConfig> fetchMatchInfo() {
        return z.Q2(() -> {
            String url = UrlConstants.getUrl(UrlConstants.MATCH_INFO);
            BaseRequest req = new BaseRequest();
            req.url = url;
            return req;
        }).r2(NetworkClient.getInstance()::post)
                .y0(new ResponseTransformer<>(MatchConfig.class))
                .G3(response -> (MatchConfig) response.data)
                .y0(new RxSchedulerTransformer<>())
                .Z1(new RequestErrorHandler<>(UrlConstants.MATCH_INFO));
    }

    public z<List<MatchItem>> fetchMatchList(int pager) {
        return z.Q2(() -> {
            String mapUrl = UrlConstants.getUrl(UrlConstants.MATCH_LIST);
            PagedRequest req = new PagedRequest();
            req.pager = pager;
            // Page size 20; pager is passed through as given by the caller.
            req.pagerSize = 20;
            req.url = mapUrl;
            return req;
        }).r2(NetworkClient.getInstance()::post)
                .y0(new ListResponseTransformer<>(MatchItem.class))
                .G3(response -> response.data)
                .y0(new RxSchedulerTransformer<>())
                .Z1(new RequestErrorHandler<>(UrlConstants.MATCH_LIST));
    }

    /**
     * Unlike the other calls, the raw action response is emitted without mapping to a data field.
     */
    public z<VideoActionResponse> likeUser(String uid, boolean isLike) {
        return z.Q2(() -> {
            String mapUrl = UrlConstants.getUrl(UrlConstants.LIKE_USER);
            LikeRequest req = new LikeRequest();
            req.url = mapUrl;
            // The server takes the like flag as an integer: true becomes 1, false becomes 0.
            req.like = isLike ? 1 : 0;
            req.uid = uid;
            return req;
        }).r2(NetworkClient.getInstance()::post)
                .y0(new ActionResponseTransformer())
                .y0(new RxSchedulerTransformer<>())
                .Z1(new RequestErrorHandler<>(UrlConstants.LIKE_USER));
    }


    /**
     * 提交视频速配信息
     */
    public z<VideoDateActionRequest> updateVideoSpeedDating(VideoDateActionRequest videoSpeedDatingBean) {
        return z.Q2(() -> {
            // Only the action and target id are copied from the argument into a new request, so
            // other fields on the passed bean are not sent.
            VideoDateActionRequest req = new VideoDateActionRequest(videoSpeedDatingBean.getAction(),videoSpeedDatingBean.getTargetId());
            req.url = UrlConstants.getUrl(UrlConstants.VIDEO_SPEED_DATING);
            return req;
        }).r2(NetworkClient.getInstance()::post)
                .y0(new ResponseTransformer<>(VideoDateActionRequest.class))
                .G3(response -> (VideoDateActionRequest) response.data)
                .y0(new RxSchedulerTransformer<>())
                .Z1(new RequestErrorHandler<>(UrlConstants.VIDEO_SPEED_DATING));
    }


}
