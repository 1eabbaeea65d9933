/*
 * Edits an int cell through a text field that starts on one click and selects all its text on
 * focus.
 */
package nl.zalrerio.common.property.editor;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

public class IntPropertyEditor extends DefaultCellEditor {
		
	protected Object initialValue;
	
	public IntPropertyEditor(JTextField textField) {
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
		String v = (String)super.getCellEditorValue();
		try {
			// "42" gives 42. "4.2", "abc", an empty field or a number beyond the int range makes
			// parseInt throw, so initialValue is returned.
			return Integer.parseInt(v);
		} catch (NumberFormatException nfe) {
			return initialValue;
		}
	}
	
}
