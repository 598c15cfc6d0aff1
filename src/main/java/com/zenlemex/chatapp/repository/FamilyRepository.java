/*
 * A single shared instance builds one Rx chain per family call, and none of them sends anything
 * until it is subscribed. Each chain creates a FamilyRequest inside fromCallable and sends it with
 * NetworkManager's get, post or upload. The reply goes through JsonResponseTransformer with data
 * unwrapped, or through ActionResponseTransformer for plain outcomes. RxSchedulerTransformer and a
 * RequestErrorHandler tagged with the same path close every chain. FamilyRequest carries every
 * field any call needs, and each call fills only its own.
 */
package com.zenlemex.chatapp.repository;

import com.gj.basemodule.network.RequestErrorHandler;
import com.gj.basemodule.network.UrlConstants;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;
import com.zenlemex.chatapp.model.response.FamilyDetailResponse;

import java.io.File;

import io.reactivex.Observable;
import tv.common.core.network.NetworkManager;
import tv.common.core.network.request.BaseRequest;
import tv.common.core.network.response.ActionResponseTransformer;
import tv.common.core.network.response.JsonResponseTransformer;
import tv.common.core.network.response.VideoActionResponse;
import tv.common.core.rx.RxSchedulerTransformer;

/**
 * A family's requests: its details and what its owner and members do with it.
 */
public class FamilyRepository {
    /**
     * Created eagerly when the class loads; the repository holds no state, so one instance serves
     * all callers.
     */
    private static final FamilyRepository instance = new FamilyRepository();

    private FamilyRepository() {
    }

    public static FamilyRepository getInstance() {
        return instance;
    }

    /**
     * A GET that carries only fid; the reply is parsed as FamilyDetailResponse, and its data is
     * what the Observable emits.
     */
    public Observable<FamilyDetailResponse> getFamilyDetail(String fid, boolean withMembers, int page) {
        return Observable.fromCallable(() -> new FamilyRequest(UrlConstants.FAMILY_DETAIL, fid))
                .flatMap(NetworkManager.getInstance()::get)
                .compose(new JsonResponseTransformer<>(FamilyDetailResponse.class))
                .map(response -> response.data)
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(UrlConstants.FAMILY_DETAIL));
    }

    /** Renames the family (name) or sets its announcement; a null one stays. */
    public Observable<VideoActionResponse> editFamily(String fid, String name, String announcement) {
        // Both fields are assigned on every call, so the request always carries whichever of the
        // two the caller passed.
        return Observable.fromCallable(() -> {
            FamilyRequest req = new FamilyRequest(UrlConstants.FAMILY_EDIT, fid);
            req.name = name;
            req.announcement = announcement;
            return req;
        }).flatMap(NetworkManager.getInstance()::post)
                .compose(new ActionResponseTransformer())
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(UrlConstants.FAMILY_EDIT));
    }

    /**
     * Goes through upload rather than post because the request carries a File; the reply is parsed
     * as a FamilyCreateResponse.
     */
    public Observable<FamilyCreateResponse> uploadFamilyLogo(String fid, File logo) {
        return Observable.fromCallable(() -> {
            FamilyRequest req = new FamilyRequest(UrlConstants.FAMILY_LOGO, fid);
            req.logo = logo;
            return req;
        }).flatMap(NetworkManager.getInstance()::upload)
                .compose(new JsonResponseTransformer<>(FamilyCreateResponse.class))
                .map(response -> response.data)
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(UrlConstants.FAMILY_LOGO));
    }

    /** status "1" lets visitors into the family's chat room, "0" keeps them out. */
    public Observable<FamilyCreateResponse> setGuestAccess(String fid, String status) {
        // Posted like the other actions, but the reply is parsed as FamilyCreateResponse rather
        // than as an action outcome.
        return Observable.fromCallable(() -> {
            FamilyRequest req = new FamilyRequest(UrlConstants.FAMILY_GUEST_ACCESS, fid);
            req.status = status;
            return req;
        }).flatMap(NetworkManager.getInstance()::post)
                .compose(new JsonResponseTransformer<>(FamilyCreateResponse.class))
                .map(response -> response.data)
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(UrlConstants.FAMILY_GUEST_ACCESS));
    }

    /** Kicks a visitor out of the user's family room, or all of them when all is "1". */
    public Observable<VideoActionResponse> kick(String uid, String all) {
        return Observable.fromCallable(() -> {
            // No family id is sent; the target is picked by uid or by the all flag.
            FamilyRequest req = new FamilyRequest(UrlConstants.FAMILY_KICK, null);
            req.uid = uid;
            req.all = all;
            return req;
        }).flatMap(NetworkManager.getInstance()::post)
                .compose(new ActionResponseTransformer())
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(UrlConstants.FAMILY_KICK));
    }

    public Observable<VideoActionResponse> dissolveFamily(String fid) {
        return action(UrlConstants.FAMILY_DISSOLVE, fid);
    }

    public Observable<VideoActionResponse> exitFamily(String fid) {
        return action(UrlConstants.FAMILY_EXIT, fid);
    }

    /** Joins the family that the invitation inviteId invites the signed-in user to. */
    public Observable<VideoActionResponse> joinByInvite(String inviteId) {
        return Observable.fromCallable(() -> {
            // No family id is sent; the invitation alone identifies the family.
            FamilyRequest req = new FamilyRequest(UrlConstants.FAMILY_JOIN_INVITE, null);
            req.inviteId = inviteId;
            return req;
        }).flatMap(NetworkManager.getInstance()::post)
                .compose(new ActionResponseTransformer())
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(UrlConstants.FAMILY_JOIN_INVITE));
    }

    /**
     * The shared chain for calls that need only fid, such as dissolve and exit; the error handler
     * is tagged with the path passed in, so each reports under its own path.
     */
    private Observable<VideoActionResponse> action(String path, String fid) {
        return Observable.fromCallable(() -> new FamilyRequest(path, fid))
                .flatMap(NetworkManager.getInstance()::post)
                .compose(new ActionResponseTransformer())
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(path));
    }

    /**
     * Fields that a call does not assign stay null.
     */
    static class FamilyRequest extends BaseRequest {
        String fid;
        String name;
        String announcement;
        File logo;
        String status;
        String uid;
        String all;
        String inviteId;

        FamilyRequest(String path, String fid) {
            // Turns the path constant into a full address through UrlConstants.getUrl and stores
            // it in the url field inherited from BaseRequest.
            url = UrlConstants.getUrl(path);
            this.fid = fid;
        }
    }
}
