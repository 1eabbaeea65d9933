package nl.zalrerio.installer;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Shows each message in a modal dialog and returns once it is closed.
 */
public class PopupInstallTaskListener implements InstallTaskListener {

	//Functions
	@Override
	public void mError(String message) {
		show(message, JOptionPane.ERROR_MESSAGE);
	}
	
	@Override
	public void mAlert(String message) {
		show(message, JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * The dialog is shown on the event thread, also when called from the install thread.
	 */
	protected void show(final String message, final int messageType) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				JOptionPane.showMessageDialog(null, message,
						UIManager.getString("OptionPane.messageDialogTitle"), messageType);
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(r);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
	
}
