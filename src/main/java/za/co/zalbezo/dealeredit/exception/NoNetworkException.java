package za.co.zalbezo.dealeredit.exception;

/**
 * Exception indicating that a network request failed due to no active network connection.
 *
 */
public class NoNetworkException extends Exception {

    /**
     * Checked exception, so every caller of a network request must catch or declare it. This form
     * carries no message and no cause.
     */
    public NoNetworkException() {
    }

    public NoNetworkException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NoNetworkException(String detailMessage) {
        super(detailMessage);
    }

    public NoNetworkException(Throwable throwable) {
        super(throwable);
    }
}
