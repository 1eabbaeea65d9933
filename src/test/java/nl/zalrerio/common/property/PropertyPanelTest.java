/*
 * Drives a PropertyPanel in a real frame through synthetic mouse presses and editor text, and
 * checks what reaches the PropertyModel as listener events. showPanel builds the same model before
 * each test, so the row numbers in the tests follow its layout, and expanding group g inserts rows
 * that shift those below it. All Swing work goes through onEdt, and closeWindows disposes the
 * frame afterwards.
 */
package nl.zalrerio.common.property;

import static nl.zalrerio.GuiDriver.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.plaf.ColorUIResource;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import nl.zalrerio.common.property.editor.ColorPropertyEditor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PropertyPanelTest {

	private final PropertyModel model = new PropertyModel();
	private final List<String> events = new ArrayList<String>();
	private PropertyTable table;

	@Before
	public void showPanel() throws Exception {
		// Rows: 0 s, 1 i, 2 f, 3 b, 4 c, 5 group g (sub, with deep), 6 u
		model.addProperty("s", "Name", "x", String.class);
		model.addProperty("i", "Count", 3, Integer.class);
		model.addProperty("f", "Scale", 1.5f, Float.class);
		model.addProperty("b", "Visible", false, Boolean.class);
		model.addProperty("c", "Colour", Color.RED, Color.class);
		model.addGroup("g", "Group");
		model.addGroup("g", "sub", "Sub");
		model.getGroup("g").addToGroup("sub", "deep", "Deep", "d", String.class);
		model.addProperty("u", "UI colour", new ColorUIResource(Color.BLUE), ColorUIResource.class);
		// Each change is logged as name=newValue, so the tests can check both which edits fired
		// and in what order.
		model.addPropertyListener(e -> events.add(e.getPropertyName() + "=" + e.getNewValue()));
		table = onEdt(() -> {
			PropertyPanel panel = new PropertyPanel();
			panel.setModel(model);
			JFrame f = new JFrame(); f.add(panel); f.pack(); f.setVisible(true);
			return panel.getPropertyTable();
		});
	}

	@After
	public void closeWindows() throws Exception {
		disposeWindows();
	}

	@Test
	public void groupsExpandAndNestedEditsReachTheModel() throws Exception {
		// Five properties, group g and u make seven rows while g is collapsed.
		assertEquals(7, table.getRowCount());
		// Pressing g's name opens it and adds sub, and pressing sub, now row 6, adds deep: 7 + 2 =
		// 9.
		press(5, 0);
		press(6, 0);
		assertEquals(9, table.getRowCount());
		assertEquals("Deep", table.getValueAt(7, 0));
		edit(7, "e");
		assertEquals(Arrays.asList("deep=e"), events);
		// Closing g also hides sub and deep, so u moves back to row 6.
		press(5, 0);
		assertEquals("UI colour", table.getValueAt(6, 0));
	}

	@Test
	public void valuesAreEditedInPlaceByType() throws Exception {
		edit(0, "y");
		edit(1, "42");
		edit(1, "4x"); // reverts: no event
		edit(2, "2.5");
		// An empty text leaves 2.5 in place, and no second f event is logged.
		edit(2, "");
		press(3, 1);
		// The checkbox is the editor itself, so one click turns false into true.
		onEdt(() -> { ((JCheckBox)table.getEditorComponent()).doClick(); return null; });
		press(4, 1);
		onEdt(() -> {
			// The first text field found inside the colour editor is the one that takes a hex
			// value.
			JTextField hex = find(table.getEditorComponent(), JTextField.class, t -> true);
			hex.setText("#00FF00");
			hex.postActionEvent();
			return null;
		});
		assertEquals(Arrays.asList("s=y", "i=42", "f=2.5", "b=true", "c=" + Color.GREEN), events);
		// Values keep their declared types, an Integer and a Float, not the strings typed.
		assertEquals(42, model.getProperty("i").getValue());
		assertEquals(2.5f, model.getProperty("f").getValue());
	}

	@Test
	public void perIdEditorsWinThenByClassAndOnlyValuesEdit() throws Exception {
		TableCellRenderer renderer = new DefaultTableCellRenderer();
		TableCellEditor editor = new DefaultCellEditor(new JTextField());
		model.setRenderer("c", renderer);
		model.setEditor("c", editor);
		// A renderer and editor set for id c are preferred over the ones chosen by the Color
		// class.
		assertSame(renderer, table.getCellRenderer(4, 1));
		assertSame(editor, table.getCellEditor(4, 1));
		// A subclass of Color gets Color's
		assertTrue(table.getCellRenderer(6, 1) instanceof ColorPropertyEditor);
		assertTrue(table.getCellEditor(6, 1) instanceof ColorPropertyEditor);
		// Names, groups and read-only values are not edited, and a group's value does not expand it
		model.getProperty("s").setEditable(false);
		// A name cell, group g's value cell and the value of s, now read-only, are pressed in
		// turn, and none may start an editor.
		for (int[] cell : new int[][] {{1, 0}, {5, 1}, {0, 1}}) {
			press(cell[0], cell[1]);
			assertFalse(Arrays.toString(cell), table.isEditing());
		}
		// Still seven rows, so pressing g's value cell did not expand it.
		assertEquals(7, table.getRowCount());
	}

	private void press(int row, int col) throws Exception {
		onEdt(() -> {
			Rectangle r = table.getCellRect(row, col, false);
			// The press lands 3 pixels inside the cell's top-left corner, so it hits the cell
			// rather than its border.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
					r.x + 3, r.y + 3, 1, false, MouseEvent.BUTTON1));
			return null;
		});
	}

	/** Clicks the value, types the text and presses Enter. */
	private void edit(int row, String text) throws Exception {
		press(row, 1);
		onEdt(() -> {
			// Relies on the press having started a text-field editor; any other editor fails this
			// cast.
			JTextField field = (JTextField)table.getEditorComponent();
			field.setText(text);
			// Firing the action event acts like Enter and commits the edit.
			field.postActionEvent();
			return null;
		});
	}

}
