/*
 * Checked exception for application errors, built with or without a message.
 */
package errors;

public class AppException extends Exception {

    public AppException() {
        super();
    }

    public AppException(String message) {
        super(message);
    }
}
