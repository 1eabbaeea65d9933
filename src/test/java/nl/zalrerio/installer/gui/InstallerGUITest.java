/*
 * Drives the InstallerGUI window built from a test jar with the .res/ files, through real button
 * clicks and dialogs found by waitFor, and checks the window, the files unpacked and when the
 * window closes. open has to run first in each test, since it sets gui, and dispose closes every
 * window afterwards. The install runs while the test thread waits with waitUntil, and the cancel
 * test holds it still with a named pipe.
 */
package nl.zalrerio.installer.gui;

import static nl.zalrerio.GuiDriver.click;
import static nl.zalrerio.GuiDriver.disposeWindows;
import static nl.zalrerio.GuiDriver.find;
import static nl.zalrerio.GuiDriver.onEdt;
import static nl.zalrerio.GuiDriver.waitFor;
import static nl.zalrerio.GuiDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.jar.JarFile;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nl.zalrerio.installer.InstallerTestJar;

public class InstallerGUITest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	
	private InstallerGUI gui;
	
	@After
	public void dispose() throws Exception {
		// Also closes any dialog a failed test left open.
		disposeWindows();
	}
	
	private void open(String... dataFiles) throws Exception {
		JarFile jar = new JarFile(InstallerTestJar.create(tmp.getRoot(), true, dataFiles));
		// The window is built on the EDT, as Swing needs.
		gui = onEdt(() -> new InstallerGUI(jar));
	}
	
	private String buttonText(int index) throws Exception {
		return onEdt(() -> {
			// The counter sits in an array so the lambda can change it, and so match the index-th
			// button in the order find visits them.
			int[] n = {0};
			return find(gui, AbstractButton.class, b -> n[0]++ == index).getText();
		});
	}
	
	/**
	 * Waits for a message dialog with the text, and closes it with OK.
	 */
	private void expectMessage(String text) throws Exception {
		JOptionPane pane = waitFor(JOptionPane.class);
		// The dialog's message must equal the text exactly.
		assertEquals(text, pane.getMessage());
		click("OK");
	}
	
	private void pickFolder(File folder) throws Exception {
		JFileChooser chooser = waitFor(JFileChooser.class);
		onEdt(() -> { chooser.setSelectedFile(folder); chooser.approveSelection(); return null; });
	}
	
	@Test
	public void testWindowShowsConfigAndExits() throws Exception {
		open();
		assertEquals("Example Installer", gui.getTitle());
		assertEquals(2, gui.getIconImages().size());
		assertEquals("Install", buttonText(0));
		assertEquals("Exit", buttonText(1));
		
		click("Exit");
		assertFalse(onEdt(() -> gui.isDisplayable()));
	}
	
	@Test
	public void testClosingWithoutInstallDisposes() throws Exception {
		open();
		onEdt(() -> { gui.dispatchEvent(new WindowEvent(gui, WindowEvent.WINDOW_CLOSING)); return null; });
		assertFalse(onEdt(() -> gui.isDisplayable()));
	}
	
	@Test
	public void testInstallUnpacksDataAndCloses() throws Exception {
		open("a.txt", "sub/b.txt");
		click("Install");
		// Picking the temporary root installs into a folder under it named Example.
		pickFolder(tmp.getRoot());
		expectMessage("The install is complete.");
		
		File dst = new File(tmp.getRoot(), "Example");
		assertEquals("content of a.txt", new String(Files.readAllBytes(new File(dst, "a.txt").toPath()), "UTF-8"));
		assertTrue(new File(dst, "sub/b.txt").isFile());
		// Only the data/ entries are installed and without their prefix, so outside.txt is not
		// there.
		assertEquals(2, dst.list().length);
		// The window closes by itself after the message, so the test waits for that rather than
		// checking once.
		waitUntil("the window closes", () -> !gui.isDisplayable());
	}
	
	@Test
	public void testBadFolderAsksAgainAndCancelInstallsNothing() throws Exception {
		open("a.txt");
		// A folder can't be created under a plain file.
		File file = tmp.newFile("plain");
		click("Install");
		pickFolder(file);
		expectMessage("The folder can't be created there. Please choose another.");
		
		// After the message the chooser opens again, and cancelling it returns to the main window
		// without installing.
		JFileChooser chooser = waitFor(JFileChooser.class);
		onEdt(() -> { chooser.cancelSelection(); return null; });
		assertTrue(onEdt(() -> gui.isDisplayable()));
		assertFalse(new File(tmp.getRoot(), "Example").exists());
	}
	
	@Test
	public void testCancelStopsInstall() throws Exception {
		open("a.txt", "b.txt");
		// a.txt is a named pipe, so the install waits there until the pipe is read.
		File dst = tmp.newFolder("Example");
		File pipe = new File(dst, "a.txt");
		// Needs a system with mkfifo, which must succeed in making the pipe at the spot a.txt is
		// written to.
		assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
		click("Install");
		pickFolder(tmp.getRoot());
		// The label a.txt shows the unpacker has reached the pipe and is blocked writing to it.
		waitUntil("a.txt in progress", () -> find(gui, JLabel.class, l -> "a.txt".equals(l.getText())) != null);
		
		assertEquals("Cancel", buttonText(1));
		click("Cancel");
		// Yes answers the dialog that confirms the cancel.
		click("Yes");
		// The exit button is disabled once the unpacker is told to stop.
		waitUntil("the cancel button disabled",
				() -> find(gui, AbstractButton.class, b -> !b.isEnabled() && "Cancel".equals(b.getText())) != null);
		// Reading the pipe to its end lets the blocked write finish, so the unpacker can act on
		// the cancel.
		try (InputStream in = new FileInputStream(pipe)) {
			while (in.read() >= 0) { }
		}
		expectMessage("The install was cancelled.");
		
		// b.txt comes after the cancel, so it is never written.
		assertFalse(new File(dst, "b.txt").exists());
		// Exit takes the place of Cancel once the install stops, and the window stays open.
		waitUntil("the buttons come back", () -> find(gui, AbstractButton.class, b -> "Exit".equals(b.getText())) != null);
		assertTrue(onEdt(() -> gui.isDisplayable()));
	}
	
}
