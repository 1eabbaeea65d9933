/*
 * Base for table cell editors that show a read-only text field beside a browse button. Subclasses
 * supply showBrowsePopup. The button passes it the current value, then stores and shows its result
 * before editing stops. The held value is kept apart from the field text: setValue writes both,
 * getCellEditorValue reads only the held value, and pressing Enter copies the field text into it.
 * getTableCellEditorComponent records initialValue so subclasses can return it when the user
 * cancels the popup.
 */
package nl.zalrerio.common.property.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

import nl.zalrerio.common.components.BrowseField;
import nl.zalrerio.common.internal.Text;

public abstract class BrowsePropertyEditor extends CompositePropertyEditor {

	public static final String PREFIX = "components.property.editor.BrowsePropertyEditor.";
	
	protected Object initialValue;
	protected JTextField textField;
	/**
	 * What the editor reports. It is kept apart from the field text, so a non-string object passed
	 * to setValue comes back unchanged.
	 */
	private Object value;
	
	public BrowsePropertyEditor(final JTextField textField) {
		this.textField = textField;
		
		textField.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				textField.selectAll();
			}
			
			@Override
			public void focusLost(FocusEvent e) {
			}
		});
		textField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Enter commits the field text as a String, replacing whatever object setValue
				// stored.
				value = textField.getText();
				stopCellEditing();
			}
		});
		textField.setEditable(false);
	}
	
	/**
	 * Spawns a popup window which allows the user to select another value.
	 * Should return the passed in value if the user decides not to pick
	 * another value.  
	 */
	public abstract Object showBrowsePopup(Object value);
	
	protected String getDefaultPopupTitle() {
		return Text.get(PREFIX+"popupTitle");
	}

	@Override
	protected JPanel createPanel() {
		JPanel panel = new JPanel();
		panel.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				textField.selectAll();
			}
			
			@Override
			public void focusLost(FocusEvent e) {
			}
		});

		BrowseField browseField = new BrowseField(textField);
		
		browseField.getButton().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The popup's result is stored and committed even when the user cancels, so
				// subclasses return either the value passed in or initialValue to leave the cell
				// unchanged.
				setValue(showBrowsePopup(getCellEditorValue()));
				stopCellEditing();
			}
		});

		panel.setLayout(new BorderLayout());
		panel.add(browseField, BorderLayout.CENTER);
		
		return panel;
	}
	
	//Inherited
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) 
	{
		// This is set before super calls setValue, so it holds the cell's value as it was when
		// editing began.
		initialValue = value;

		// The constructor makes the field non-editable, so this takes the panel background unless
		// editing is turned back on.
		if (textField.isEditable()) {
			textField.setBackground(table.getBackground());
		} else {
			textField.setBackground(getPanel().getBackground());			
		}
		
		return super.getTableCellEditorComponent(table, value,
				isSelected, row, column);				
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
	{
		textField.setBackground(getPanel().getBackground());
		return super.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);
	}
	
	@Override
	public Object getCellEditorValue() {
		return value;
	}
	
	@Override
	public void setValue(Object v) {
		value = v;
		// Null shows as an empty field rather than the text null.
		textField.setText(v != null ? String.valueOf(v) : "");
	}
	
}
