/*
 * Shows the whole TreeNode tree in a JTree with a hidden root and every row expanded. User
 * selection changes go through setSelectedValue, which records the selected path as the user
 * objects below the root down to the selected value and tells the browser. The
 * disableInputListeners counter is raised around each change the class makes itself, so the tree's
 * selection listener ignores those. The Delete key runs the browser's delete action.
 */
package nl.zalrerio.common.multibrowser;

import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import nl.zalrerio.common.collections.TreeNode;
import nl.zalrerio.common.components.BasicTreeModel;
import nl.zalrerio.common.components.GuiUtil;
import nl.zalrerio.common.components.IconTreeCellRenderer;
import nl.zalrerio.common.internal.Icons;

public class MVListBrowser extends MVBrowser {

	private static final String PREFIX = "components.multibrowser.MVListBrowser.";

	private JTree tree;

	public MVListBrowser(MultiViewBrowser browser) {
		this(browser, new JTree());
	}

	public MVListBrowser(MultiViewBrowser browser, JTree tree) {
		super(browser);

		this.tree = tree;
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setExpandsSelectedPaths(true);
		tree.setScrollsOnExpand(true);
		tree.setAutoscrolls(true);
		tree.setBorder(new EmptyBorder(5,5,5,5));
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				// A user change is routed through setSelectedValue to record the path and notify
				// the browser.
				if (disableInputListeners == 0) {
					tree.requestFocus();
					Object value = getSelectedValue();
					setSelectedValue(value, false);
				}
			}
		});
		tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				if (event.getButton() == MouseEvent.BUTTON1 && event.getClickCount() >= 2) {
					MVListBrowser.this.browser.onItemDoubleClicked(getSelectedValue());
				}
			}
		});
		tree.setCellRenderer(new IconTreeCellRenderer() {

			@Override
			public Image getImageFor(Object object) {
				Image image = browser.getImageFor(object);
				if (object != null) {
					Class<?> c = object.getClass();
					// Folder types always show the folder image, in place of whatever the browser
					// returns.
					if (browser.isFolderType(c)) {
						image = Icons.get("components.multibrowser.MultiViewBrowser.folderImage").getImage();
					}
				}
				return image;
			}

			@Override
			public String getLabelFor(Object object) {
				return browser.getLabelFor(object);
			}
		});

		tree.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), DELETE_ACTION_KEY);
		tree.getActionMap().put(DELETE_ACTION_KEY, browser.getDeleteAction());
	}

	protected Object getSelectedValue() {
		Object node = tree.getLastSelectedPathComponent();
		Object select = null;
		// Nodes of any other type yield null.
		if (node instanceof DefaultMutableTreeNode) {
			select = ((DefaultMutableTreeNode)node).getUserObject();
		}
		return select;
	}

	public JTree getTree() {
		return tree;
	}

	@Override
	public JComponent getComponent() {
		return tree;
	}

	@Override
	public Icon getIcon() {
		return Icons.get(PREFIX + "icon");
	}

	@Override
	public void setRootNode(TreeNode<?> root) {
		disableInputListeners++;
		Object selected = getSelectedValue();

		tree.setModel(new BasicTreeModel(root));

		// getRowCount is read on every pass and grows as rows expand, so nested rows are expanded
		// too.
		for (int n = 0; n < tree.getRowCount(); n++) {
			tree.expandRow(n);
		}

		// Keeps the old selection only if the new root reports containing it; both branches bring
		// the counter back to its starting value.
		if (root.contains(selected)) {
			setSelectedValue(selected, true);
			disableInputListeners--;
		} else {
			disableInputListeners--;
			setSelectedValue(null, true);
		}
	}

	@Override
	public void setSelectedValue(Object value, boolean scrollToVisible) {
		disableInputListeners++;
		if (value == null) {
			tree.getSelectionModel().clearSelection();
			fireItemSelected(null);
		} else {
			List<Object> path = GuiUtil.getTreePathForObject(tree.getModel(), tree.getModel().getRoot(), value);
			// The first element is skipped as the root; a null or single-element path leaves an
			// empty selected path. Example: [root, nA, nB] gives [A, B], so unlike MVIconBrowser
			// the selected value itself is the last element.
			if (path != null && path.size() > 1) {
				List<Object> nodePath = new LinkedList<Object>();
				Iterator<Object> iterator = path.iterator();
				iterator.next(); //root
				while (iterator.hasNext()) {
					// Assumes every node below the root is a DefaultMutableTreeNode.
					nodePath.add(((DefaultMutableTreeNode)iterator.next()).getUserObject());
				}
				setSelectedPath(nodePath);
			} else {
				setSelectedPath(null);
			}
			if (path != null) {
				// setSelectionPath triggers the tree's selection listener, which the raised
				// counter makes ignore the change.
				tree.setSelectionPath(new TreePath(path.toArray()));
				tree.scrollPathToVisible(tree.getSelectionPath());
				fireItemSelected(value);
			} else {
				tree.getSelectionModel().clearSelection();
				fireItemSelected(null);
			}
		}
		disableInputListeners--;
	}

}
