/*
 * Property that can hold child properties in its own PropertyModel, created on first request, and
 * passes every change event from that model on to its own listeners, so a change to any nested
 * child reaches whoever listens to the group.
 */
package nl.zalrerio.common.property;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

@SuppressWarnings("serial")
public class CompositeProperty extends Property {

	private PropertyModel model;
	private PropertyChangeListener modelListener;
	
	public CompositeProperty(String id, String name, Class<?> baseClass) {
		super(id, name, baseClass);
	}
	
	public CompositeProperty(String id, String name, Object value, Class<?> baseClass) {
		super(id, name, value, baseClass);
	}
	
	/**
	 * Creates the child model and its forwarding listener only once. Events keep the child's
	 * source and id.
	 */
	private void initModel() {
		if (model == null) {			
			model = new PropertyModel();
			modelListener = new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent event) {
					firePropertyChanged(event.getSource(), event.getPropertyName(), event.getOldValue(), event.getNewValue());
				}
			};
			model.addPropertyListener(modelListener);
		}
	}
		
	//Getters
	public int getChildCount() {
		// Reports zero without creating the model, so counting children never allocates one.
		if (model == null) return 0;
		return model.getSize();
	}
	
	public PropertyModel getPropertyModel() {
		initModel();
		return model;
	}
	
}
