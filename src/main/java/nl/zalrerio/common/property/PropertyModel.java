package nl.zalrerio.common.property;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import nl.zalrerio.common.collections.Typed;

/**
 * Class for storing a set of named values (properties) in memory.
 */
@SuppressWarnings("serial")
public class PropertyModel {
	
	/**
	 * LinkedHashMap keeps insertion order, which becomes the row order in the table. Putting an
	 * existing id again keeps that id's original position.
	 */
	private LinkedHashMap<String, PropertyInfo> properties;
	private List<PropertyChangeListener> propertyListeners;
	private ChildListener childListener;
	
	public PropertyModel() {
		properties = new LinkedHashMap<String, PropertyInfo>();
		propertyListeners = new ArrayList<PropertyChangeListener>();
		
		childListener = new ChildListener();
	}
	
	/**
	 * Adds a group of properties to this collection.
	 * 
	 * @param id The group ID.
	 * @param label The group name.
	 * @return An object which can be used for modifying the group.
	 */
	public Property addGroup(String id, String label) {
		// A group is an ordinary property with a null value and an Object base class. Children are
		// added to it later through addToGroup.
		return addProperty(id, label, null, Object.class);
	}

	/**
	 * Adds a nested group of properties to this collection.
	 * 
	 * @param groupId The group ID of the ancestor group.
	 * @param id The (local) group ID.
	 * @param label The group name.
	 * @return The ancestor group property.
	 * @throws IllegalArgumentException If <code>groupId</code> is invalid.
	 */
	public Property addGroup(String groupId, String id, String label) {
		// Returns the parent group, not the newly added child.
		return addToGroup(groupId, id, label, null, Object.class);
	}
	
	/**
	 * Adds a property to this collection.
	 * 
	 * @param prefix An id prefix.
	 * @param label The property name.
	 * @param t The id suffix, default value and base class.
	 */
	public Property addProperty(String prefix, String label, Typed t) {
		// The id is the prefix joined to the Typed's id. For example, prefix "font." and id "size"
		// give "font.size".
		return addProperty(prefix+t.getId(), label, t.getValue(), t.getBaseClass());
	}
	
	/**
	 * Adds a property to this collection.
	 * 
	 * @param id
	 * @param value
	 * @param baseClass
	 */
	public Property addProperty(String id, Object value, Class<?> baseClass) {
		// The id doubles as the display name.
		return addProperty(id, id, value, baseClass);
	}
	
	/**
	 * Adds a property to this collection.
	 * 
	 * @param id
	 * @param name
	 * @param value
	 * @param baseClass
	 */
	public Property addProperty(String id, String name, Object value, Class<?> baseClass) {
		// Every property is created as a CompositeProperty, so any of them can later take
		// children. Its changes reach this model's listeners through childListener.
		Property property = new CompositeProperty(id, name, value, baseClass);
		property.addPropertyListener(childListener);
		// A duplicate id replaces the stored entry, which drops any renderer, editor or enabled
		// flag set for that id.
		properties.put(id, new PropertyInfo(property));
		return property;
	}
	
	/**
	 * Adds a property to the group with ID <code>groupId</code>.
	 * 
	 * @param groupId The ID of a group to store this property in.
	 * @param prefix An id prefix
	 * @param label The property name
	 * @param t The id suffix, default value and base class.
	 * @return The group property.
	 * @throws IllegalArgumentException If <code>groupId</code> is invalid.
	 */
	public Property addToGroup(String groupId, String prefix, String label, Typed t) {
		return addToGroup(groupId, prefix+t.getId(), label, t.getValue(), t.getBaseClass());
	}
	
	/**
	 * Adds a property to the group with ID <code>groupId</code>.
	 * 
	 * @param groupId The ID of a group to store this property in.
	 * @param id The name of the new property.
	 * @param value The default value
	 * @param baseClass The base class
	 * @return The group property.
	 * @throws IllegalArgumentException If <code>groupId</code> is invalid.
	 */
	public Property addToGroup(String groupId, String id, Object value, Class<?> baseClass) {
		return addToGroup(groupId, id, id, value, baseClass);
	}
	
	/**
	 * Adds a property to the group with ID <code>groupId</code>.
	 * 
	 * @param groupId The ID of a group to store this property in.
	 * @param id The name of the new property.
	 * @param name The property name
	 * @param value The default value
	 * @param baseClass The base class
	 * @return The group property.
	 * @throws IllegalArgumentException If <code>groupId</code> is invalid.
	 */
	public Property addToGroup(String groupId, String id, String name,
			Object value, Class<?> baseClass)
	{
		// Only top-level ids of this model are searched. A group nested deeper must be reached
		// through getGroup.
		Property property = getProperty(groupId);
		if (property instanceof CompositeProperty) {
			CompositeProperty cp = (CompositeProperty)property;
			// getPropertyModel creates the child model if needed. Changes in it bubble up through
			// the group property and then childListener.
			cp.getPropertyModel().addProperty(id, name, value, baseClass);
			return property;
		}
		// Also thrown for an unknown groupId, since a null property fails the instanceof test.
		throw new IllegalArgumentException("Invalid group ID: " + groupId);
	}
	
	public void addPropertyListener(PropertyChangeListener pcl) {
		propertyListeners.add(pcl);
	}
	
	public void removePropertyListener(PropertyChangeListener pcl) {
		propertyListeners.remove(pcl);
	}
	
	/**
	 * Fires a property change event to all listeners added with
	 * {@link #addPropertyListener(PropertyChangeListener)}.
	 */
	public void firePropertyChanged(Object source, String name, Object oldValue, Object newValue) {
		PropertyChangeEvent pce = new PropertyChangeEvent(source, name, oldValue, newValue); 
		for (PropertyChangeListener pcl : propertyListeners) {
			pcl.propertyChange(pce);
		}		
	}
	
	protected PropertyInfo getPropertyInfo(String id) {
		return properties.get(id);
	}
	
	//Getters
	public Collection<String> getIds() {
		// Returns the map's live key view, so it reflects later additions.
		return properties.keySet();
	}
	
	public int getSize() {
		return properties.size();
	}
	
	/**
	 * Returns the model of a group
	 * 
	 * @param groupId The ID of the group.
	 * @return The group model if <code>groupId</code> is the ID of a group
	 *         and <code>null</code> otherwise.
	 */
	public PropertyModel getGroup(String groupId) {
		PropertyInfo pinfo = getPropertyInfo(groupId);
		// Every property added here is a CompositeProperty, so any existing id returns a model.
		// Asking creates an empty child model if none existed.
		if (pinfo != null && pinfo.property instanceof CompositeProperty) {
			return ((CompositeProperty)pinfo.property).getPropertyModel();
		}
		return null;
	}
	
	/**
	 * Returns a property.
	 * 
	 * @param id The property ID.
	 * @return The property or <code>null</code> if <code>id</code>
	 *         is not the ID of a property.
	 */
	public Property getProperty(String id) {
		PropertyInfo pinfo = getPropertyInfo(id);
		return (pinfo != null ? pinfo.property : null);
	}
	
	public TableCellRenderer getRenderer(String id) {
		PropertyInfo pinfo = getPropertyInfo(id);
		return (pinfo != null ? pinfo.renderer : null);
	}
		
	public TableCellEditor getEditor(String id) {
		PropertyInfo pinfo = getPropertyInfo(id);
		return (pinfo != null ? pinfo.editor : null);		
	}
	
	public boolean isEnabled(String id) {
		PropertyInfo pinfo = getPropertyInfo(id);
		// Unknown ids count as disabled.
		return (pinfo != null ? pinfo.enabled : false);		
	}
	
	//Setters
	public void setRenderer(String id, TableCellRenderer renderer) {
		// Setters silently ignore unknown ids.
		PropertyInfo pinfo = getPropertyInfo(id);
		if (pinfo != null) {
			pinfo.renderer = renderer;		
		}
	}
	
	public void setEditor(String id, TableCellEditor editor) {
		PropertyInfo pinfo = getPropertyInfo(id);
		if (pinfo != null) {
			pinfo.editor = editor;
		}		
	}
	
	public void setEnabled(String id, boolean e) {
		PropertyInfo pinfo = getPropertyInfo(id);
		if (pinfo != null) {
			pinfo.enabled = e;
		}		
	}
	
	//Inner Classes
	private class ChildListener implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			// The original source is passed through unchanged, so listeners at every level see the
			// innermost property that changed.
			firePropertyChanged(event.getSource(), event.getPropertyName(),
					event.getOldValue(), event.getNewValue());
		}
		
	}
	
	/**
	 * Per-id display settings kept next to the property. A new entry starts enabled, with no
	 * custom renderer or editor.
	 */
	protected static class PropertyInfo {
		Property property;
		TableCellRenderer renderer;
		TableCellEditor editor;
		boolean enabled;
		
		PropertyInfo(Property prop) {
			property = prop;
			enabled = true;
		}
	}
}
