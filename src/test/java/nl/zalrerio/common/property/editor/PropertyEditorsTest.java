/*
 * Exercises the cell editors and renderers of the property editor package one at a time, mostly
 * outside a real table. Text-based editors are driven through typed, which sets the editor
 * component's text and reads getCellEditorValue back. Popup editors are opened through later,
 * while waitFor finds their dialog on the test thread and the test answers it. closeWindows
 * disposes any dialog a test leaves open.
 */
package nl.zalrerio.common.property.editor;

import static nl.zalrerio.GuiDriver.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertyEditorsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeWindows() throws Exception {
		disposeWindows();
	}

	/** Starts editing value, types text and gives what the editor reports. */
	private static Object typed(DefaultCellEditor editor, Object value, String text) throws Exception {
		return onEdt(() -> {
			((JTextField)editor.getTableCellEditorComponent(new JTable(), value, false, 0, 1)).setText(text);
			return editor.getCellEditorValue();
		});
	}

	@Test
	public void rangedEditorsKeepToTheirRange() throws Exception {
		RangedIntPropertyEditor ints = new RangedIntPropertyEditor(new JTextField(), 0, 10);
		// The bounds are inclusive: 10 is kept, while 11 and -1 lie outside 0..10 and give back
		// the starting 5.
		assertEquals(10, typed(ints, 5, "10"));
		assertEquals(5, typed(ints, 5, "11"));
		assertEquals(5, typed(ints, 5, "-1"));
		RangedFloatPropertyEditor floats = new RangedFloatPropertyEditor(new JTextField(), 0f, 1f);
		// 0 is the lower bound and is taken, while 1.5 lies above 1 and NaN is in no range, so
		// both give .5.
		assertEquals(0f, typed(floats, .5f, "0"));
		assertEquals(.5f, typed(floats, .5f, "1.5"));
		assertEquals(.5f, typed(floats, .5f, "NaN"));
	}

	@Test
	public void directoryEditorBrowsesForAFolder() throws Exception {
		DirectoryPropertyEditor editor = new DirectoryPropertyEditor(new JTextField());
		// The browse button is found inside the editor component built for the start value /start.
		JButton browse = onEdt(() -> find(editor.getTableCellEditorComponent(new JTable(), "/start", false, 0, 1),
				JButton.class, b -> true));
		// The click is queued through later, so the test thread can go on to wait for the chooser
		// it opens.
		later(() -> { browse.doClick(); return null; });
		JFileChooser picked = waitFor(JFileChooser.class);
		assertEquals(JFileChooser.DIRECTORIES_ONLY, picked.getFileSelectionMode());
		onEdt(() -> { picked.setSelectedFile(tmp.getRoot()); picked.approveSelection(); return null; });
		// Approving sets the editor value to the chosen folder's absolute path.
		assertEquals(tmp.getRoot().getAbsolutePath(), onEdt(editor::getCellEditorValue));
		// Cancel gives the value editing began with
		AtomicReference<Object> cancelled = later(() -> editor.showBrowsePopup("/other"));
		JFileChooser again = waitFor(JFileChooser.class);
		onEdt(() -> { again.cancelSelection(); return null; });
		assertEquals("/start", onEdt(cancelled::get));
	}

	@Test
	public void multiLineEditorUsesATextAreaPopup() throws Exception {
		MultiLineStringPropertyEditor editor = new MultiLineStringPropertyEditor(new JTextField());
		// later keeps the popup's result in the AtomicReference, which is read on the EDT only
		// after the dialog is answered.
		AtomicReference<Object> ok = later(() -> editor.showBrowsePopup("one\ntwo"));
		JTextArea area = waitFor(JTextArea.class);
		assertEquals("one\ntwo", area.getText());
		onEdt(() -> { area.setText("three"); return null; });
		// OK returns the area's new text.
		click("OK");
		assertEquals("three", onEdt(ok::get));
		AtomicReference<Object> cancelled = later(() -> editor.showBrowsePopup("one"));
		JTextArea again = waitFor(JTextArea.class);
		onEdt(() -> { again.setText("dropped"); return null; });
		// Cancel drops the typed text and gives back the text passed in.
		click("Cancel");
		assertEquals("one", onEdt(cancelled::get));
	}

	@Test
	public void comboEditorPicksOnOneClick() throws Exception {
		JComboBox<String> combo = new JComboBox<String>(new String[] {"a", "b", "c"});
		JTable table = new JTable(new Object[][] {{"b"}}, new Object[] {"v"});
		table.setDefaultEditor(Object.class, new ComboPropertyEditor(combo));
		// The event has click count 1, so a single press must be enough to start editing.
		assertTrue(onEdt(() -> table.editCellAt(0, 0, new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false))));
		// The combo starts at the cell's value, b.
		assertEquals("b", combo.getSelectedItem());
		onEdt(() -> { combo.setSelectedItem("c"); return null; });
		// Selecting an item commits it to the table at once, without Enter.
		assertEquals("c", table.getValueAt(0, 0));
	}

	@Test
	public void timestampsShowAsDatesOrUndefined() {
		TimestampRenderer renderer = new TimestampRenderer();
		long time = 1000000000000L;
		// The label is the default date format of that time, so the check holds in any locale.
		assertEquals(DateFormat.getDateInstance().format(new Date(time)), renderer.getLabelFor(time));
		// Zero counts as no time set, and null gives an empty label.
		assertEquals("undefined", renderer.getLabelFor(0L));
		assertEquals("", renderer.getLabelFor(null));
	}

	@Test
	public void colourEditorValueIsTheCellsColour() throws Exception {
		ColorPropertyEditor editor = new ColorPropertyEditor();
		JTable table = new JTable();
		onEdt(() -> editor.getTableCellEditorComponent(table, Color.RED, false, 0, 1));
		assertEquals(Color.RED, editor.getCellEditorValue());
		onEdt(() -> editor.getTableCellEditorComponent(table, "not a colour", false, 0, 1));
		// A value that is not a Color gives white.
		assertEquals(Color.WHITE, editor.getCellEditorValue());
		// Rendering row A, then editing row B
		onEdt(() -> editor.getTableCellRendererComponent(table, Color.GREEN, false, false, 0, 1));
		onEdt(() -> editor.getTableCellEditorComponent(table, Color.BLUE, false, 1, 1));
		assertEquals(Color.BLUE, editor.getCellEditorValue());
	}

}
