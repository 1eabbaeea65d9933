package nl.zalrerio.common;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class Log {

	private static final Logger logger = Logger.getLogger("nl.zalrerio");
	
	//Functions
	/**
	 * Logs the error and shows it to the user in a dialog.
	 */
	public static void showError(Throwable t) {
		logger.log(Level.SEVERE, t.toString(), t);
		JOptionPane.showMessageDialog(null, t.toString(),
				t.getClass().getSimpleName(), JOptionPane.ERROR_MESSAGE);
	}
	
}
