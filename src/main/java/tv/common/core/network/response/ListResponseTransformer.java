package tv.common.core.network.response;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * As JsonResponseTransformer, for a reply whose data is a list of the given class.
 */
public class ListResponseTransformer<T> extends JsonResponseTransformer<List<T>> {

    public ListResponseTransformer(Class<T> itemClass) {
        // Builds ApiResponse<List<itemClass>>, so each item is read as itemClass rather than a
        // map.
        super(TypeToken.getParameterized(ApiResponse.class,
                TypeToken.getParameterized(List.class, itemClass).getType()).getType());
    }
}
