/*
 * A pool whose new objects come from T's no-argument constructor, which is looked up once at
 * construction; a class without one makes the constructor throw.
 */
package unnamed;

public class ReflectiveFactory<T> extends ObjectPool<T> {
	
	public final ConstructorInvoker constructor;
	
	public ReflectiveFactory(Class<T> clazz, int initialCapacity, int maxCapacity) {
		super(initialCapacity, maxCapacity);
		
		this.constructor = findNoArgConstructor(clazz);
		
		if(this.constructor == null) {
			throw new RuntimeException("Class cannot be created (missing no-arg constructor): " + clazz.getName());
		}
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public T create() {
		try {
			return (T)constructor.newInstance(null);
		}
		catch(Exception e) {
			throw new EngineException("Unable to create new instance: " + constructor.getDeclaringClass().getName(), e);
		}
	}
	
	public final ConstructorInvoker findNoArgConstructor(Class<T> clazz) {
		ConstructorInvoker invoker;
		
		// A public constructor is tried first. Failing that, a declared one is made accessible,
		// and only a ResourceException on that second attempt leads to null.
		try {
			invoker = ConstructorLookup.getConstructor(clazz, null);
		}
		catch(Exception e) {
			try {
				invoker = ConstructorLookup.getDeclaredConstructor(clazz, null);
				invoker.setAccessible(true);
			}
			catch(ResourceException nested) {
				return null;
			}
		}
		return invoker;
	}
}
