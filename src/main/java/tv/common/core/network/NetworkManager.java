/*
 * Builds and sends the app's API calls. get, post and upload each wrap their work in
 * Observable.fromCallable, so nothing is sent until a subscriber arrives, and each new
 * subscription sends the request again. All three read parameters through params(), which uses
 * reflection, and finish in execute(), which adds the stored token and turns transport and HTTP
 * failures into a NetworkException. The class keeps no state besides one shared OkHttpClient.
 */
package tv.common.core.network;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import tv.common.core.network.request.BaseRequest;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.util.KvStore;

/**
 * The app's HTTP client (OkHttp). A request's fields other than its url are its parameters:
 * a query string for get, a form for post, multipart form data for upload (File fields as
 * files). Each call emits the reply body once it is subscribed to; a failure to reach the server
 * or an HTTP error is a NetworkException. Every request carries the session token that sign-in
 * stored (header "token"), by which the server knows the user.
 */
public class NetworkManager {

    /** The KvStore key of the session token that sign-in stores. */
    public static final String TOKEN_KEY = "token";

    /**
     * Created eagerly, so every caller of getInstance shares one client and its connection pool.
     */
    private static final NetworkManager instance = new NetworkManager();

    /**
     * A call that passes one of these limits fails with an IOException, which execute reports as a
     * NetworkException.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    private NetworkManager() {
    }

    public static NetworkManager getInstance() {
        return instance;
    }

    public Observable<String> get(BaseRequest request) {
        return Observable.fromCallable(() -> {
            // HttpUrl.parse gives null for text it cannot read as a url; throwing here inside the
            // callable ends the stream with onError rather than crashing the caller.
            HttpUrl url = HttpUrl.parse(request.url);
            if (url == null) {
                throw new NetworkException("bad url " + request.url, null);
            }
            HttpUrl.Builder builder = url.newBuilder();
            // Values are sent as text through String.valueOf; a PagedRequest with pager 2 and
            // pagerSize 20 gets "?pager=2&pagerSize=20" added.
            for (Map.Entry<String, Object> param : params(request).entrySet()) {
                builder.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
            return execute(new Request.Builder().url(builder.build()).get().build());
        });
    }

    public Observable<String> post(BaseRequest request) {
        return Observable.fromCallable(() -> {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> param : params(request).entrySet()) {
                form.add(param.getKey(), String.valueOf(param.getValue()));
            }
            return execute(new Request.Builder().url(request.url).post(form.build()).build());
        });
    }

    public Observable<String> upload(BaseRequest request) {
        return Observable.fromCallable(() -> {
            MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> param : params(request).entrySet()) {
                Object value = param.getValue();
                // A File value becomes a file part named after the file, sent as
                // application/octet-stream; any other value becomes a plain text part.
                if (value instanceof File) {
                    File file = (File) value;
                    form.addFormDataPart(param.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                } else {
                    form.addFormDataPart(param.getKey(), String.valueOf(value));
                }
            }
            return execute(new Request.Builder().url(request.url).post(form.build()).build());
        });
    }

    private String execute(Request request) {
        // The empty default means that before sign-in no token header is added.
        String token = KvStore.INSTANCE.getString(TOKEN_KEY, "");
        if (!token.isEmpty()) {
            request = request.newBuilder().header("token", token).build();
        }
        // try-with-resources closes the response, so the body has to be read into a String before
        // the block ends.
        try (Response response = client.newCall(request).execute()) {
            // A non-2xx status gives a message such as "HTTP 500 " followed by the url.
            if (!response.isSuccessful() || response.body() == null) {
                throw new NetworkException("HTTP " + response.code() + " " + request.url(), null);
            }
            return response.body().string();
        } catch (IOException e) {
            throw new NetworkException(e.getMessage(), e);
        }
    }

    /** The request's non-null, non-static, non-transient fields by their JSON names. */
    private static Map<String, Object> params(BaseRequest request) throws IllegalAccessException {
        Map<String, Object> params = new LinkedHashMap<>();
        // Walks from the request's own class up to Object, so inherited fields such as pager and
        // pagerSize are sent too; BaseRequest's url is transient and is skipped.
        for (Class<?> type = request.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                // Lets private fields be read as well.
                field.setAccessible(true);
                Object value = field.get(request);
                // Only null fields are left out; primitive fields are never null, so an int 0 is
                // still sent as "0".
                if (value != null) {
                    SerializedName name = field.getAnnotation(SerializedName.class);
                    params.put(name != null ? name.value() : field.getName(), value);
                }
            }
        }
        return params;
    }
}
