package tv.zenlemex.core.network.exception;

/**
 * The server could not be reached, or did not answer with a reply of the API.
 */
public class NetworkException extends RuntimeException {

    /**
     * cause is null for HTTP error statuses and set for wrapped failures.
     */
    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
