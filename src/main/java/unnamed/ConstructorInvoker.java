package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/** Provides access to a constructor for instantiating objects via reflection. */
public final class ConstructorInvoker {
	public final Constructor constructor;

	public ConstructorInvoker (Constructor constructor) {
		this.constructor = constructor;
	}

	/** Returns the class that declared this constructor. */
	public Class getDeclaringClass () {
		return constructor.getDeclaringClass();
	}

	/** Invokes the constructor, instantiating an object of the constructor's declaring class.
	 *
	 * @throws ResourceException if the constructor could not be invoked (e.g. if it was inaccessible). */
	public Object newInstance (Object... args) throws ResourceException {
		try {
			// Each reflective failure is rethrown as ResourceException with the cause kept; other
			// unchecked throwables, such as initializer errors, pass through unchanged.
			return constructor.newInstance(args);
		} catch (IllegalArgumentException ex) {
			throw new ResourceException("Illegal argument(s) supplied to constructor for class: " + getDeclaringClass().getName(),
				ex);
		} catch (InstantiationException ex) {
			throw new ResourceException("Could not instantiate instance of class: " + getDeclaringClass().getName(), ex);
		} catch (IllegalAccessException ex) {
			throw new ResourceException("Could not instantiate instance of class: " + getDeclaringClass().getName(), ex);
		} catch (InvocationTargetException ex) {
			// The constructor's own exception arrives wrapped here and stays reachable as the
			// cause.
			throw new ResourceException("Exception occurred in constructor for class: " + getDeclaringClass().getName(), ex);
		}
	}

	/**
	 * Call before newInstance on a non-public constructor, or access fails as a ResourceException.
	 */
	public void setAccessible (boolean value) {
		constructor.setAccessible(value);
	}
}
