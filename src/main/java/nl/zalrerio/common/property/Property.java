/*
 * Named value with an id, a base class and an editable flag. Each time setValue replaces the
 * value, it notifies its registered listeners synchronously, in the order they were added.
 */
package nl.zalrerio.common.property;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class Property {

	private String id;
	private String name;
	private boolean isEditable;
	private Object value;
	private Class<?> baseClass;
	private List<PropertyChangeListener> propertyListeners;
	
	public Property(String id, String name, Class<?> baseClass) {
		this(id, name, null, baseClass);
	}
	
	public Property(String id, String name, Object value, Class<?> baseClass) {
		this.id = id;
		this.name = name;
		this.value = value;
		this.baseClass = baseClass;
		
		isEditable = true;
		
		propertyListeners = new ArrayList<PropertyChangeListener>(2);
	}
	
	//Functions
	public void addPropertyListener(PropertyChangeListener pcl) {
		propertyListeners.add(pcl);
	}
	
	public void removePropertyListener(PropertyChangeListener pcl) {
		propertyListeners.remove(pcl);
	}
	
	/**
	 * Builds one event and passes it to every listener in turn. The source comes from the
	 * argument, so a wrapper can re-fire a child's event with the child still as its source.
	 */
	public void firePropertyChanged(Object source, String id, Object oldValue, Object newValue) {
		PropertyChangeEvent pce = new PropertyChangeEvent(source, id, oldValue, newValue); 
		for (PropertyChangeListener pcl : propertyListeners) {
			pcl.propertyChange(pce);
		}
	}
	
	//Getters
	public String getId() { return id; }
	public String getName() { return name; }
	public Object getValue() {
		return value;
	}
	
	public boolean isEditable() { return isEditable; }
	
	public Class<?> getBaseClass() { return baseClass; }
	
	//Setters
	public void setValue(Object v) {
		// Compares by reference. An equal but distinct object still fires an event, while setting
		// the same instance again does nothing.
		if (value != v) {
			Object oldValue = value;
			value = v;
			firePropertyChanged(this, id, oldValue, value);
		}
	}
	
	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}
}
