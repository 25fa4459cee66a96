// Stands in for the maker's oplusx SDK exception thrown when a system call is refused.
package platform;

public class PlatformException extends Exception {
    public PlatformException(String message) {
        super(message);
    }
}
