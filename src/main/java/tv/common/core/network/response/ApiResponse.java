package tv.common.core.network.response;

/**
 * The app's API reply, {code, msg, data}; code 0 is success.
 */
public class ApiResponse<T> {
    public int code;
    public String msg;
    /**
     * Gson leaves data null when the reply carries no data.
     */
    public T data;
}
