/*
 * Reads InstallerConfig from test jars with and without the .res/ files and checks that a key
 * missing from the config, or a config missing from the jar, gives the caller's default or null
 * rather than an error.
 */
package nl.zalrerio.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.jar.JarFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InstallerConfigTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	
	@Test
	public void testMissingKeysGiveTheDefault() throws Exception {
		try (JarFile jar = new JarFile(InstallerTestJar.create(tmp.newFolder(), true))) {
			InstallerConfig config = InstallerConfig.fromJar(jar);
			assertEquals("Example", config.getName());
			// t_install is in the shipped properties, so its default is not used.
			assertEquals("Install", config.getStringProperty("t_install", "(ERROR)"));
			assertEquals("(ERROR)", config.getStringProperty("t_missing", "(ERROR)"));
		}
		// A jar without the config file gives an empty config.
		try (JarFile jar = new JarFile(InstallerTestJar.create(tmp.newFolder(), false))) {
			InstallerConfig config = InstallerConfig.fromJar(jar);
			assertNull(config.getTitle());
			assertEquals("(ERROR)", config.getStringProperty("t_install", "(ERROR)"));
		}
	}
	
}
