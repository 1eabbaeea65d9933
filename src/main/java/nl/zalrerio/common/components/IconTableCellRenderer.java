package nl.zalrerio.common.components;

import java.awt.Component;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a cell as a label with an optional image. Subclasses pick the text and image for a value.
 */
public abstract class IconTableCellRenderer extends DefaultTableCellRenderer {

	public abstract Image getImageFor(Object object);
	public abstract String getLabelFor(Object object);
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
	{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setText(getLabelFor(value));
		Image image = getImageFor(value);
		setIcon(image != null ? new ImageIcon(image) : null);
		return this;
	}
	
}
