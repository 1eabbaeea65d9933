/*
 * Float editor that also rejects values outside an inclusive min to max range.
 */
package nl.zalrerio.common.property.editor;

import javax.swing.JTextField;

public class RangedFloatPropertyEditor extends FloatPropertyEditor {

	// Members
	private float min, max;
	
	// Functions
	public RangedFloatPropertyEditor(JTextField textField, float min, float max) {
		super(textField);
		
		this.min = min;
		this.max = max;
	}

	@Override
	public Object getCellEditorValue() {
		Object value =  super.getCellEditorValue();
		if (value instanceof Float) {
			float f = (Float)value;
			// Bounds are inclusive: with min 0 and max 1, input 1 is kept and 1.5 returns
			// initialValue.
			if (f >= min && f <= max) {
				return f;
			}
		}
		return initialValue;
	}
	
}
