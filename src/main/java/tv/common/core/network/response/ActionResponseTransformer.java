/*
 * Maps each action reply body to a VideoActionResponse with the Gson that JsonResponseTransformer
 * shares. A nonzero code is thrown inside map, so the stream ends with an ApiException that
 * carries the code and msg.
 */
package tv.common.core.network.response;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import tv.zenlemex.core.network.exception.ApiException;

/**
 * Parses the reply to an action into a VideoActionResponse; a code other than 0 becomes an
 * ApiException.
 */
public class ActionResponseTransformer implements ObservableTransformer<String, VideoActionResponse> {

    @Override
    public ObservableSource<VideoActionResponse> apply(Observable<String> upstream) {
        return upstream.map(body -> {
            VideoActionResponse response = JsonResponseTransformer.GSON.fromJson(body, VideoActionResponse.class);
            if (response.code != 0) {
                throw new ApiException(response.code, response.msg);
            }
            // When the reply has no message field, msg is copied into it, so callers that read
            // message still get the server's text.
            if (response.message == null) {
                response.message = response.msg;
            }
            return response;
        });
    }
}
