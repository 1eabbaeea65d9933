package nl.zalrerio.common.components;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import nl.zalrerio.common.internal.Icons;

/**
 * A text field with a browse button beside it. The caller decides what the button does.
 */
public class BrowseField extends JPanel {

	private JButton button;
	
	public BrowseField(JTextField textField) {
		button = new JButton(Icons.get("browseImage"));
		button.setPreferredSize(new Dimension(17, 17));
		
		setLayout(new BorderLayout(2, 0));
		add(textField, BorderLayout.CENTER);
		add(button, BorderLayout.EAST);
	}
	
	//Getters
	public JButton getButton() {
		return button;
	}
	
}
