package com.calridex.audiochat.onevone.http;

import com.calridex.audiochat.onevone.models.AcceptCallResult;
import com.gj.basemodule.network.UrlConstants;

import io.reactivex.Observable;
import lib.core.util.log.LogUtils;
import tv.common.core.network.NetworkManager;
import tv.common.core.network.request.BaseRequest;
import tv.common.core.network.response.ActionResponseTransformer;
import tv.common.core.network.response.JsonResponseTransformer;
import tv.common.core.network.response.VideoActionResponse;
import tv.common.core.rx.RxSchedulerTransformer;

/**
 * The call signalling requests. Their outcome mostly comes back as socket pushes: "onRequestCall"
 * to the caller, "requestCall" to the callee, "onAcceptCall", "stopCall", "onStopCall" and
 * "onMissCoin".
 */
public final class CallApi {

    /**
     * Paths are turned into full URLs by UrlConstants.getUrl in CallRequest.
     */
    public static final String REQUEST_CALL = "/mf/call/request";
    public static final String ACCEPT_CALL = "/mf/call/accept";
    public static final String REFUSE_CALL = "/mf/call/refuse";
    public static final String STOP_CALL = "/mf/call/stop";
    public static final String HEARTBEAT = "/mf/call/heartbeat";

    private static final String TAG = "CallApi";

    private CallApi() {
    }

    /** A call request's parameters. */
    static class CallRequest extends BaseRequest {
        /**
         * Fields are boxed so unset ones stay null; stop and heartbeat set none of them.
         */
        String uid;
        Integer type;
        String msg;
        Boolean auto;
        String reason;

        CallRequest(String path) {
            url = UrlConstants.getUrl(path);
        }
    }

    /** Rings the user (type 2 or 0 video, 1 voice); the answer is the "onRequestCall" push. */
    public static void requestCall(String uid, int type, String msg, boolean auto) {
        CallRequest request = new CallRequest(REQUEST_CALL);
        request.uid = uid;
        request.type = type;
        request.msg = msg;
        request.auto = auto;
        send(request);
    }

    /** Accepts the user's call; the answer holds the room. */
    public static Observable<AcceptCallResult> acceptCall(String uid) {
        CallRequest request = new CallRequest(ACCEPT_CALL);
        request.uid = uid;
        // Unlike the fire-and-forget requests, the caller must subscribe and handle errors; only
        // the data part is passed on.
        return NetworkManager.getInstance().post(request)
                .compose(new JsonResponseTransformer<>(AcceptCallResult.class))
                .compose(new RxSchedulerTransformer<>())
                .map(response -> response.data);
    }

    /** Refuses the user's call (reason null for a tap, "phone" for a phone call). */
    public static Observable<VideoActionResponse> refuseCall(String uid, String reason, boolean auto) {
        CallRequest request = new CallRequest(REFUSE_CALL);
        request.uid = uid;
        request.reason = reason;
        request.auto = auto;
        return NetworkManager.getInstance().post(request)
                .compose(new ActionResponseTransformer())
                .compose(new RxSchedulerTransformer<>());
    }

    /** Hangs up this user's call; the end comes as the "onStopCall" push. */
    public static void stopCall() {
        send(new CallRequest(STOP_CALL));
    }

    /** Tells the server the call goes on (it bills by the minute). */
    public static void sendHeartbeat() {
        // A failed heartbeat is only logged, never retried.
        send(new CallRequest(HEARTBEAT));
    }

    /**
     * Runs on the io scheduler, ignores the success reply and only logs errors with the URL, so a
     * failed stop or heartbeat is never reported to the caller.
     */
    private static void send(CallRequest request) {
        NetworkManager.getInstance().post(request)
                .compose(new ActionResponseTransformer())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(response -> {
                }, e -> LogUtils.e(TAG, request.url + ": " + e.getMessage()));
    }
}
