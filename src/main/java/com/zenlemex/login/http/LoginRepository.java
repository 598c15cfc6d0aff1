package com.zenlemex.login.http;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.RequestErrorHandler;
import com.gj.basemodule.network.UrlConstants;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonObject;
import com.lormedex.calridex.response.LoginResponse;
import com.zenlemex.login.model.MFConfig;

import io.reactivex.Observable;
import tv.common.core.network.NetworkManager;
import tv.common.core.network.request.BaseRequest;
import tv.common.core.network.response.JsonResponseTransformer;
import tv.common.core.rx.RxSchedulerTransformer;
import tv.zenlemex.core.util.KvStore;

/**
 * Sign-in and what the app loads for the signed-in user: its own information into
 * UserInfoConfig and the app configuration into MFConfig and AppConfig (all filled in place).
 */
public class LoginRepository {
    private static final LoginRepository instance = new LoginRepository();
    /** The last reply of my information is kept under this key. */
    private static final String MY_INFO_KEY = "my_info";

    /**
     * The InstanceCreators make Gson fill the shared singletons in place instead of building new
     * objects, so every getInstance() holder sees the reply; fields absent from the JSON keep
     * their earlier values.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(UserInfoConfig.class, (InstanceCreator<UserInfoConfig>) type -> UserInfoConfig.getInstance())
            .registerTypeAdapter(MFConfig.class, (InstanceCreator<MFConfig>) type -> MFConfig.getInstance())
            .registerTypeAdapter(AppConfig.class, (InstanceCreator<AppConfig>) type -> AppConfig.getInstance())
            .create();

    private LoginRepository() {
    }

    public static LoginRepository getInstance() {
        return instance;
    }

    public Observable<LoginResponse> login(String phone) {
        return Observable.fromCallable(() -> {
            PhoneLoginRequest req = new PhoneLoginRequest();
            req.url = UrlConstants.getUrl(UrlConstants.LOGIN);
            req.phone = phone;
            return req;
        }).flatMap(NetworkManager.getInstance()::post)
                .compose(new JsonResponseTransformer<>(LoginResponse.class))
                .map(response -> response.data)
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(UrlConstants.LOGIN));
    }

    public Observable<UserInfoConfig> getMyInfo() {
        // The raw reply is stored before parsing, so restoreMyInfo can refill UserInfoConfig in a
        // later run.
        return fetch(UrlConstants.MY_INFO).doOnNext(json -> KvStore.INSTANCE.put(MY_INFO_KEY, json.toString()))
                .map(json -> gson.fromJson(json, UserInfoConfig.class));
    }

    /** Fills UserInfoConfig from the last information kept, for an app started again while signed in. */
    public void restoreMyInfo() {
        String json = KvStore.INSTANCE.getString(MY_INFO_KEY);
        // Nothing is stored before the first successful getMyInfo; UserInfoConfig then stays as it
        // is.
        if (json != null) {
            // The result is not needed: parsing fills the singleton itself.
            gson.fromJson(json, UserInfoConfig.class);
        }
    }

    public Observable<MFConfig> getConfig() {
        // One reply fills both AppConfig, as a side effect, and MFConfig, which is emitted.
        return fetch(UrlConstants.APP_CONFIG).doOnNext(json -> gson.fromJson(json, AppConfig.class))
                .map(json -> gson.fromJson(json, MFConfig.class));
    }

    /** The reply's data, on the main thread, where the shared configs are filled. */
    private Observable<JsonObject> fetch(String path) {
        // The request, URL included, is built only when subscribed.
        return Observable.fromCallable(() -> {
            BaseRequest req = new BaseRequest();
            req.url = UrlConstants.getUrl(path);
            return req;
        }).flatMap(NetworkManager.getInstance()::post)
                .compose(new JsonResponseTransformer<>(JsonObject.class))
                .map(response -> response.data)
                .compose(new RxSchedulerTransformer<>())
                .doOnError(new RequestErrorHandler<>(path));
    }

    static class PhoneLoginRequest extends BaseRequest {
        String phone;
    }
}
