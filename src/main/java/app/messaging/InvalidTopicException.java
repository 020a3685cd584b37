/*
 * Checked exception that carries a message string; the constructor passes the message to
 * Exception.
 */
package app.messaging;

import java.util.Locale;

public final class InvalidTopicException extends Exception {
    public InvalidTopicException(String str) {
        super(str);
        if (str != null) {
            str.toLowerCase(Locale.US);
        }
    }
}
