/*
 * Each test shows a new TTextArea of 5 rows by 20 columns in a frame and sends it key and mouse
 * events on the event thread. The tests check that Ctrl+Z and Ctrl+Y undo and redo per typed
 * character, and what the right-click menu lists. Turning undo off makes the keys do nothing and
 * removes Undo and Redo from the menu. Turning it back on starts an empty history, which also
 * follows a replaced document. Every constructor installs the undo keys and the menu listener.
 */
package nl.zalrerio.common.components;

import static nl.zalrerio.GuiDriver.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.MenuSelectionManager;
import javax.swing.text.PlainDocument;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TTextAreaTest {

	private TTextArea area;

	@Before
	public void showArea() throws Exception {
		area = onEdt(() -> { TTextArea a = new TTextArea(5, 20); JFrame f = new JFrame(); f.add(a); f.pack(); f.setVisible(true); return a; });
	}

	@After
	public void closeWindows() throws Exception {
		// Closes any popup menu still open before the windows are disposed, so the next test
		// starts with no selected menu path.
		onEdt(() -> { MenuSelectionManager.defaultManager().clearSelectedPath(); return null; });
		disposeWindows();
	}

	@Test
	public void ctrlZUndoesAndCtrlYRedoesTyping() throws Exception {
		// Each typed character is its own undo step: "ab" then Ctrl+Z gives "a", again gives "",
		// and Ctrl+Y brings back "a".
		type("ab");
		ctrl(KeyEvent.VK_Z);
		assertEquals("a", area.getText());
		ctrl(KeyEvent.VK_Z);
		assertEquals("", area.getText());
		ctrl(KeyEvent.VK_Y);
		assertEquals("a", area.getText());
	}

	@Test
	public void rightClickShowsTheEditMenu() throws Exception {
		type("ab");
		// After typing, Undo is on and Redo is off. No item is marked "(no icon)", so every item
		// has an icon.
		assertEquals(Arrays.asList("Undo/Undo", "Redo/Redo (off)", "Cut/cut-to-clipboard",
				"Copy/copy-to-clipboard", "Paste/paste-from-clipboard", "Select All/select-all"), menu());
		// With undo off, the menu keeps only the four clipboard and selection items.
		onEdt(() -> { area.setUndoEnabled(false); return null; });
		assertEquals(Arrays.asList("Cut/cut-to-clipboard", "Copy/copy-to-clipboard",
				"Paste/paste-from-clipboard", "Select All/select-all"), menu());
	}

	@Test
	public void undoOffDropsKeysAndOnStartsAFreshHistoryOnTheDocument() throws Exception {
		type("ab");
		onEdt(() -> { area.setUndoEnabled(false); return null; });
		ctrl(KeyEvent.VK_Z);
		assertEquals("ab", area.getText());
		// Turning undo back on starts an empty history, so the earlier "ab" cannot be undone.
		onEdt(() -> { area.setUndoEnabled(true); return null; });
		ctrl(KeyEvent.VK_Z);
		assertEquals("ab", area.getText());
		// A new document is followed too
		onEdt(() -> { area.setDocument(new PlainDocument()); return null; });
		type("c");
		ctrl(KeyEvent.VK_Z);
		assertEquals("", area.getText());
	}

	@Test
	public void everyConstructorInstallsUndo() throws Exception {
		// The text and document constructors are checked, each must bind Ctrl+Z to an action.
		for (TTextArea a : onEdt(() -> new TTextArea[] {new TTextArea("x"), new TTextArea(new PlainDocument())})) {
			Object key = a.getInputMap().get(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK));
			assertNotNull(a.getActionMap().get(key));
			// The context menu's listener too
			assertEquals(area.getMouseListeners().length, a.getMouseListeners().length);
		}
	}

	private void type(String s) throws Exception {
		for (char c : s.toCharArray()) {
			// A KEY_TYPED event carrying the character inserts it through the area's default key
			// handling.
			dispatch(new KeyEvent(area, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
		}
	}

	private void ctrl(int key) throws Exception {
		// A KEY_PRESSED event with the Ctrl mask is resolved through the input map, where the undo
		// keys are bound.
		dispatch(new KeyEvent(area, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, key, KeyEvent.CHAR_UNDEFINED));
	}

	private void dispatch(java.awt.AWTEvent e) throws Exception {
		onEdt(() -> { area.dispatchEvent(e); return null; });
	}

	/** Right-clicks the area and lists the popup's items as "text/action name". */
	private List<String> menu() throws Exception {
		// A MOUSE_CLICKED with the popup flag set and button 3 at (5, 5) stands in for a
		// right-click.
		dispatch(new MouseEvent(area, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3));
		return onEdt(() -> {
			// The open popup is read as the first element of the menu selection path.
			JPopupMenu popup = (JPopupMenu)MenuSelectionManager.defaultManager().getSelectedPath()[0];
			List<String> items = new ArrayList<String>();
			for (Component c : popup.getComponents()) {
				if (c instanceof JMenuItem) {
					JMenuItem m = (JMenuItem)c;
					// Each item is listed as "text/action name", with " (no icon)" and " (off)"
					// appended when they apply.
					items.add(m.getText() + "/" + m.getAction().getValue(Action.NAME)
							+ (m.getIcon() == null ? " (no icon)" : "") + (m.isEnabled() ? "" : " (off)"));
				}
			}
			// The popup is closed here so a later call to menu() finds only its own popup.
			MenuSelectionManager.defaultManager().clearSelectedPath();
			return items;
		});
	}

}
