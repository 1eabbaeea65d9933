/*
 * Extends a Swing text area with undo and redo, bound to Ctrl+Z and Ctrl+Y, and a right-click menu
 * for undo, redo, cut, copy, paste and select all. One UndoManager listens to the current document
 * while undo is enabled; setUndoEnabled creates or drops it together with the key bindings, and
 * setDocument moves its listener to a new document. The undo and redo actions report themselves
 * enabled only when the manager can act, and the menu is rebuilt on each right click so its items
 * show that state.
 */
package nl.zalrerio.common.components;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.undo.UndoManager;

import nl.zalrerio.common.internal.Icons;
import nl.zalrerio.common.internal.Text;

public class TTextArea extends JTextArea {

    private static final String PREFIX = "components.TTextArea.";
    
	private static final String UNDO_ACTION_ID = "undo";
	private static final String REDO_ACTION_ID = "redo";

	private UndoManager undoManager;
	
	/**
	 * Starts false so the constructor's setUndoEnabled(true) passes the change check.
	 */
	private boolean isUndoEnabled;
	
	//Constructors	
	public TTextArea() {
		this(null, "", 0, 0);
	}
	public TTextArea(Document doc) {
		this(doc, null, 0, 0);
	}
	public TTextArea(String text) {
		this(null, text, 0, 0);
	}
	public TTextArea(int rows, int columns) {
		this(null, "", rows, columns);
	}
	public TTextArea(String text, int rows, int columns) {
		this(null, text, rows, columns);
	}
	public TTextArea(Document doc, String text, int rows, int columns) {
		super(doc, text, rows, columns);
		
		// Runs after the superclass constructor, so any initial text is already in place before
		// the manager listens and cannot be undone.
		setUndoEnabled(true);
		installContextMenu();
	}
	
	//Functions
	protected void installKeyboardShortcuts() {
		InputMap im = this.getInputMap(JComponent.WHEN_FOCUSED);
		ActionMap am = this.getActionMap();

		//Undo
		im.put(KeyStroke.getKeyStroke('Z', InputEvent.CTRL_DOWN_MASK), UNDO_ACTION_ID);
		am.put(UNDO_ACTION_ID, new UndoAction());
		//Redo
		im.put(KeyStroke.getKeyStroke('Y', InputEvent.CTRL_DOWN_MASK), REDO_ACTION_ID);
		am.put(REDO_ACTION_ID, new RedoAction());
	}
	
	protected void uninstallKeyboardShortcuts() {
		InputMap im = this.getInputMap(JComponent.WHEN_FOCUSED);
		ActionMap am = this.getActionMap();
		
		im.remove(KeyStroke.getKeyStroke('Z', InputEvent.CTRL_DOWN_MASK));
		im.remove(KeyStroke.getKeyStroke('Y', InputEvent.CTRL_DOWN_MASK));
		
		am.remove(UNDO_ACTION_ID);
		am.remove(REDO_ACTION_ID);
	}

	protected void installContextMenu() {
		this.addMouseListener(new MouseAdapter() {			
			@Override
			public void mouseClicked(MouseEvent evt) {
				// Built anew on every right click, so each item takes its action's current enabled
				// state and the undo items appear only while undo is enabled.
				if (evt.getButton() == MouseEvent.BUTTON3) {
					ActionMap am = TTextArea.this.getActionMap();
					JPopupMenu contextMenu = new JPopupMenu();
					
					if (isUndoEnabled()) {
						JMenuItem undoMI = new JMenuItem(am.get(UNDO_ACTION_ID));
						JMenuItem redoMI = new JMenuItem(am.get(REDO_ACTION_ID));
						contextMenu.add(undoMI);
						contextMenu.add(redoMI);
						contextMenu.addSeparator();
					}
					
					// Reuses the editor kit's actions from the action map, with localized names
					// and icons.
					JMenuItem cutMI = new JMenuItem(am.get(DefaultEditorKit.cutAction));
					cutMI.setText(Text.get(PREFIX+"cut"));
					cutMI.setIcon(Icons.get(PREFIX+"cutImage"));
					JMenuItem copyMI = new JMenuItem(am.get(DefaultEditorKit.copyAction));
					copyMI.setText(Text.get(PREFIX+"copy"));
					copyMI.setIcon(Icons.get(PREFIX+"copyImage"));
					JMenuItem pasteMI = new JMenuItem(am.get(DefaultEditorKit.pasteAction));
					pasteMI.setText(Text.get(PREFIX+"paste"));
					pasteMI.setIcon(Icons.get(PREFIX+"pasteImage"));
					contextMenu.add(cutMI);
					contextMenu.add(copyMI);
					contextMenu.add(pasteMI);					
					contextMenu.addSeparator();

					JMenuItem selectAllMI = new JMenuItem(am.get(DefaultEditorKit.selectAllAction));
					selectAllMI.setText(Text.get(PREFIX+"selectAll"));
					selectAllMI.setIcon(Icons.get(PREFIX+"selectAllImage"));
					contextMenu.add(selectAllMI);
					
					contextMenu.show(TTextArea.this, evt.getX(), evt.getY());
				}
			}			
		});
	}
	
	//Getters	
	public boolean isUndoEnabled() {
		return isUndoEnabled;
	}
	
	//Setter	
	@Override
	public void setDocument(Document document) {
		Document oldDocument = getDocument();
		if (oldDocument != null) {
			// Detached so edits on the old document no longer reach the manager.
			oldDocument.removeUndoableEditListener(undoManager);
		}
		
		super.setDocument(document);
		
		// With undo off there is no manager, so the new document gets no listener.
		if (isUndoEnabled()) {
			// The old document's edits can't be undone on the new one.
			undoManager.discardAllEdits();
			document.addUndoableEditListener(undoManager);
		}
	}
	
	public void setUndoEnabled(boolean ue) {
		// Repeating the current value changes nothing.
		if (isUndoEnabled != ue) {
			isUndoEnabled = ue;
			
			getDocument().removeUndoableEditListener(undoManager);
			if (isUndoEnabled) {
				// A fresh manager each time undo is turned on, so history from before a disable is
				// lost.
				undoManager = new UndoManager();
				getDocument().addUndoableEditListener(undoManager);
				installKeyboardShortcuts();
			} else {
				undoManager = null;
				uninstallKeyboardShortcuts();
			}
		}
	}
	
	private class UndoAction extends AbstractAction {
		public UndoAction() {
			putValue(AbstractAction.NAME, Text.get(PREFIX+"undo"));
			putValue(AbstractAction.SMALL_ICON, Icons.get(PREFIX+"undoImage"));
		}
		
		@Override
		public boolean isEnabled() {
			// Computed on each call rather than stored, so it follows the manager's state; false
			// once undo is off and the manager is gone.
			if (undoManager != null && undoManager.canUndo()) {
				return true;
			}			
			return false;
		}
		
		@Override
		public void actionPerformed(ActionEvent evt) {
			// Checked again because UndoManager.undo throws CannotUndoException when nothing is
			// left to undo.
			if (undoManager.canUndo()) {
				undoManager.undo();
			}			
		}		
	}
	
	private class RedoAction extends AbstractAction {
		public RedoAction() {
			putValue(AbstractAction.NAME, Text.get(PREFIX+"redo"));
			putValue(AbstractAction.SMALL_ICON, Icons.get(PREFIX+"redoImage"));
		}
		
		@Override
		public boolean isEnabled() {
			if (undoManager != null && undoManager.canRedo()) {
				return true;
			}			
			return false;
		}
		
		@Override
		public void actionPerformed(ActionEvent evt) {
			// Checked again because UndoManager.redo throws CannotRedoException when nothing is
			// left to redo.
			if (undoManager.canRedo()) {
				undoManager.redo();
			}			
		}		
	}
	
}
