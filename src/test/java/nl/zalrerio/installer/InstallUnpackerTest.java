/*
 * Checks that InstallUnpacker copies the data/ entries of a jar built by InstallerTestJar into a
 * target folder, reports each entry to a ProgressListener, stops when cancelled and passes IO
 * errors on. Recorder logs the reports and, through cancelAt, calls cancel from inside a progress
 * report, which is how the cancel test reaches the unpacker while it runs.
 */
package nl.zalrerio.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nl.zalrerio.common.progress.ProgressListener;

public class InstallUnpackerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	
	/**
	 * Records every report as "val/max name", and cancels the unpacker on the given report.
	 */
	private static class Recorder implements ProgressListener {
		List<String> reports = new ArrayList<String>();
		InstallUnpacker cancelled;
		int cancelAt = -1;
		
		@Override
		public void onProgress(int val, int max, String msg) {
			reports.add(val + "/" + max + " " + msg);
			// cancelAt counts reports from 1, and the default -1 matches none, so cancelled may
			// stay null when no cancel is wanted.
			if (reports.size() == cancelAt) cancelled.cancel();
		}
		
		@Override
		public void onFinished(String msg) {
			reports.add("finished");
		}
	}
	
	@Test
	public void testUnpackWritesDataEntriesAndReportsProgress() throws Exception {
		File jar = InstallerTestJar.create(tmp.newFolder(), false, "a.txt", "sub/b.txt");
		// new/App does not exist yet, so unpack has to create it and its parent.
		File dst = new File(tmp.getRoot(), "new/App");
		Recorder pl = new Recorder();
		
		assertTrue(new InstallUnpacker().unpack(jar, dst, null, pl));
		assertTrue(new File(dst, "a.txt").isFile());
		assertTrue(new File(dst, "sub/b.txt").isFile());
		assertEquals(2, dst.list().length);
		// Each entry is reported as its index out of the entry count, so 0/2 and 1/2, followed by
		// a single finished.
		assertEquals("[0/2 a.txt, 1/2 sub/b.txt, finished]", pl.reports.toString());
	}
	
	@Test
	public void testCancelStopsBeforeTheRest() throws Exception {
		File jar = InstallerTestJar.create(tmp.newFolder(), false, "a.txt", "b.txt", "c.txt");
		File dst = tmp.newFolder("App");
		InstallUnpacker unpacker = new InstallUnpacker();
		Recorder pl = new Recorder();
		pl.cancelled = unpacker;
		// The second report, for b.txt, cancels, by which point a.txt is written and c.txt must
		// never start.
		pl.cancelAt = 2;
		
		// A cancelled unpack returns false and sends no finished report.
		assertFalse(unpacker.unpack(jar, dst, null, pl));
		assertTrue(new File(dst, "a.txt").isFile());
		assertFalse(new File(dst, "c.txt").exists());
		assertFalse(pl.reports.contains("finished"));
	}
	
	@Test
	public void testErrorsGoToTheCaller() throws Exception {
		File jar = InstallerTestJar.create(tmp.newFolder(), false, "a.txt");
		try {
			new InstallUnpacker().unpack(jar, new File(tmp.newFile("plain"), "App"), null, new Recorder());
			fail("A folder under a plain file can't be written");
		} catch (IOException e) {
		}
		try {
			// The archive does not exist, so reading it has to fail with an IOException.
			new InstallUnpacker().unpack(new File(tmp.getRoot(), "missing.jar"), tmp.getRoot(), null, new Recorder());
			fail("A missing archive can't be read");
		} catch (IOException e) {
		}
	}
	
}
