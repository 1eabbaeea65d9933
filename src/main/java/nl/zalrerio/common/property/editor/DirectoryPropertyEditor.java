/*
 * Browse editor whose popup is a directory chooser. Picking a directory yields its absolute path
 * as a String.
 */
package nl.zalrerio.common.property.editor;

import java.io.File;

import javax.swing.JTextField;

import nl.zalrerio.common.components.DirectoryChooser;
import nl.zalrerio.common.internal.Text;

public class DirectoryPropertyEditor extends BrowsePropertyEditor {
	
	public DirectoryPropertyEditor(JTextField textField) {
		super(textField);
	}

	//Functions
	@Override
	public Object showBrowsePopup(Object value) {
		DirectoryChooser dc = createDirectoryChooser();
		if (dc.showDialog(getPanel(), Text.get("components.property.editor.DirectoryPropertyEditor.title"))) {
			File file = dc.getSelectedDirectory();
			if (file != null) {
				return file.getAbsolutePath();
			}
		}
		// Cancelling, or confirming with no directory selected, returns the cell's value from when
		// editing began rather than the argument.
		return initialValue;
	}
	
	/**
	 * Override this to customize the directory chooser
	 */
	protected DirectoryChooser createDirectoryChooser() {
		return new DirectoryChooser();
	}
	
}
