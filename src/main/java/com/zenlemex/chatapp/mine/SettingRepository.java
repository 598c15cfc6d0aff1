/*
 * Sends the video call price: setVideoPrice builds the request only on subscription, posts it, and
 * checks the reply with ActionResponseTransformer. Failures are reported tagged with the price
 * endpoint.
 */
package com.zenlemex.chatapp.mine;

import com.gj.basemodule.network.RequestErrorHandler;
import com.gj.basemodule.network.UrlConstants;

import io.reactivex.Observable;
import tv.common.core.network.NetworkManager;
import tv.common.core.network.request.BaseRequest;
import tv.common.core.network.response.ActionResponseTransformer;
import tv.common.core.network.response.VideoActionResponse;
import tv.common.core.rx.RxSchedulerTransformer;

/**
 * The user's settings requests: the video call price.
 */
public class SettingRepository {
    /**
     * Created eagerly; the private constructor leaves getInstance as the only access.
     */
    private static final SettingRepository instance = new SettingRepository();

    private SettingRepository() {
    }

    public static SettingRepository getInstance() {
        return instance;
    }

    /** Sets the price of a video call, in diamonds a minute (one of the config's video fees). */
    public Observable<VideoActionResponse> setVideoPrice(int price) {
        return Observable.fromCallable(() -> {
            PriceRequest req = new PriceRequest();
            req.url = UrlConstants.getUrl(UrlConstants.SET_VIDEO_PRICE);
            // No range check is done here; the value is sent exactly as given.
            req.price = price;
            return req;
        }).flatMap(NetworkManager.getInstance()::post)
                .compose(new ActionResponseTransformer())
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(UrlConstants.SET_VIDEO_PRICE));
    }

    static class PriceRequest extends BaseRequest {
        int price;
    }
}
