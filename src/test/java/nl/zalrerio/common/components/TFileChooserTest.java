/*
 * Tests TFileChooser. In Swing mode it opens a JFileChooser in the folder it was given, returns
 * OK_OPTION with the approved file, and after a cancelled save returns CANCEL_OPTION and has no
 * selection. A chooser made without arguments throws IllegalArgumentException unless its parent is
 * inside a window.
 */
package nl.zalrerio.common.components;

import static nl.zalrerio.GuiDriver.*;
import static org.junit.Assert.*;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TFileChooserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeWindows() throws Exception {
		disposeWindows();
	}

	@Test
	public void swingChooserGivesTheFileAndNullAfterACancel() throws Exception {
		File file = tmp.newFile("a.txt");
		// The constructor argument is the starting folder, which the check on the current
		// directory confirms.
		TFileChooser fc = new TFileChooser(tmp.getRoot().getPath());
		fc.setDialogType(TFileChooser.DialogType.SWING);
		AtomicReference<Integer> opened = later(() -> fc.showDialog(null));
		JFileChooser chooser = waitFor(JFileChooser.class);
		assertEquals(JFileChooser.OPEN_DIALOG, chooser.getDialogType());
		assertEquals(tmp.getRoot(), chooser.getCurrentDirectory());
		// approveSelection on the event thread stands in for pressing the chooser's approve
		// button.
		onEdt(() -> { chooser.setSelectedFile(file); chooser.approveSelection(); return null; });
		assertEquals((Integer)TFileChooser.OK_OPTION, onEdt(opened::get));
		assertEquals(file, fc.getSelectedFile());
		// Saving, cancelled
		fc.setMode(TFileChooser.Mode.SAVE);
		AtomicReference<Integer> cancelled = later(() -> fc.showDialog(null));
		JFileChooser again = waitFor(JFileChooser.class);
		assertEquals(JFileChooser.SAVE_DIALOG, again.getDialogType());
		onEdt(() -> { again.cancelSelection(); return null; });
		assertEquals((Integer)TFileChooser.CANCEL_OPTION, onEdt(cancelled::get));
		// The file picked in the first dialog is not kept after the cancel.
		assertNull(fc.getSelectedFile());
	}

	@Test
	public void awtNeedsAParentInsideAWindow() throws Exception {
		TFileChooser fc = new TFileChooser();
		for (boolean inPanel : new boolean[] {false, true}) {
			try {
				// Both a null parent and a JPanel in no window must throw. onEdt rethrows the
				// exception in the test thread, so the catch sees it.
				onEdt(() -> fc.showDialog(inPanel ? new JPanel() : null));
				fail("shown, in a panel: " + inPanel);
			} catch (IllegalArgumentException expected) {
			}
		}
	}

}
