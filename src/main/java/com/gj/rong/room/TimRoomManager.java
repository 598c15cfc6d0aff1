/*
 * Holds one shared instance whose only call returns a cold Observable for the upgradeTim request.
 * Nothing is sent until a subscriber arrives; then the request is posted through NetworkManager,
 * and its response passes through the action-response and scheduler transformers.
 */
package com.gj.rong.room;

import com.gj.basemodule.network.UrlConstants;

import io.reactivex.Observable;
import tv.common.core.network.NetworkManager;
import tv.common.core.network.request.BaseRequest;
import tv.common.core.network.response.ActionResponseTransformer;
import tv.common.core.network.response.VideoActionResponse;
import tv.common.core.rx.RxSchedulerTransformer;

/**
 * The user's chat rooms on the IM.
 */
public final class TimRoomManager {

    /**
     * Created when the class loads; getInstance hands out this one object.
     */
    private static final TimRoomManager instance = new TimRoomManager();

    public static TimRoomManager getInstance() {
        return instance;
    }

    /** Asks the server to move the user's family rooms onto the IM. */
    public Observable<VideoActionResponse> requestUpgradeTim() {
        return Observable.fromCallable(() -> {
            BaseRequest req = new BaseRequest();
            req.url = UrlConstants.getUrl("/mf/family/upgradeTim");
            return req;
        }).flatMap(NetworkManager.getInstance()::post)
                .compose(new ActionResponseTransformer())
                .compose(new RxSchedulerTransformer<>());
    }
}
