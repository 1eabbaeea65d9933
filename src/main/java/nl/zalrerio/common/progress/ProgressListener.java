package nl.zalrerio.common.progress;

/**
 * Receives progress as val out of max with a message, plus a final notice.
 */
public interface ProgressListener {

	public void onProgress(int val, int max, String msg);
	public void onFinished(String msg);
	
}
