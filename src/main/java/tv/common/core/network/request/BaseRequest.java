package tv.common.core.network.request;

/**
 * A request to the app's API: its full url; the other fields of a subclass are its parameters
 * (sent by NetworkManager under their names, or their @SerializedName).
 */
public class BaseRequest {
    /**
     * transient keeps url out of the parameters NetworkManager sends.
     */
    public transient String url;
}
