/*
 * Turns each reply body into an ApiResponse with a typed data field, using one shared Gson. A
 * nonzero code is thrown inside map, so subscribers get an ApiException instead of the reply.
 */
package tv.common.core.network.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import tv.zenlemex.core.network.exception.ApiException;

/**
 * Parses a reply body into an ApiResponse whose data is of the given class; a code other than 0
 * becomes an ApiException.
 */
public class JsonResponseTransformer<T> implements ObservableTransformer<String, ApiResponse<T>> {

    /**
     * Package-visible so that ActionResponseTransformer parses with the same instance.
     */
    static final Gson GSON = new Gson();

    private final Type type;

    public JsonResponseTransformer(Class<T> dataClass) {
        // For example, User.class becomes the type ApiResponse<User>, so Gson fills data as a User
        // rather than as a map.
        this(TypeToken.getParameterized(ApiResponse.class, dataClass).getType());
    }

    /**
     * Takes the full reply type; ListResponseTransformer uses it to pass ApiResponse<List<T>>.
     */
    JsonResponseTransformer(Type responseType) {
        this.type = responseType;
    }

    @Override
    public ObservableSource<ApiResponse<T>> apply(Observable<String> upstream) {
        return upstream.map(body -> {
            ApiResponse<T> response = GSON.fromJson(body, type);
            if (response.code != 0) {
                throw new ApiException(response.code, response.msg);
            }
            return response;
        });
    }
}
