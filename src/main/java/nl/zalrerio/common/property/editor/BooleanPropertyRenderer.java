/*
 * Draws boolean property cells as a check box with the same left inset as the editor.
 */
package nl.zalrerio.common.property.editor;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Renders boolean properties as a check box, laid out like BooleanPropertyEditor's.
 */
public class BooleanPropertyRenderer extends JCheckBox implements TableCellRenderer {

	public BooleanPropertyRenderer() {
		setBorder(new EmptyBorder(0, 3, 0, 0));
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
	{
		// Only Boolean.TRUE ticks the box; null or any other value leaves it clear.
		setSelected(Boolean.TRUE.equals(value));
		// The table background is used whether or not the row is selected.
		setBackground(table.getBackground());
		return this;
	}
	
}
