/*
 * Browse editor whose popup shows the value in a scrolling text area, five rows by forty columns,
 * inside an OK/Cancel dialog, so text with line breaks can be edited.
 */
package nl.zalrerio.common.property.editor;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class MultiLineStringPropertyEditor extends BrowsePropertyEditor {

	public MultiLineStringPropertyEditor(JTextField textField) {
		super(textField);
	}

	@Override
	public Object showBrowsePopup(Object value) {
		JTextArea textArea = new JTextArea(5, 40);
		textArea.setText(value != null ? String.valueOf(value) : "");
		
		int result = JOptionPane.showConfirmDialog(getPanel(),
				new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
						JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED),
				getDefaultPopupTitle(), JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE);
		
		// OK returns the edited text. Cancel or closing the dialog returns the value passed in, so
		// the cell is left as it was.
		if (result == JOptionPane.OK_OPTION) {
			return textArea.getText();
		}
		
		return value;
	}
	
}
