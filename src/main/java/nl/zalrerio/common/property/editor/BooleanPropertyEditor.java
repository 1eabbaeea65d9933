/*
 * Edits a boolean table cell with a checkbox, starting on one click and taking the table's
 * background.
 */
package nl.zalrerio.common.property.editor;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;

public class BooleanPropertyEditor extends DefaultCellEditor {

	public BooleanPropertyEditor() {
		this(new JCheckBox());
	}
	
	public BooleanPropertyEditor(JCheckBox checkbox) {
		super(checkbox);
		// Three pixels of left padding inset the box from the cell edge.
		checkbox.setBorder(new EmptyBorder(0, 3, 0, 0));
		
		setClickCountToStart(1);		
	}
	
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column)
	{		
		Component c = super.getTableCellEditorComponent(
				table, value, isSelected, row, column);
		// Without this the checkbox keeps its own background and stands out from the table.
		c.setBackground(table.getBackground());
		return c;
	}
	
}
