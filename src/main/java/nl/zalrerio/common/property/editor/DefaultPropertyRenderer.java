/*
 * Renders a property value as plain text with no icon. Null becomes an empty string, and newlines
 * in strings become spaces so multi-line text fits on one row.
 */
package nl.zalrerio.common.property.editor;

import java.awt.Image;

import nl.zalrerio.common.components.IconTableCellRenderer;

public class DefaultPropertyRenderer extends IconTableCellRenderer {

	@Override
	public Image getImageFor(Object object) {
		return null;
	}

	@Override
	public String getLabelFor(Object object) {
		if (object == null) {
			return "";
		}
		if (object instanceof String) {
			object = ((String)object).replace('\n', ' ');
		}
		return String.valueOf(object);
	}
	
}
