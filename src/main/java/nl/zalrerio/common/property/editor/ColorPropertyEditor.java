/*
 * Edits a Color cell with a swatch label, a text field for typing a color and a button that opens
 * a color chooser. The base class calls setValue each time it hands out the panel as editor or
 * renderer. setValue stores the color, writes it as six uppercase hex digits after a # and redraws
 * the swatch. Typed input and the chooser both replace selectedColor, which getCellEditorValue
 * returns once editing stops.
 */
package nl.zalrerio.common.property.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import nl.zalrerio.common.StringUtil;
import nl.zalrerio.common.components.TColorChooser;
import nl.zalrerio.common.internal.Icons;

/**
 * Property editor that displays a color picker.
 */
public class ColorPropertyEditor extends CompositePropertyEditor {

	private Color selectedColor;
	private JLabel label;
	private JTextField textField;
	private JButton browseButton;
	
	public ColorPropertyEditor() {
		label = new JLabel();
		
		textField = new JTextField();
		// With no border the field blends into the cell.
		textField.setBorder(null);
		textField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					String text = textField.getText().trim();
					// A leading # means hex, so #FF8000 parses to 0xFF8000. Otherwise the text is
					// read as decimal, so 255 gives pure blue. OR-ing 0xFF000000 sets the alpha
					// byte. Text that fails to parse leaves the color unchanged and editing still
					// open.
					if (text.startsWith("#")) {
						selectedColor = new Color(
								Integer.parseInt(text.substring(1), 16) | 0xFF000000);
					} else {
						selectedColor = new Color(
								Integer.parseInt(text, 10) | 0xFF000000);
					}
					stopCellEditing();
				} catch (NumberFormatException nfe) { }
			}
		});
		
		browseButton = new JButton(Icons.get("browseImage"));		
		browseButton.setPreferredSize(new Dimension(17, 17));
		browseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				TColorChooser chooser = new TColorChooser(selectedColor);
				// A null result means nothing was picked. Editing still stops, so the unchanged
				// color is committed.
				Color result = chooser.showMessage(getPanel(), "");
				if (result != null) {					
					selectedColor = result;					
					updateLabel();
				}
				stopCellEditing();
			}
		});		
	}
	
	@Override
	protected JPanel createPanel() {
		JPanel panel = new JPanel(new BorderLayout(2, 0));
		panel.setBorder(new EmptyBorder(0, 1, 0, 0));
		panel.add(label, BorderLayout.WEST);
		panel.add(textField, BorderLayout.CENTER);
		panel.add(browseButton, BorderLayout.EAST);
		return panel;
	}
	
	protected void updateLabel() {		
		if (selectedColor != null) {
			// Masking with 0xFFFFFF drops the alpha byte before the color is written into the
			// swatch style.
			String color = Integer.toHexString(selectedColor.getRGB() & 0xFFFFFF);
			label.setText("<html><div width='13' height='13' style='background-color: #"
				+ color + ";'></div></html>");
		} else {
			label.setText("");		
		}
	}
	
	@Override
	public Object getCellEditorValue() {
		return selectedColor;
	}
	
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column)
	{
		textField.setBackground(table.getBackground());
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
	{
		textField.setBackground(getPanel().getBackground());
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
	
	@Override
	public void setValue(Object value) {
		// Anything that is not a Color, including null, shows as white.
		selectedColor = (value instanceof Color ? (Color)value : Color.WHITE);
		int rgb = selectedColor.getRGB();
		String text = Integer.toHexString(rgb & 0xFFFFFF);
		// This pads the hex to six digits. Green 0x00FF00 gives the four digits ff00, so two zeros
		// are prepended to form #00FF00.
		textField.setText("#"+StringUtil.repeatString("0", 6-text.length())+text.toUpperCase());
		updateLabel();
	}
	
}
