package nl.zalrerio.installer;

/**
 * Receives the messages an install shows to the user.
 */
public interface InstallTaskListener {

	public void mError(String message);
	public void mAlert(String message);
	
}
