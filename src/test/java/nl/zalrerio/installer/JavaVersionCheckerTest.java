package nl.zalrerio.installer;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JavaVersionCheckerTest {

	@Test
	public void testGivesTheVersionOfJavaOnThePath() throws Exception {
		String version = JavaVersionChecker.getJavaVersion();
		// For example "17.0.15" or "1.8.0_381", and never the quotes around it.
		assertTrue(version, version.matches("\\d+(\\.\\d+)*([._+-].*)?"));
	}
	
}
