package nl.zalrerio.common.components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog.ModalityType;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Modal dialog that shows a component above a row of buttons.
 */
public class MessageBox {

	private String title;
	private JComponent content;
	private List<String[]> buttons;
	private int result;
	
	public MessageBox(String title, JComponent content) {
		this.title = title;
		this.content = content;
		
		buttons = new ArrayList<String[]>();
	}
	
	//Functions
	public void addButton(String text, String actionCommand) {
		buttons.add(new String[] {text, actionCommand});
	}
	
	/**
	 * Shows the dialog and blocks until it is closed.
	 * 
	 * @return The index of the pressed button in the order they were added, or -1 when the
	 *         dialog was closed without one.
	 */
	public int showMessage(Component parent) {
		Window owner = (parent != null ? SwingUtilities.getWindowAncestor(parent) : null);
		final JDialog dialog = new JDialog(owner, title, ModalityType.APPLICATION_MODAL);
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		result = -1;
		for (int n = 0; n < buttons.size(); n++) {
			final int index = n;
			JButton button = new JButton(buttons.get(n)[0]);
			button.setActionCommand(buttons.get(n)[1]);
			button.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					result = index;
					dialog.dispose();
				}
			});
			buttonPanel.add(button);
		}
		
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.add(content, BorderLayout.CENTER);
		dialog.add(buttonPanel, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
		return result;
	}
	
}
