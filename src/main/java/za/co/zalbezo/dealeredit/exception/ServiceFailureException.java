package za.co.zalbezo.dealeredit.exception;

/**
 * Exception for scenarios when a service fails for example, the API returns an
 * internal server error.
 *
 */
public class ServiceFailureException extends Exception {

    /**
     * Checked exception, kept apart from NoNetworkException so callers can tell a failing service
     * from a missing connection. This form has no message and no cause.
     */
    public ServiceFailureException() {
    }

    public ServiceFailureException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ServiceFailureException(String detailMessage) {
        super(detailMessage);
    }

    public ServiceFailureException(Throwable throwable) {
        super(throwable);
    }
}
