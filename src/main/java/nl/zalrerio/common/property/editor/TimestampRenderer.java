/*
 * Renders a cell holding milliseconds since the epoch as a date in the default locale's format.
 */
package nl.zalrerio.common.property.editor;

import java.text.DateFormat;
import java.util.Date;

import nl.zalrerio.common.internal.Text;

public class TimestampRenderer extends DefaultPropertyRenderer {

	public static final String PREFIX = "components.property.editor.TimestampRenderer.";
	
	private DateFormat formatter;
	
	public TimestampRenderer() {
		formatter = DateFormat.getDateInstance();
	}
	
	@Override
	public String getLabelFor(Object value) {
		try {
			// A value whose text parses as a long is shown as a date, and zero or below shows the
			// undefined label. Anything else, such as null or "abc", falls through to the parent's
			// plain text.
			long time = Long.parseLong(String.valueOf(value));
			if (time <= 0) {
				return Text.get(PREFIX+"undefined");
			} else {
				Date date = new Date(time);
				return formatter.format(date);
			}
		} catch (NumberFormatException e) { }
		return super.getLabelFor(value);
	}
	
}
