package nl.zalrerio.common.progress;

/**
 * Work that reports its progress to the listener it is given.
 */
public interface ProgressRunnable {

	public void run(ProgressListener pl);
	
}
