/*
 * Single entry point for the friends and dating requests. Most methods build their request object
 * inside Observable.fromCallable, so it is built only on subscription, posted through
 * NetworkManager, decoded by a response transformer and moved across threads by
 * RxSchedulerTransformer. The three on/off switches share switchRequest, which sends status 1 or
 * 0. Some chains also pass errors through a RequestErrorHandler keyed by the request path, and
 * pickup parses the body itself. Nothing is sent until the caller subscribes.
 */
package com.zenlemex.chatapp.friends;

import com.gj.basemodule.network.RequestErrorHandler;
import com.gj.basemodule.network.UrlConstants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlemex.chatapp.config.FilterInfoConfig;
import com.zenlemex.chatapp.friends.model.FriendsUserBean;
import com.zenlemex.chatapp.friends.model.PickupResult;
import com.zenlemex.chatapp.friends.model.RecommendUserBean;
import com.zenlemex.chatapp.friends.model.ZeroMatchBean;
import com.zenlemex.chatapp.match.model.UserInfo;
import com.zenlemex.chatapp.match.model.VideoDateActionRequest;
import com.zenlemex.chatapp.match.repository.MatchRepository;

import java.lang.reflect.Type;
import java.util.List;

import io.reactivex.Observable;
import tv.common.core.network.NetworkManager;
import tv.common.core.network.request.BaseRequest;
import tv.common.core.network.request.PagedRequest;
import tv.common.core.network.response.ActionResponseTransformer;
import tv.common.core.network.response.ApiResponse;
import tv.common.core.network.response.JsonResponseTransformer;
import tv.common.core.network.response.ListResponseTransformer;
import tv.common.core.network.response.VideoActionResponse;
import tv.common.core.rx.RxSchedulerTransformer;

/**
 * The friends and video-dating requests: the dating switches and the users of a dating tab; the
 * friends tab's matching check, greetings and the users it shows.
 */
public class FriendsRepository {
    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static final FriendsRepository instance = new FriendsRepository();

    private FriendsRepository() {
    }

    public static FriendsRepository getInstance() {
        return instance;
    }

    /** Starts or stops speed dating: the same request as MatchRepository's. */
    public Observable<VideoDateActionRequest> sendVideoDateAction(VideoDateActionRequest request) {
        // Adds nothing of its own: the request, response type and threading are MatchRepository's.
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
        // The filter's fields are read only when the callable runs at subscription, so changes
        // made to the filter before subscribing are sent. A null filter throws inside the callable
        // and reaches the subscriber as an error.
        return Observable.fromCallable(() -> {
            VideoDateListRequest req = new VideoDateListRequest();
            req.url = UrlConstants.getUrl(UrlConstants.VIDEO_DATE_LIST);
            req.tabId = tabId;
            req.pager = pager;
            // Page size is fixed at 20, and pager is passed through as given: 2 asks for the 21st
            // to 40th users.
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

    /**
     * Builds a request with only the URL set, for the endpoints that need no parameters.
     */
    private static BaseRequest request(String path) {
        BaseRequest req = new BaseRequest();
        req.url = UrlConstants.getUrl(path);
        return req;
    }

    /** Whether video matching may start: code 0, or an ApiException with the refusal code. */
    public Observable<VideoActionResponse> checkCanMatch() {
        // Sends the bare request, so the answer depends only on the signed-in user.
        return Observable.fromCallable(() -> request(UrlConstants.CHECK_CAN_MATCH))
                .flatMap(NetworkManager.getInstance()::post)
                .compose(new ActionResponseTransformer())
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(UrlConstants.CHECK_CAN_MATCH));
    }

    /** Avatars of users who share the signed-in user's hobbies. */
    public Observable<List<String>> getCommonHobbies() {
        // This chain has no doOnError: failures go straight to the subscriber without the path's
        // error handler.
        return Observable.fromCallable(() -> request(UrlConstants.COMMON_HOBBIES))
                .flatMap(NetworkManager.getInstance()::post)
                .compose(new ListResponseTransformer<>(String.class))
                .map(response -> response.data)
                .compose(new RxSchedulerTransformer<>());
    }

    /**
     * Same endpoint and page size as getFriends, but always page 1, with each row decoded as
     * RecommendUserBean instead of FriendsUserBean.
     */
    public Observable<List<RecommendUserBean>> getRecommendUsers() {
        return Observable.fromCallable(() -> {
            PagedRequest req = new PagedRequest();
            req.url = UrlConstants.getUrl(UrlConstants.FRIEND_RECOMMEND);
            req.pager = 1;
            req.pagerSize = 20;
            return req;
        })
                .flatMap(NetworkManager.getInstance()::post)
                .compose(new ListResponseTransformer<>(RecommendUserBean.class))
                .map(response -> response.data)
                .compose(new RxSchedulerTransformer<>());
    }

    /** A page of the recommended users' grid. */
    public Observable<List<FriendsUserBean>> getFriends(int pager) {
        // The grid's page: FriendInternalFragment asks for page 1 only.
        return Observable.fromCallable(() -> {
            PagedRequest req = new PagedRequest();
            req.url = UrlConstants.getUrl(UrlConstants.FRIEND_RECOMMEND);
            req.pager = pager;
            req.pagerSize = 20;
            return req;
        })
                .flatMap(NetworkManager.getInstance()::post)
                .compose(new ListResponseTransformer<>(FriendsUserBean.class))
                .map(response -> response.data)
                .compose(new RxSchedulerTransformer<>());
    }

    /**
     * Third user of switchRequest, for the auto-pickup flag on the AUTO_PICKUP path.
     */
    public Observable<VideoActionResponse> setAutoPickup(boolean open) {
        return switchRequest(UrlConstants.AUTO_PICKUP, open);
    }

    /** As switchVideoRecommend. */
    public Observable<VideoActionResponse> setVideoRecommend(boolean open) {
        // Same request as switchVideoRecommend, so both names reach SWITCH_AUTO_CALL.
        return switchVideoRecommend(open);
    }

    /**
     * The answer is one JSON object decoded into ZeroMatchBean, not a list.
     */
    public Observable<ZeroMatchBean> getZeroMatchIds() {
        return Observable.fromCallable(() -> request(UrlConstants.ZERO_MATCH_IDS))
                .flatMap(NetworkManager.getInstance()::post)
                .compose(new JsonResponseTransformer<>(ZeroMatchBean.class))
                .map(response -> response.data)
                .compose(new RxSchedulerTransformer<>());
    }

    /**
     * Greets the users (ids separated by commas). The whole answer is handed on, its code
     * included: a refusal carries what the user must do first.
     */
    public Observable<ApiResponse<PickupResult>> pickup(String ids, int greetType, String greetMessage) {
        // Built before the chain so Gson knows the generic type ApiResponse<PickupResult> and
        // fills data as a PickupResult.
        Type type = TypeToken.getParameterized(ApiResponse.class, PickupResult.class).getType();
        return Observable.fromCallable(() -> {
            PickupRequest req = new PickupRequest();
            req.url = UrlConstants.getUrl(UrlConstants.PICKUP);
            req.ids = ids;
            req.greetType = greetType;
            req.greetMessage = greetMessage;
            return req;
        })
                .flatMap(NetworkManager.getInstance()::post)
                .map(body -> new Gson().<ApiResponse<PickupResult>>fromJson(body, type))
                .compose(new RxSchedulerTransformer<>());
    }

    /**
     * open true sends status 1, false sends 0. The path names both the endpoint and the error
     * handler, so each switch reports failures under its own path.
     */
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

    /**
     * status carries the on/off value that switchRequest sets.
     */
    static class StatusRequest extends BaseRequest {
        int status;
    }

    /**
     * Filled only by fetchVideoDateUsers: the dating tab, the filter's age range and its condition
     * type, on top of the paging fields.
     */
    static class VideoDateListRequest extends PagedRequest {
        int tabId;
        int minAge;
        int maxAge;
        int conditionType;
    }

    /**
     * ids holds the comma-joined user ids that PickupHelper builds.
     */
    private static class PickupRequest extends BaseRequest {
        String ids;
        int greetType;
        String greetMessage;
    }
}
