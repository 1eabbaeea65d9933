/*
 * Int editor that also rejects values outside an inclusive min to max range.
 */
package nl.zalrerio.common.property.editor;

import javax.swing.JTextField;

public class RangedIntPropertyEditor extends IntPropertyEditor {

	// Members
	private int min, max;
	
	// Functions
	public RangedIntPropertyEditor(JTextField textField, int min, int max) {
		super(textField);
		
		this.min = min;
		this.max = max;
	}

	@Override
	public Object getCellEditorValue() {
		Object value =  super.getCellEditorValue();
		if (value instanceof Integer) {
			int i = (Integer) value;
			// Bounds are inclusive: with min 1 and max 10, input 10 is kept and 11 returns
			// initialValue.
			if (i >= min && i <= max) {
				return i;
			}
		}
		return initialValue;
	}
	
}
