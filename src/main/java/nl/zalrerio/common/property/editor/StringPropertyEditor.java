/*
 * Edits a string cell through a text field that starts on one click and selects its text on focus.
 * The committed value is the field text as DefaultCellEditor returns it.
 */
package nl.zalrerio.common.property.editor;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

public class StringPropertyEditor extends DefaultCellEditor {

    protected Object initialValue;

    public StringPropertyEditor(JTextField textField) {
        super(textField);

        // DefaultCellEditor needs two clicks to start a text field; this makes one enough.
        setClickCountToStart(1);

        textField.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                textField.selectAll();
            }
            public void focusLost(FocusEvent e) {}
        });
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column)
    {
        // Recorded for subclasses; this class itself never reads it.
        initialValue = value;

        return super.getTableCellEditorComponent(table, value,
                isSelected, row, column);
    }

}
