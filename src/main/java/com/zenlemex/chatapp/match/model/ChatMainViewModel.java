package com.zenlemex.chatapp.match.model;

import androidx.lifecycle.ViewModel;

import com.gj.basemodule.network.DefaultObserver;
import com.gj.basemodule.network.UrlConstants;
import com.lormedex.calridex.common.UnreadCounter;

import io.reactivex.Observable;
import tv.common.core.network.NetworkManager;
import tv.common.core.network.request.BaseRequest;
import tv.common.core.network.response.ActionResponseTransformer;
import tv.common.core.network.response.ApiResponse;
import tv.common.core.network.response.JsonResponseTransformer;
import tv.common.core.network.response.VideoActionResponse;
import tv.common.core.rx.RxSchedulerTransformer;

/**
 * The main screen's requests: the customer-service unread count (the "me" tab's dot), the
 * automatic call and the recall statistic.
 */
public class ChatMainViewModel extends ViewModel {

    /** Fetches the unread count into UnreadCounter.INSTANCE. */
    public void fetchCustomerUnreadCount() {
        // A GET with no uid or scene. A missing count becomes 0, so the counter is always set to a
        // number.
        request(UrlConstants.CUSTOMER_UNREAD, null, null)
                .flatMap(NetworkManager.getInstance()::get)
                .compose(new JsonResponseTransformer<>(Integer.class))
                .map(response -> response.data == null ? 0 : response.data)
                .compose(new RxSchedulerTransformer<>())
                .subscribe(new DefaultObserver<Integer>() {
                    @Override
                    public void onNext(Integer count) {
                        // Never called on error, so the count then keeps its last value.
                        UnreadCounter.INSTANCE.setCount(count);
                    }
                });
    }

    /** Asks the server to match this user for a call now; the call then comes as a push. */
    public void startAutoCall(String scene) {
        action(UrlConstants.AUTO_CALL, null, scene);
    }

    /** Counts a return of the user through a text-message link. */
    public void sendRecallStat(String uid) {
        action(UrlConstants.RECALL_STAT, uid, null);
    }

    /**
     * Fire-and-forget POST. The reply only passes ActionResponseTransformer, and nothing reaches
     * the caller.
     */
    private void action(String path, String uid, String scene) {
        request(path, uid, scene)
                .flatMap(NetworkManager.getInstance()::post)
                .compose(new ActionResponseTransformer())
                .compose(new RxSchedulerTransformer<>())
                .subscribe(new DefaultObserver<VideoActionResponse>());
    }

    private static Observable<BaseRequest> request(String path, String uid, String scene) {
        // The request is built at subscription, so the URL is read when the call actually runs.
        return Observable.fromCallable(() -> {
            MainRequest req = new MainRequest();
            req.url = UrlConstants.getUrl(path);
            req.uid = uid;
            req.scene = scene;
            return req;
        });
    }

    /**
     * One request type serves all three calls; each fills the fields it needs and leaves the rest
     * null.
     */
    static class MainRequest extends BaseRequest {
        String uid;
        String scene;
    }
}
