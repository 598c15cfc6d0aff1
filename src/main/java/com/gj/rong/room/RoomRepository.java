/*
 * A single shared instance makes the chat plaza request.
 */
package com.gj.rong.room;

import com.gj.basemodule.network.UrlConstants;
import com.gj.rong.room.model.PlazaBean;

import io.reactivex.Observable;
import tv.common.core.network.NetworkManager;
import tv.common.core.network.request.BaseRequest;
import tv.common.core.network.response.JsonResponseTransformer;
import tv.common.core.rx.RxSchedulerTransformer;

/**
 * The chat rooms' requests.
 */
public class RoomRepository {
    private static final RoomRepository instance = new RoomRepository();

    private RoomRepository() {
    }

    public static RoomRepository getInstance() {
        return instance;
    }

    /** The chat plaza. */
    public Observable<PlazaBean> getRoomApi() {
        // The request is built inside fromCallable, so each subscription posts a fresh request to
        // the PLAZA path of the API domain. The JSON reply is read as a PlazaBean, and only its
        // data part reaches the subscriber.
        return Observable.fromCallable(() -> {
            BaseRequest req = new BaseRequest();
            req.url = UrlConstants.getUrl(UrlConstants.PLAZA);
            return req;
        })
                .flatMap(NetworkManager.getInstance()::post)
                .compose(new JsonResponseTransformer<>(PlazaBean.class))
                .map(response -> response.data)
                .compose(new RxSchedulerTransformer<>());
    }
}
