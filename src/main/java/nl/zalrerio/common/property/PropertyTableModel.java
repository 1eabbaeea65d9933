/*
 * Table model that flattens a PropertyModel tree into rows, one per property, and descends into a
 * group only when its row is expanded and the group has children. Each row keeps its depth, which
 * is used for indentation. Every rebuild, whether from a new model or a toggled expansion,
 * regenerates all rows from the model, carries expanded state over by property id, and then fires
 * a full data change.
 */
package nl.zalrerio.common.property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

@SuppressWarnings("serial")
public class PropertyTableModel extends AbstractTableModel {

	private PropertyModel model;
	private List<PropertyRow> properties;
	
	public PropertyTableModel() {
		this.properties = new ArrayList<PropertyRow>();
	}
	
	//Functions
	public void onModelChanged() {
		//Collect expanded flags
		Set<String> expanded = new HashSet<String>();
		// Expanded state is saved by id because rows are recreated. Only rows currently listed are
		// checked, so a group hidden inside a collapsed parent loses its expanded state.
		for (PropertyRow p : properties) {
			if (p.isExpanded()) {
				expanded.add(p.getProperty().getId());
			}			
		}
		
		properties.clear();
		// A null model gives an empty table.
		if (getModel() != null) {			
			collectProperties(properties, expanded, 0, getModel());
		}
		fireTableDataChanged();
	}
	
	/**
	 * Walks depth-first in the model's id order. Example: an expanded group a with children b and
	 * c, followed by d, gives the rows a(0), b(1), c(1), d(0).
	 */
	private static void collectProperties(List<PropertyRow> list,
			Set<String> expanded, int indentation, PropertyModel model)
	{
		Collection<String> ids = model.getIds();
		for (String id : ids) {
			Property p = model.getProperty(id);
			PropertyRow pr = new PropertyRow(p, indentation);
			list.add(pr);
			
			//Set previously expanded flag
			if (expanded.contains(p.getId())) pr.setExpanded(true);

			//Recursively expand child groups
			if (pr.isExpanded() && p instanceof CompositeProperty) {
				CompositeProperty cp = (CompositeProperty)p;
				if (cp.getChildCount() > 0) {
					collectProperties(list, expanded, indentation + 1, cp.getPropertyModel());
				}
			}
		}
	}
	
	@Override
	public int getColumnCount() {
		return 2;
	}
	
	@Override
	public int getRowCount() {
		return (properties != null ? properties.size() : 0);
	}

	//Getters
	public Property getProperty(int row) {
		// The row index refers to the visible rows. An index outside them throws
		// IndexOutOfBoundsException.
		return properties.get(row).getProperty();
	}
	
	public boolean isExpanded(int row) {
		return properties.get(row).isExpanded();
	}
	
	public int getIndentation(int row) {
		return properties.get(row).getIndentation();
	}
	
	@Override
	public Object getValueAt(int row, int col) {
		PropertyRow pr = properties.get(row);		
		Property p = pr.getProperty();
		
		if (col == 0) {
			return p.getName();
		} else if (col == 1) {
			return p.getValue();			
		} else {
			return null;
		}
	}
	
	public PropertyModel getModel() { return model; }
	
	/**
	 * Delegates to the PropertyModel, so a model must already be set.
	 */
	public TableCellEditor getEditor(String id) {
		return model.getEditor(id);
	}
	
	public TableCellRenderer getRenderer(String id) {
		return model.getRenderer(id);		
	}
	
	//Setters
	public void setModel(PropertyModel m) {
		if (model != m) {
			model = m;
			onModelChanged();
		}
	}
	
	public void setExpanded(int row, boolean expanded) {
		PropertyRow property = properties.get(row);
		// Does nothing if the state is unchanged. Otherwise it rebuilds every row, and rows after
		// this one may move.
		if (property.isExpanded() != expanded) {
			property.setExpanded(expanded);
			onModelChanged();
		}
	}
	
	@Override
	public void setValueAt(Object value, int row, int col) {
		// Sets the value on the Property, which fires its change events. Only this row is reported
		// as updated and the row list is not rebuilt.
		Property p = getProperty(row);
		p.setValue(value);
		fireTableRowsUpdated(row, row);
	}
	
	//Inner Classes
	protected static class PropertyRow {
		
		private Property property;
		private boolean isExpanded;
		private int indentation;
		
		public PropertyRow(Property p, int indentation) {			
			property = p;
			this.indentation = indentation;
		}
				
		//Getters
		public Property getProperty() { return property; }
		
		public int getIndentation() { return indentation; }
		
		public boolean isExpanded() { return isExpanded; }
		
		//Setters		
		public void setExpanded(boolean isExpanded) {
			this.isExpanded = isExpanded;		
		}
	}
	
}
