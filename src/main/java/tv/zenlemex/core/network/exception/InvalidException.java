package tv.zenlemex.core.network.exception;

/**
 * A value that a step of a request needs is missing or invalid.
 */
public class InvalidException extends RuntimeException {
}
