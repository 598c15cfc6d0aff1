/*
 * Each method builds its request body inside Observable.fromCallable and sends it through
 * NetworkManager, using post, or upload when the body can carry a file. The data part of the reply
 * is then unwrapped, threads are switched with RxSchedulerTransformer, and failures are reported
 * through RequestErrorHandler tagged with the endpoint constant. Nothing is sent until the caller
 * subscribes, and each subscription sends the request again. Album reads are delegated to
 * MatchRepository. The nested request classes hold the fields each endpoint's body carries, next
 * to the url inherited from BaseRequest.
 */
package com.zenlemex.chatapp.mine;

import com.gj.basemodule.network.RequestErrorHandler;
import com.gj.basemodule.network.UrlConstants;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.friends.model.UserVideoModel;
import com.zenlemex.chatapp.match.repository.MatchRepository;
import com.zenlemex.chatapp.mine.edituser.http.result.SocialEditResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import tv.common.core.network.NetworkManager;
import tv.common.core.network.request.BaseRequest;
import tv.common.core.network.response.ActionResponseTransformer;
import tv.common.core.network.response.JsonResponseTransformer;
import tv.common.core.network.response.VideoActionResponse;
import tv.common.core.rx.RxSchedulerTransformer;
import tv.zenlemex.core.util.JsonUtils;

/**
 * The signed-in user's own profile, album and videos: load, save, upload, delete and order.
 */
public class MineRepository {
    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * access.
     */
    private static final MineRepository instance = new MineRepository();

    private MineRepository() {
    }

    public static MineRepository getInstance() {
        return instance;
    }

    /** A user's album (the first page, which holds the whole album of at most 33). */
    public Observable<List<AlbumBean>> fetchAlbums(String uid) {
        return MatchRepository.getInstance().fetchAlbums(uid, 1);
    }

    /**
     * Posts the uid and emits the data part of the reply; since RxJava's map rejects null, a reply
     * without data reaches the subscriber as an error.
     */
    public Observable<UserVideoModel> fetchUserVideos(String uid) {
        return Observable.fromCallable(() -> {
            UidRequest req = new UidRequest();
            req.url = UrlConstants.getUrl(UrlConstants.USER_VIDEOS);
            req.uid = uid;
            return req;
        }).flatMap(NetworkManager.getInstance()::post)
                .compose(new JsonResponseTransformer<>(UserVideoModel.class))
                .map(response -> response.data)
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(UrlConstants.USER_VIDEOS));
    }

    /** Uploads one picture into the album; emits the stored entry with the profile's new full value. */
    public Observable<AlbumBean> uploadImage(File file) {
        // Goes through upload rather than post, because the body carries the picture file.
        return Observable.fromCallable(() -> {
            UploadRequest req = new UploadRequest();
            req.url = UrlConstants.getUrl(UrlConstants.UPLOAD_IMAGE);
            req.file = file;
            return req;
        }).flatMap(NetworkManager.getInstance()::upload)
                .compose(new JsonResponseTransformer<>(AlbumBean.class))
                .map(response -> response.data)
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(UrlConstants.UPLOAD_IMAGE));
    }

    /**
     * Deletes the album entries with these ids and emits the server's edit result for the profile.
     */
    public Observable<SocialEditResult> deleteAlbums(List<Integer> ids) {
        return Observable.fromCallable(() -> {
            IdsRequest req = new IdsRequest();
            req.url = UrlConstants.getUrl(UrlConstants.DELETE_ALBUMS);
            // The ids are sent as one JSON array string: [3, 7] becomes "[3,7]", and an empty list
            // sends "[]".
            req.ids = JsonUtils.getInstance().toJson(ids);
            return req;
        }).flatMap(NetworkManager.getInstance()::post)
                .compose(new JsonResponseTransformer<>(SocialEditResult.class))
                .map(response -> response.data)
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(UrlConstants.DELETE_ALBUMS));
    }

    /** Sends the album's order: the ids of its entries, first to last. */
    public Observable<VideoActionResponse> updateAlbums(List<AlbumBean> albums) {
        return Observable.fromCallable(() -> {
            // The list order is the order sent, so albums with ids 5, 2, 9 produce "[5,2,9]".
            List<Integer> ids = new ArrayList<>();
            for (AlbumBean album : albums) {
                ids.add(album.getId());
            }
            IdsRequest req = new IdsRequest();
            req.url = UrlConstants.getUrl(UrlConstants.UPDATE_ALBUMS);
            req.ids = JsonUtils.getInstance().toJson(ids);
            return req;
        }).flatMap(NetworkManager.getInstance()::post)
                .compose(new ActionResponseTransformer())
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(UrlConstants.UPDATE_ALBUMS));
    }

    /** Saves the profile's fields; a non-null avatar file is uploaded as the new avatar. */
    public Observable<SocialEditResult> updateProfile(String nickname, int sex, String signature, String birthday, File avatar) {
        return Observable.fromCallable(() -> {
            ProfileRequest req = new ProfileRequest();
            req.url = UrlConstants.getUrl(UrlConstants.UPDATE_PROFILE);
            req.nickname = nickname;
            req.sex = sex;
            req.signature = signature;
            req.birthday = birthday;
            // A null avatar leaves headPic null; the request still goes through upload, since this
            // field may hold a file.
            req.headPic = avatar;
            return req;
        }).flatMap(NetworkManager.getInstance()::upload)
                .compose(new JsonResponseTransformer<>(SocialEditResult.class))
                .map(response -> response.data)
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(UrlConstants.UPDATE_PROFILE));
    }

    /**
     * Body of the user-videos request: the uid alone.
     */
    static class UidRequest extends BaseRequest {
        String uid;
    }

    /**
     * Body of the album delete and order requests: the ids as a JSON array string.
     */
    static class IdsRequest extends BaseRequest {
        String ids;
    }

    static class ProfileRequest extends BaseRequest {
        String nickname;
        int sex;
        String signature;
        String birthday;
        File headPic;
    }

    /**
     * Body of the picture upload: the file alone.
     */
    static class UploadRequest extends BaseRequest {
        File file;
    }
}
