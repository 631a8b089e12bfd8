/*
 * Checked exception for local database failures; the four constructors pass an optional message
 * and cause straight to Exception.
 */
package za.co.zalbezo.dealeredit.exception;

/**
 * Base exception for local database exceptions.
 *
 */
public class LocalDatabaseException extends Exception {

    public LocalDatabaseException() {
    }

    public LocalDatabaseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public LocalDatabaseException(String detailMessage) {
        super(detailMessage);
    }

    public LocalDatabaseException(Throwable throwable) {
        super(throwable);
    }
}
