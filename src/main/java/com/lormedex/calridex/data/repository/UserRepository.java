/*
 * One shared instance turns each server call into a cold Observable. fromCallable builds a
 * BaseRequest subclass with the URL and parameters only when a subscriber arrives. NetworkManager
 * sends it by GET or POST, and a response transformer parses it. The data is then unwrapped and
 * the scheduler transformer is applied. Most calls also attach a RequestErrorHandler keyed by the
 * same URL constant; it sees the error, which still reaches the subscriber. The daily sign-in mark
 * lives in KvStore instead, and downloads go through FileDownloader.
 */
package com.lormedex.calridex.data.repository;

import com.gj.basemodule.network.RequestErrorHandler;
import com.gj.basemodule.network.UrlConstants;
import com.lormedex.calridex.model.RankDataBean;
import com.lormedex.calridex.model.RankUser;

import java.util.List;
import com.zenlemex.chatapp.friends.model.StatisticsBean;

import com.zenlemex.chatapp.dynamic.model.DynamicUserInfo;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.gj.basemodule.utils.TimeUtils;
import com.zenlemex.chatapp.model.RewardShowBean;

import java.io.File;

import io.reactivex.Observable;
import j.a.a.g.FileDownloader;
import j.a.a.g.p.FileSaveFunction;
import tv.common.core.network.response.JsonResponseTransformer;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.util.KvStore;
import tv.common.core.network.NetworkManager;
import tv.common.core.network.request.BaseRequest;
import tv.common.core.network.response.ActionResponseTransformer;
import tv.common.core.network.response.ListResponseTransformer;
import tv.common.core.network.response.VideoActionResponse;
import tv.common.core.rx.RxSchedulerTransformer;

/**
 * The user's own requests: reporting the location, the statistics, rewards, the daily sign-in
 * mark, downloads; the rankings.
 */
public class UserRepository {
    /**
     * Built when the class loads; the private constructor leaves getInstance as the way to reach
     * it.
     */
    private static final UserRepository instance = new UserRepository();

    private UserRepository() {
    }

    public static UserRepository getInstance() {
        return instance;
    }

    /**
     * Sends the coordinates by POST and emits the action transformer's result; failures also go to
     * the handler for REPORT_LOCATION.
     */
    public Observable<VideoActionResponse> reportLocation(double longitude, double latitude) {
        return Observable.fromCallable(() -> {
            LocationRequest req = new LocationRequest();
            req.url = UrlConstants.getUrl(UrlConstants.REPORT_LOCATION);
            req.longitude = longitude;
            req.latitude = latitude;
            return req;
        }).flatMap(NetworkManager.getInstance()::post)
                .compose(new ActionResponseTransformer())
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(UrlConstants.REPORT_LOCATION));
    }

    /** The goddess and rich rankings. */
    public Observable<RankDataBean> getGrRankInfo() {
        // Reads with GET and unwraps response.data. Under RxJava 2 a null data ends the stream in
        // a NullPointerException error, because map may not return null.
        return Observable.fromCallable(() -> {
            BaseRequest req = new BaseRequest();
            req.url = UrlConstants.getUrl(UrlConstants.GR_RANK);
            return req;
        }).flatMap(NetworkManager.getInstance()::get)
                .compose(new JsonResponseTransformer<>(RankDataBean.class))
                .map(response -> response.data)
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(UrlConstants.GR_RANK));
    }

    public Observable<RankDataBean> getRankData() {
        // Returns the same stream as getGrRankInfo, with errors also reported under GR_RANK.
        return getGrRankInfo();
    }

    /** A room's ranking of one type: path CHAT_ROOM_RANK (rich, charm, intimacy) or LIVE_RANK (day, week, all). */
    public Observable<List<RankUser>> getRoomRank(String path, String roomId, String type) {
        // path serves as both the request URL and the error handler's key. For example,
        // getRoomRank(CHAT_ROOM_RANK, roomId, type) reads that room's list of RankUser.
        return Observable.fromCallable(() -> {
            RoomRankRequest req = new RoomRankRequest();
            req.url = UrlConstants.getUrl(path);
            req.roomId = roomId;
            req.type = type;
            return req;
        }).flatMap(NetworkManager.getInstance()::get)
                .compose(new ListResponseTransformer<>(RankUser.class))
                .map(response -> response.data)
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(path));
    }

    /**
     * Carries the room id and ranking type for getRoomRank, alongside the URL.
     */
    static class RoomRankRequest extends BaseRequest {
        String roomId;
        String type;
    }

    /** The user's video-call statistics. */
    public Observable<StatisticsBean> fetchStatistics() {
        // Unlike the other reads here, this one uses POST, though it sends nothing beyond the URL.
        return Observable.fromCallable(() -> {
            BaseRequest req = new BaseRequest();
            req.url = UrlConstants.getUrl(UrlConstants.USER_STATISTICS);
            return req;
        }).flatMap(NetworkManager.getInstance()::post)
                .compose(new JsonResponseTransformer<>(StatisticsBean.class))
                .map(response -> response.data)
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(UrlConstants.USER_STATISTICS));
    }

    /** Another user's profile, for their page. */
    public Observable<OtherUserBean> getOtherUserInfo(String uid) {
        return Observable.fromCallable(() -> {
            UidRequest req = new UidRequest();
            req.url = UrlConstants.getUrl(UrlConstants.OTHER_USER_INFO);
            req.uid = uid;
            return req;
        }).flatMap(NetworkManager.getInstance()::get)
                .compose(new JsonResponseTransformer<>(OtherUserBean.class))
                .map(response -> response.data)
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(UrlConstants.OTHER_USER_INFO));
    }

    /** Another user's angel, intimacy ranking, levels and intro videos. */
    public Observable<DynamicUserInfo> getDynamicUserInfo(String uid) {
        return Observable.fromCallable(() -> {
            UidRequest req = new UidRequest();
            req.url = UrlConstants.getUrl(UrlConstants.OTHER_USER_DYNAMIC_INFO);
            req.uid = uid;
            return req;
        }).flatMap(NetworkManager.getInstance()::get)
                .compose(new JsonResponseTransformer<>(DynamicUserInfo.class))
                .map(response -> response.data)
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(UrlConstants.OTHER_USER_DYNAMIC_INFO));
    }

    /**
     * Shared by the two profile calls: one uid besides the URL.
     */
    static class UidRequest extends BaseRequest {
        String uid;
    }

    static class LocationRequest extends BaseRequest {
        double longitude;
        double latitude;
    }

    // The main screen's: rewards, the daily sign-in mark and file downloads.

    /** The reward of the given type (0: the daily one; otherwise a task id) waiting for the user. */
    public Observable<RewardShowBean> getRewardShow(int type) {
        // A missing data becomes an empty RewardShowBean, so a successful response always emits a
        // value. No error handler is attached, so failures go only to the subscriber.
        return Observable.fromCallable(() -> {
            RewardRequest req = new RewardRequest();
            req.url = UrlConstants.getUrl(UrlConstants.REWARD_SHOW);
            req.type = type;
            return req;
        }).flatMap(NetworkManager.getInstance()::get)
                .compose(new JsonResponseTransformer<>(RewardShowBean.class))
                .map(response -> response.data == null ? new RewardShowBean() : response.data)
                .compose(new RxSchedulerTransformer<>());
    }

    /** Whether the user opened the daily sign-in page today. */
    public boolean isDaySigned(String uid) {
        // Reads the time recordDaySign stored under a key built from uid, or 0 when none was
        // stored, and asks TimeUtils whether it falls on today. Each uid keeps its own mark.
        return TimeUtils.isToday(KvStore.INSTANCE.getLong("day_sign_time_" + uid, 0L));
    }

    public void recordDaySign(String uid) {
        // Overwrites the mark with the current wall-clock time in milliseconds, the value
        // isDaySigned checks.
        KvStore.INSTANCE.put("day_sign_time_" + uid, System.currentTimeMillis());
    }

    /** Downloads url to path. */
    public Observable<File> downloadFile(String url, String path) {
        // Fetches the bytes and turns an unsuccessful result into an error. FileSaveFunction,
        // given new File(path), then maps the bytes to the emitted File. No error handler is
        // attached here.
        return FileDownloader.getInstance().download(url)
                .map(result -> {
                    if (!result.success) {
                        // Thrown inside map, this ends the stream in an error, so FileSaveFunction
                        // never receives a failed result's bytes.
                        throw new NetworkException("download failed " + url, null);
                    }
                    return result.bytes;
                })
                .map(new FileSaveFunction(new File(path)))
                .compose(new RxSchedulerTransformer<>());
    }

    static class RewardRequest extends BaseRequest {
        int type;
    }
}
