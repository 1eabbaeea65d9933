/*
 * Edits a float cell through a text field that starts on one click and selects all its text on
 * focus.
 */
package nl.zalrerio.common.property.editor;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

public class FloatPropertyEditor extends DefaultCellEditor {
	
	protected Object initialValue;
	
	public FloatPropertyEditor(JTextField textField) {
		super(textField);
		
		// DefaultCellEditor needs two clicks to start a text field; this makes one enough.
		setClickCountToStart(1);
		
		textField.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				textField.selectAll();
			}
			public void focusLost(FocusEvent e) {}
		});		
	}
	
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) 
	{
		// Kept so that text which fails to parse leaves the cell unchanged.
		initialValue = value;
		
		return super.getTableCellEditorComponent(table, value,
				isSelected, row, column);
	}
	
	@Override
	public Object getCellEditorValue() {
		// The text field's value arrives as a String. "2.5" gives 2.5f, while "abc" or an empty
		// field gives back initialValue.
		String v = (String)super.getCellEditorValue();
		try {
			return Float.parseFloat(v);
		} catch (NumberFormatException nfe) {
			return initialValue;
		}
	}
	
}
