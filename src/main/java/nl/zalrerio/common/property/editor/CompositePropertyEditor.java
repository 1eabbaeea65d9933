/*
 * Base for cell editors that also serve as renderer, using one panel built on first use. Both
 * component getters pass the cell value to setValue and return that same panel. Subclasses must
 * therefore refresh everything the panel shows from setValue alone.
 */
package nl.zalrerio.common.property.editor;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public abstract class CompositePropertyEditor extends AbstractCellEditor
	implements TableCellEditor, TableCellRenderer
{
	
	private JPanel panel;
	
	//Functions
	protected abstract JPanel createPanel();
	
	/**
	 * createPanel runs once; later calls return the same panel.
	 */
	protected JPanel getPanel() {
		if (panel == null) {
			panel = createPanel();
		}
		return panel;
	}
	
	//Inherited
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column)
	{
		setValue(value);
		return getPanel();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
	{
		setValue(value);
		return getPanel();
	}

	@Override
	public boolean isCellEditable(EventObject event) {
		// Only a mouse event with at least one click starts editing. Keyboard events and a null
		// event are refused.
		if (event instanceof MouseEvent) {
			MouseEvent me = (MouseEvent)event;
			if (me.getClickCount() > 0) {
				return true;
			}
		}
		return false;
	}

	public abstract void setValue(Object value);

}
