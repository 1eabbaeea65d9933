package nl.zalrerio.common;

public class StringUtil {

	//Functions
	/**
	 * Returns the part after the last dot, or "" when there is none. For example "a.tar.gz" gives
	 * "gz".
	 */
	public static String getExtension(String filename) {
		int index = filename.lastIndexOf('.');
		return (index >= 0 ? filename.substring(index + 1) : "");
	}
	
	/**
	 * Returns s repeated n times, "" for n <= 0.
	 */
	public static String repeatString(String s, int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(s);
		}
		return sb.toString();
	}
	
}
