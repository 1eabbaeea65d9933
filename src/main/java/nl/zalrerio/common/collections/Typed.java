package nl.zalrerio.common.collections;

/**
 * A value with an id and the class it is typed as, such as a setting with its default.
 */
public interface Typed {

	public String getId();
	public Object getValue();
	public Class<?> getBaseClass();
	
}
