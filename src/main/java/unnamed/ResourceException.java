/*
 * Checked exception whose message and cause go straight to Exception.
 */
package unnamed;

public class ResourceException extends Exception {

    public ResourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
