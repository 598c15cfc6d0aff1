package tv.common.core.network.response;

/**
 * The reply to an action (like, delete, save...): its code and message.
 */
public class VideoActionResponse {
    /**
     * Code 0 is success; ActionResponseTransformer turns any other code into ApiException.
     */
    public int code;
    public String msg;
    /** The message again, as the callers that show it name it. */
    public String message;
}
