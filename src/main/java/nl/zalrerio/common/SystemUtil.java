/*
 * Reports Windows when os.name starts with "Windows"; unset gives false.
 */
package nl.zalrerio.common;

public class SystemUtil {

	//Getters
	public static boolean isWindowsOS() {
		return System.getProperty("os.name", "").startsWith("Windows");
	}
	
}
