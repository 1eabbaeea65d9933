/*
 * Base for one view of a MultiViewBrowser: it forwards selection, double-click and path changes to
 * the browser and keeps the selected path, the values leading to the shown location.
 */
package nl.zalrerio.common.multibrowser;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

import nl.zalrerio.common.collections.TreeNode;

public abstract class MVBrowser {

	protected static final String DELETE_ACTION_KEY = "Delete";

	protected MultiViewBrowser browser;
	/**
	 * Above zero while a subclass changes its own state; subclasses check it to skip reacting to
	 * the events this causes.
	 */
	protected int disableInputListeners;

	private List<Object> selectedPath;

	public MVBrowser(MultiViewBrowser browser) {
		this.browser = browser;
		selectedPath = new ArrayList<Object>();
	}

	// Input listeners
	protected void fireItemSelected(Object selection) {
		browser.onItemSelected(selection);
	}

	protected void fireItemDoubleClicked(TreeNode<?> node, Object selection) {
		browser.onItemDoubleClicked(selection);
	}

	protected void fireSelectedPathChanged(List<Object> path) {
		browser.onSelectedPathChanged(path);
	}

	public abstract Icon getIcon();

	public abstract JComponent getComponent();

	protected List<Object> getSelectedPath() {
		// Returns a copy, so callers may edit it and pass it back to setSelectedPath.
		return new LinkedList<Object>(selectedPath);
	}

	public abstract void setRootNode(TreeNode<?> root);

	public abstract void setSelectedValue(Object object, boolean scrollToVisible);

	protected void setSelectedPath(List<Object> path) {
		if (!selectedPath.equals(path)) {
			// A null path never equals the stored one, so it is stored as a new empty list and
			// still fires; a given list is kept, not copied.
			if (path == null) path = new LinkedList<Object>();
			selectedPath = path;

			fireSelectedPathChanged(path);
		}
	}

}
