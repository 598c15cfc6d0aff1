package com.zenlemex.chatapp.friends;

import com.gj.basemodule.network.RequestErrorHandler;
import com.gj.basemodule.network.UrlConstants;
import com.zenlemex.chatapp.config.FilterInfoConfig;
import com.zenlemex.chatapp.match.model.UserInfo;
import com.zenlemex.chatapp.match.model.VideoDateActionRequest;
import com.zenlemex.chatapp.match.repository.MatchRepository;

import java.util.List;

import io.reactivex.Observable;
import tv.common.core.network.NetworkManager;
import tv.common.core.network.request.BaseRequest;
import tv.common.core.network.request.PagedRequest;
import tv.common.core.network.response.ActionResponseTransformer;
import tv.common.core.network.response.ListResponseTransformer;
import tv.common.core.network.response.VideoActionResponse;
import tv.common.core.rx.RxSchedulerTransformer;

/**
 * The friends and video-dating requests: the dating switches and the users of a dating tab.
 */
public class FriendsRepository {
    private static final FriendsRepository instance = new FriendsRepository();

    private FriendsRepository() {
    }

    public static FriendsRepository getInstance() {
        return instance;
    }

    /** Starts or stops speed dating: the same request as MatchRepository's. */
    public Observable<VideoDateActionRequest> sendVideoDateAction(VideoDateActionRequest request) {
        return MatchRepository.getInstance().updateVideoSpeedDating(request);
    }

    /** Opens (true) or closes video dating; the server refuses to open it with an auth code. */
    public Observable<VideoActionResponse> switchVideoDate(boolean open) {
        return switchRequest(UrlConstants.SWITCH_VIDEO_DATE, open);
    }

    /** Turns the automatic video-call recommendation on or off. */
    public Observable<VideoActionResponse> switchVideoRecommend(boolean open) {
        return switchRequest(UrlConstants.SWITCH_AUTO_CALL, open);
    }

    /** One page of a dating tab's users, within the filter's ages. */
    public Observable<List<UserInfo>> fetchVideoDateUsers(int tabId, int pager, FilterInfoConfig filter) {
        return Observable.fromCallable(() -> {
            VideoDateListRequest req = new VideoDateListRequest();
            req.url = UrlConstants.getUrl(UrlConstants.VIDEO_DATE_LIST);
            req.tabId = tabId;
            req.pager = pager;
            req.pagerSize = 20;
            req.minAge = filter.minAge;
            req.maxAge = filter.maxAge;
            req.conditionType = filter.conditionType;
            return req;
        }).flatMap(NetworkManager.getInstance()::post)
                .compose(new ListResponseTransformer<>(UserInfo.class))
                .map(response -> response.data)
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(UrlConstants.VIDEO_DATE_LIST));
    }

    private Observable<VideoActionResponse> switchRequest(String path, boolean open) {
        return Observable.fromCallable(() -> {
            StatusRequest req = new StatusRequest();
            req.url = UrlConstants.getUrl(path);
            req.status = open ? 1 : 0;
            return req;
        }).flatMap(NetworkManager.getInstance()::post)
                .compose(new ActionResponseTransformer())
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(path));
    }

    static class StatusRequest extends BaseRequest {
        int status;
    }

    static class VideoDateListRequest extends PagedRequest {
        int tabId;
        int minAge;
        int maxAge;
        int conditionType;
    }
}
