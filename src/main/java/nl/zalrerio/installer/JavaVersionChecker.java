package nl.zalrerio.installer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Asks the java on the path for its version.
 */
public class JavaVersionChecker {

	//Getters
	/**
	 * Runs "java -version". For example, output with 'version "1.8.0_381"' gives "1.8.0_381".
	 * 
	 * @return The quoted version, or null when the output holds none.
	 * @throws IOException When java can't be run.
	 */
	public static String getJavaVersion() throws IOException {
		Process process = new ProcessBuilder("java", "-version").redirectErrorStream(true).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = process.getInputStream();
		try {
			byte[] buf = new byte[1024];
			for (int r; (r = in.read(buf)) >= 0; ) {
				out.write(buf, 0, r);
			}
		} finally {
			in.close();
		}
		Matcher m = Pattern.compile("\"([^\"]+)\"").matcher(out.toString());
		return (m.find() ? m.group(1) : null);
	}
	
}
