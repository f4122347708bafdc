// Stand-in for the engine's reflection helper: finds constructors and wraps them.
package unnamed;

/**
 * Finds a constructor by parameter types; a null parameter array means no parameters. Failures
 * are reported as ResourceException.
 */
public final class ConstructorLookup {

    /** Finds a public constructor. */
    public static ConstructorInvoker getConstructor(Class c, Class... parameterTypes) throws ResourceException {
        try {
            return new ConstructorInvoker(c.getConstructor(parameterTypes));
        } catch (SecurityException e) {
            throw new ResourceException("Security violation occurred while getting constructor for class: '" + c.getName() + "'.", e);
        } catch (NoSuchMethodException e) {
            throw new ResourceException("Constructor not found for class: " + c.getName(), e);
        }
    }

    /** Finds a constructor of any access level; callers make it accessible before use. */
    public static ConstructorInvoker getDeclaredConstructor(Class c, Class... parameterTypes) throws ResourceException {
        try {
            return new ConstructorInvoker(c.getDeclaredConstructor(parameterTypes));
        } catch (SecurityException e) {
            throw new ResourceException("Security violation while getting constructor for class: " + c.getName(), e);
        } catch (NoSuchMethodException e) {
            throw new ResourceException("Constructor not found for class: " + c.getName(), e);
        }
    }
}
