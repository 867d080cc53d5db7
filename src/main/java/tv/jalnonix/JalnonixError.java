package tv.jalnonix;

/**
 * An error that an API request hands to its callback.
 */
public class JalnonixError extends Exception {

    public JalnonixError(Exception cause) {
        // A null cause throws NullPointerException here; the message is the cause's own and may be
        // null.
        super(cause.getMessage(), cause);
    }

    public JalnonixError(String message) {
        super(message);
    }
}
