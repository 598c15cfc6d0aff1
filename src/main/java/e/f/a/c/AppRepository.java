package e.f.a.c;

import com.gj.basemodule.model.SenseModel;
import com.gj.basemodule.network.UrlConstants;

import e.f.a.c.q1.AppLatestVersion;
import io.reactivex.Observable;
import tv.common.core.network.NetworkManager;
import tv.common.core.network.request.BaseRequest;
import tv.common.core.network.response.JsonResponseTransformer;
import tv.common.core.rx.RxSchedulerTransformer;

/**
 * The app's own requests: its latest version and the beauty-effects model.
 */
public class AppRepository {

    /**
     * One instance for the process.
     */
    private static final AppRepository instance = new AppRepository();

    public static AppRepository getInstance() {
        return instance;
    }

    /** The latest version. */
    public Observable<AppLatestVersion> getLatestVersion() {
        return get(UrlConstants.APP_LATEST_VERSION, AppLatestVersion.class);
    }

    /** The beauty-effects model. */
    public Observable<SenseModel> getSenseModel() {
        return get(UrlConstants.SENSE_MODEL, SenseModel.class);
    }

    /**
     * Uses GET, where LoginRepository posts; the request is built at subscription, only the
     * reply's data is emitted, and with no error handler here errors go straight to the
     * subscriber.
     */
    private static <T> Observable<T> get(String path, Class<T> type) {
        return Observable.fromCallable(() -> {
            BaseRequest req = new BaseRequest();
            req.url = UrlConstants.getUrl(path);
            return req;
        }).flatMap(NetworkManager.getInstance()::get)
                .compose(new JsonResponseTransformer<>(type))
                .map(response -> response.data)
                .compose(new RxSchedulerTransformer<>());
    }
}
