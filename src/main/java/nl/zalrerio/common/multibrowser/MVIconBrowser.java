/*
 * Shows one folder level of a TreeNode tree as a wrapping grid of ImageButtons. The selected path
 * lists folder values from below the root down to the shown folder; setRootNode walks it, trims
 * elements no longer present and rebuilds buttons for that folder's children, with a back button
 * of null value when the path is not empty. Double-clicking a folder pushes its value and the back
 * button pops one, each followed by one rebuild through fireSelectedPathChanged. The
 * disableInputListeners counter suppresses that rebuild while a change is in progress.
 */
package nl.zalrerio.common.multibrowser;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import nl.zalrerio.common.collections.TreeNode;
import nl.zalrerio.common.internal.Icons;

public class MVIconBrowser extends MVBrowser {

	private static final String PREFIX = "components.multibrowser.MVIconBrowser.";

	private int size;
	private int padding = 1;
	/**
	 * Gap in pixels between buttons, used as both gaps of the FlowLayout.
	 */
	private int spacing = 1;

	private ButtonGroup buttonGroup;
	/**
	 * The buttons currently shown, in display order, with the back button first when present.
	 */
	private List<ImageButton> items;

	/**
	 * Kept so each path change can rebuild the view from the same tree.
	 */
	private TreeNode<?> rootNode;

	private JPanel panel;

	public MVIconBrowser(MultiViewBrowser browser) {
		this(browser, 25);
	}

	public MVIconBrowser(MultiViewBrowser browser, int size) {
		super(browser);

		this.size = size;

		panel = createPanel();

		buttonGroup = new ButtonGroup();
		items = new ArrayList<ImageButton>();

		setThumbSpacing(spacing);
	}

	protected void draw(Graphics2D g, int w, int h) {
		// Bilinear interpolation smooths the scaled thumbnails; the clear is needed because paint
		// is replaced and the panel's own background painting never runs.
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.setBackground(panel.getBackground());
		g.clearRect(0, 0, w, h);
		panel.paintComponents(g);
	}

	protected JPanel createPanel() {
		JPanel panel = new JPanel() {
			public void paint(Graphics graphics) {
				MVIconBrowser.this.draw((Graphics2D)graphics, getWidth(), getHeight());
			}
		};

		FlowLayout layout = new FlowLayout(FlowLayout.LEFT) {
			public Dimension preferredLayoutSize(Container target) {
				// Reports the parent's width and as much height as the rows of buttons need, so
				// rows wrap at the parent's width.
				final Container parent = target.getParent();
				if (parent != null) {
					final int w = parent.getSize().width;
					final int h = parent.getSize().height;

					int cw = 0;
					int ch = 0;
					for (Component c : target.getComponents()) {
						cw = Math.max(cw, c.getPreferredSize().width);
						ch = Math.max(ch, c.getPreferredSize().height);
						// Each child gets the largest size seen so far in the loop, not the final
						// maximum.
						c.setSize(cw, ch);
					}

					int hgap = getHgap();
					int vgap = getVgap();
					// Past this test w is at least cw + 2*hgap, so perRow below is at least 1.
					if (w < cw+hgap*2 || h < ch+vgap*2) { // Containing component is too small
						return super.preferredLayoutSize(target);
					}

					int rows = 0;
					if (cw > 0) {
						int items = target.getComponentCount();

						// Example: width 100, button 27 and gap 1 give perRow = 99/28 = 3; 7
						// buttons then need 3 rows and the height is 1 + 28*3 = 85.
						int perRow = (w-hgap)/(cw+hgap);
						rows = items/perRow + (items%perRow == 0 ? 0 : 1);
					}

					int nh = vgap + (ch+vgap) * rows;

					return new Dimension(w, nh);
				}
				return super.preferredLayoutSize(target);
			}
		};
		panel.setLayout(layout);
		return panel;
	}

	public void clearItems() {
		items.clear();
		// A fresh group, because the old one still holds the removed buttons.
		buttonGroup = new ButtonGroup();
		panel.removeAll();
	}

	public AbstractButton createItem(Object value, Image i) {
		ImageButton newItem = createItemButton(value, i);
		items.add(newItem);
		buttonGroup.add(newItem);
		panel.add(newItem);
		return newItem;
	}

	protected ImageButton createItemButton(Object value, Image i) {
		return new ImageButton(value, i, size, padding);
	}

	public void deselect() {
		if (buttonGroup.getSelection() != null) {
			buttonGroup.getSelection().setSelected(false);
		}
	}

	private void scrollToVisible(JScrollPane scrollPane, AbstractButton item) {
		Rectangle r0 = new Rectangle(item.getBounds());
		Rectangle r1 = panel.getVisibleRect();

		// The item bounds and the visible rect are both in panel coordinates.
		if (r0.y < r1.y) { //Item is above visible rect
			JScrollBar sb = scrollPane.getVerticalScrollBar();
			sb.setValue(r0.y);
			scrollPane.repaint();
		} else if (r0.y+r0.height >= r1.y+r1.height) { //item is below visible rect
			JScrollBar sb = scrollPane.getVerticalScrollBar();
			// Aligns the item's bottom with the view's bottom, e.g. view y 0 height 100 and item y
			// 110 height 27 give 37.
			sb.setValue(r0.y + r0.height - r1.height);
			scrollPane.repaint();
		}
	}

	// Input listeners
	protected void fireItemDoubleClicked(TreeNode<?> node, Object selection) {
		// Only folder values open; other values, and nodes with a null value, go to the browser's
		// double-click handler.
		if (node.getValue() != null && browser.isFolderType(node.getValue().getClass())) {
			// The counter keeps setSelectedPath from rebuilding midway; once it drops back, the
			// explicit fireSelectedPathChanged rebuilds exactly once.
			disableInputListeners++;
			List<Object> path = getSelectedPath();
			path.add(node.getValue());
			setSelectedPath(path);
			setSelectedValue(null, true);
			disableInputListeners--;
			fireSelectedPathChanged(path);
			fireItemSelected(null);
		} else {
			super.fireItemDoubleClicked(node, selection);
		}
	}

	protected void fireSelectedPathChanged(List<Object> path) {
		// Rebuilds the buttons for the current path, relayouts and repaints, then tells the
		// browser; the panel must already have a parent. setRootNode raises the counter, so its
		// own setSelectedPath call does not come back here.
		if (disableInputListeners == 0) {
			setRootNode(rootNode);

			panel.validate();
			panel.getParent().repaint();

			super.fireSelectedPathChanged(path);
		}
	}

	protected boolean calculatePathTo(List<Object> path, TreeNode<?> node, Object value) {
		// Values compare by identity. The matching node's value is not added, so for root R, child
		// A, grandchild B and value v under B the path becomes [R, A, B].
		if (node.getValue() == value) return true;

		for (TreeNode<?> sub : node.getChildren()) {
			if (calculatePathTo(path, sub, value)) {
				path.add(0, node.getValue());
				return true;
			}
		}
		return false;
	}

	protected AbstractButton createNodeItem(final TreeNode<?> node) {
		// A null node makes the back button, whose value is null.
		final Object value = (node != null ? node.getValue() : null);

		Image image = null;
		if (node != null) {
			// Falls back to the folder image for nodes with children and the file image otherwise.
			image = browser.getImageFor(value);
			if (image == null) {
				if (node.getChildCount() > 0) {
					image = browser.getFolderImage();
				} else {
					image = browser.getFileImage();
				}
			}
		} else { //Add backwards button
			image = Icons.get("components.multibrowser.MultiViewBrowser.backImage").getImage();
		}

		final AbstractButton item = createItem(value, image);
		item.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				if (event.getButton() == MouseEvent.BUTTON1 && event.getClickCount() >= 2) {
					if (node != null) {
						fireItemDoubleClicked(node, value);
					} else {
						// The back button drops the last folder and rebuilds once, as in
						// fireItemDoubleClicked; at the top level it does nothing.
						List<Object> path = getSelectedPath();
						if (path.size() > 0) {
							disableInputListeners++;
							path.remove(path.size()-1);
							setSelectedPath(path);
							setSelectedValue(null, true);
							disableInputListeners--;
							fireSelectedPathChanged(path);
							fireItemSelected(null);
						}
					}
				}
			}
		});
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				item.requestFocus();
				fireItemSelected(value);
			}
		});
		// Only real items react to Delete; the back button has no value to delete.
		if (node != null) {
			item.addKeyListener(new KeyListener() {
				@Override
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_DELETE) {
						browser.delete(value);
					}
				}

				@Override
				public void keyReleased(KeyEvent e) {
				}

				@Override
				public void keyTyped(KeyEvent e) {
				}
			});
		}
		return item;
	}

	protected Object getSelectedValue() {
		for (ImageButton item : items) {
			// The back button's value is null, so selecting it reads the same as no selection.
			if (item.isSelected()) return item.getValue();
		}
		return null;
	}

	public JComponent getComponent() {
		return panel;
	}

	public int getThumbSize() {
		return this.size;
	}

	public int getThumbSpacing() {
		return this.spacing;
	}

	public int getThumbPadding() {
		return this.padding;
	}

	public List<ImageButton> getItems() {
		return items;
	}

	@Override
	public Icon getIcon() {
		return Icons.get(PREFIX + "icon");
	}

	public void setThumbSize(int s) {
		// Existing buttons are resized here; buttons made later get the new size through
		// createItemButton.
		size = s;
		for (ImageButton button : items) {
			button.setThumbSize(size);
			button.setSize(button.getPreferredSize());
		}
		panel.validate();
	}

	public void setThumbSpacing(int s) {
		spacing = s;
		if (panel.getLayout() instanceof FlowLayout) {
			FlowLayout layout = (FlowLayout)panel.getLayout();
			layout.setHgap(spacing);
			layout.setVgap(spacing);
		}
		panel.validate();
	}

	@Override
	public void setRootNode(TreeNode<?> root) {
		// Raised for the whole rebuild so setSelectedPath below does not start another one. The
		// root must not be null.
		disableInputListeners++;
		rootNode = root;

		List<Object> path = getSelectedPath();
		int index;
		// Follows the path down by identity, stopping at the first value not among the current
		// folder's children; afterwards root is the deepest folder reached.
		for (index = 0; index < path.size(); index++) {
			boolean found = false;
			for (TreeNode<?> sub : root.getChildren()) {
				if (sub.getValue() == path.get(index)) {
					root = sub;
					found = true;
					break;
				}
			}
			if (!found) break;
		}
		// Example: path [A, B, C] where B is no longer under A stops at index 1 and is cut to [A].
		while (index < path.size()) { //Remove invalid path elements
			path.remove(path.size()-1);
		}
		setSelectedPath(path);

		// Read before clearItems discards the buttons that hold the selection.
		Object selected = getSelectedValue();

		clearItems();

		boolean found = false;

		if (path.size() > 0) { //Add backwards button if needed
			createNodeItem(null);
		}

		for (TreeNode<?> node : root.getChildren()) {
			createNodeItem(node);
		}

		for (ImageButton item : getItems()) {
			// Reselects by identity the button that had the selected value, if the new folder
			// still shows it.
			if (selected != null && item.getValue() == selected) {
				item.setSelected(true);
				found = true;
			}
		}

		disableInputListeners--;

		// Fired after the counter drops, telling the browser the selection was lost.
		if (!found) {
			fireItemSelected(null);
		}
	}

	@Override
	public void setSelectedValue(Object value, boolean scrollToVisible) {
		// Asking for the value already selected, by identity, does nothing.
		if (getSelectedValue() == value) {
			return;
		}

		if (value != null) {
			disableInputListeners++;

			List<Object> path = new LinkedList<Object>();
			// The root's own value has no shown folder, so it leaves the path as it is.
			if (calculatePathTo(path, rootNode, value) && !path.isEmpty()) {
				// Example: v reached through R, A, B gives [R, A, B], trimmed here to the folders
				// [A, B].
				path.remove(0);
				setSelectedPath(path);
			}

			disableInputListeners--;
			// Runs whether or not the value was found, with the stored path; the buttons of the
			// value's folder only exist after this rebuild.
			fireSelectedPathChanged(getSelectedPath());

			// Select component and fire input listeners
			for (ImageButton item : getItems()) {
				// Matches by identity or equals; if no button matches, nothing is selected and no
				// selection is fired.
				if (value == item.getValue() || (value != null && value.equals(item.getValue()))) {
					item.setSelected(true);

					if (scrollToVisible) {
						scrollToVisible(browser.getScrollPane(), item);
					}

					fireItemSelected(item.getValue());

					break;
				}
			}
		} else {
			deselect();
			fireItemSelected(null);
		}
	}

}
