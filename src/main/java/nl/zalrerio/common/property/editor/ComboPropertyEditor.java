/*
 * Edits a table cell with the supplied combo box, starting on a single click.
 */
package nl.zalrerio.common.property.editor;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

public class ComboPropertyEditor extends DefaultCellEditor {

	public ComboPropertyEditor(JComboBox combo) {
		super(combo);
		
		setClickCountToStart(1);		
	}
	
}
