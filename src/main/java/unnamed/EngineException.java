/*
 * Unchecked exception carrying a message, a cause or both, so callers need no throws clauses.
 */
package unnamed;

public class EngineException extends RuntimeException {
    public EngineException(String errorMessage) {
        super(errorMessage);
    }

    public EngineException(String errorMessage, Throwable cause) {
        super(errorMessage, cause);
    }

    public EngineException(Throwable cause) {
        super(cause);
    }
}
