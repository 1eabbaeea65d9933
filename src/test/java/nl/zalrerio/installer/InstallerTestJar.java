package nl.zalrerio.installer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

/**
 * Builds an installer jar for the tests: the shipped .res/ files from the class path, the given
 * data/ files and one file outside data/.
 */
public class InstallerTestJar {

	public static File create(File dir, boolean withRes, String... dataFiles) throws Exception {
		File jar = new File(dir, "installer.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			if (withRes) {
				for (String res : new String[] {"installer.properties", "icon.png", "splash.png"}) {
					out.putNextEntry(new ZipEntry(".res/" + res));
					try (InputStream in = InstallerTestJar.class.getResourceAsStream("/.res/" + res)) {
						byte[] buf = new byte[4096];
						for (int r; (r = in.read(buf)) >= 0; ) {
							out.write(buf, 0, r);
						}
					}
				}
			}
			out.putNextEntry(new ZipEntry("outside.txt"));
			out.write("not installed".getBytes("UTF-8"));
			for (String name : dataFiles) {
				out.putNextEntry(new ZipEntry("data/" + name));
				out.write(("content of " + name).getBytes("UTF-8"));
			}
		}
		return jar;
	}
	
}
