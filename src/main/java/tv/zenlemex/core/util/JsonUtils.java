package tv.zenlemex.core.util;

import com.google.gson.Gson;

/**
 * The app's one Gson, to write objects as JSON.
 */
public final class JsonUtils {

    private static final JsonUtils instance = new JsonUtils();

    private final Gson gson = new Gson();

    private JsonUtils() {
    }

    public static JsonUtils getInstance() {
        return instance;
    }

    public String toJson(Object value) {
        // Gson leaves null fields out, and toJson(null) gives "null".
        return gson.toJson(value);
    }
}
