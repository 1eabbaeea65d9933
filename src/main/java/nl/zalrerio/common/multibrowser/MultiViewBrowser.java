/*
 * Shows a filtered, sorted tree of items that subclasses supply, with a filter combo box, one
 * toggle button per view and a scroll pane that holds whichever view is active. update() rebuilds
 * the tree with the current filter, hands it to the active view and then restores the selection.
 * The disableInputListeners counter is shared state that blocks re-entrant updates and
 * combo-driven filter changes while the component changes itself. The selected value is kept in
 * model, and registered ActionListeners are told when it changes.
 */
package nl.zalrerio.common.multibrowser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.border.EmptyBorder;

import nl.zalrerio.common.collections.TreeNode;
import nl.zalrerio.common.components.BigPopupCombo;
import nl.zalrerio.common.components.DirectTextField;
import nl.zalrerio.common.components.StringSortedListModel;
import nl.zalrerio.common.components.TextChangeListener;
import nl.zalrerio.common.internal.Icons;
import nl.zalrerio.common.internal.Text;

/**
 * A combined hierarchy/list browser component with multiple view methods.
 */
public abstract class MultiViewBrowser extends JPanel {

	/**
	 * Prefix for the keys looked up through Text and Icons, for example PREFIX+"filter" for the
	 * filter label.
	 */
	private static final String PREFIX = "components.multibrowser.MultiViewBrowser.";
	
	/**
	 * Always stored in lower case and never null: setFilter lowercases its input and maps null to
	 * "".
	 */
	private String filter;
	/**
	 * Counts nested suppressions rather than holding a flag, so overlapping increments and
	 * decrements stay balanced. While it is above zero, update() returns at once and the combo
	 * listener ignores events.
	 */
	private int disableInputListeners;
	/**
	 * Holds the selected value. It is compared by identity in onItemSelected and setSelectedValue.
	 */
	private Object model;
	private LinkedList<ActionListener> actionListeners;
	private List<MVBrowser> views;
	private MVBrowser activeView;
	private List<ViewButton> viewButtons;
	private JScrollPane scrollPane;
	private Action deleteAction;
	private Set<Class<?>> folderTypes;
	
	private JComponent topPanel;
	private JComboBox filterField;
	private JPanel viewButtonPanel;
	
	//--- Constructors ----------------------------------------------------------------------------
	
	public MultiViewBrowser(boolean doUpdate) {
		// The collections are created before createTopPanel and createViews run, because
		// updateViews fills viewButtons and reads views.
		actionListeners = new LinkedList<ActionListener>();
		views = new LinkedList<MVBrowser>();
		viewButtons = new LinkedList<ViewButton>();
		
		filter = "";
		folderTypes = new HashSet<Class<?>>();
		addFolderType(MVFolder.class);
		
		// isEnabled is computed from the current selection on every call instead of being stored
		// through setEnabled.
		deleteAction = new AbstractAction() {
			public boolean isEnabled() {
				if (getSelectedValue() != null) {
					return true;
				}
				return false;
			}
			
			public void actionPerformed(ActionEvent event) {
				delete(getSelectedValue());
			}
		};
		
		// The top panel must exist before createViews, because addView calls updateViews, which
		// uses viewButtonPanel.
		topPanel = createTopPanel();
		
		scrollPane = new JScrollPane();
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		
		setLayout(new BorderLayout());
		add(topPanel, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);
		
		// Adding the first view sets activeView, which update() needs.
		createViews();
		
		// Passing false lets a subclass call update() itself once its own fields are set.
		// Otherwise the abstract data methods run from this constructor before the subclass field
		// initializers have run.
		if (doUpdate) update();
	}
	
	//--- Operations ------------------------------------------------------------------------------
	
	protected void createViews() {
		addView(new MVListBrowser(this));
		addView(new MVIconBrowser(this));
	}
	
	protected JComponent createTopPanel() {
		JLabel filterLabel = new JLabel(Text.get(PREFIX+"filter"));
		filterField = new BigPopupCombo(200);
		filterField.setPreferredSize(new Dimension(70, 20));
		filterField.setEditable(true);
		
		final DirectTextField editorComponent = new DirectTextField();
		final ActionListener comboListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Ignores the events fired when setFilter or update set the combo's selection from
				// code.
				if (disableInputListeners == 0) {
					// An editable combo filters on the typed text. A non-editable one uses the
					// chosen item's text, and null becomes "".
					if (filterField.isEditable()) {
						setFilter(editorComponent.getText());
					} else {
						Object object = filterField.getSelectedItem();
						setFilter(object != null ? object.toString() : "");
					}
				}
			}
		};
		editorComponent.setBorder(null);
		editorComponent.addTextChangeListener(new TextChangeListener() {
			public void textChanged(Object source, String newText) {
				// Filtering can call setSelectedItem on the combo, which resets the editor text
				// and moves the caret. The old caret position is restored, clamped to the new text
				// length: for example, caret 5 in a text now 3 long goes to 3.
				int pos = editorComponent.getCaretPosition();
				comboListener.actionPerformed(new ActionEvent(source, 0, newText));
				editorComponent.setCaretPosition(Math.min(pos, editorComponent.getText().length()));
			}			
		});
		filterField.setEditor(new ComboBoxEditor() {
			// The editor's own action events are dropped, so filtering is driven only by the text
			// change listener and the combo's listener.
			public void addActionListener(ActionListener l) {
				//Do nothing
			}
			public void removeActionListener(ActionListener l) {
				//Do nothing
			}

			public Component getEditorComponent() {
				return editorComponent;
			}

			public void selectAll() {
				editorComponent.selectAll();
			}

			public Object getItem() {
				return editorComponent.getText();
			}

			public void setItem(Object anObject) {
				editorComponent.setUndoEnabled(false);
				editorComponent.setText(anObject == null ? "" : anObject.toString());
				editorComponent.setUndoEnabled(true);
			}
		});
		filterField.addActionListener(comboListener);

		viewButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		viewButtonPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		
		JPanel toolBar = new JPanel();
		toolBar.setBorder(new EmptyBorder(5, 5, 5, 5));
		toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.X_AXIS));
		
		toolBar.add(filterLabel);
		toolBar.add(Box.createHorizontalStrut(5));
		toolBar.add(Box.createHorizontalGlue());
		toolBar.add(filterField);
		toolBar.add(Box.createHorizontalStrut(5));
		toolBar.add(viewButtonPanel);
				
		return toolBar;
	}
	
	/**
	 * Matching is by exact Class equality, so a subclass of a registered type does not count
	 * unless it is added itself.
	 */
	public void addFolderType(Class<?> c) {
		folderTypes.add(c);
	}
	
	public void removeFolderType(Class<?> c) {
		folderTypes.remove(c);
	}
	
	public void update() {
		// Guards against re-entry from the view and combo callbacks that the steps below trigger.
		if (disableInputListeners > 0) {
			return;
		}
		disableInputListeners++;
		
		// The old view component is detached before the new tree is built. A viewport is created
		// if the scroll pane has none.
		if (scrollPane.getViewport() != null) {
			scrollPane.getViewport().setView(null);
			scrollPane.getViewport().removeAll();
		} else {
			scrollPane.setViewport(new JViewport());
		}
		
		TreeNode<?> data = sortData(createFilteredData(filter));
		Vector<String> filters = createFilterComboSelections();
		// The combo entries are lowercased so that they can match the stored lowercase filter.
		// Null entries are kept as they are.
		for (int n = 0; n < filters.size(); n++) {
			String s = filters.get(n);
			if (s != null) {
				s = s.toLowerCase();
			}
			filters.set(n, s);
		}			
		
		filterField.setModel(new DefaultComboBoxModel<String>(filters));
		filterField.setSelectedItem(filter);
		
		activeView.setRootNode(data);
		scrollPane.getViewport().setView(activeView.getComponent());
		validate();
		
		//Re-select the originally selected item
		disableInputListeners--;
		// force is true, so the view is told the selection even when model has not changed. A
		// value that the filter removed is cleared to null, and no action listener is notified.
		if (data.contains(model)) {
			setSelectedValue(model, true, true);
		} else {
			setSelectedValue(null, true, true);
		}
	}
			
	//Overrideable Methods
	/**
	 * Sorts the data and returns it. Children are ordered alphabetically by their labels.
	 * Calling this method should never change the content of the tree, only its order.
	 */
	protected TreeNode<?> sortData(TreeNode<?> node) {
		node.sortChildren(new Comparator<Object>() {
			Comparator<String> comp = StringSortedListModel.createComparator();
			public int compare(Object o1, Object o2) {
				return comp.compare(getLabelFor(o1), getLabelFor(o2));
			}			
		});
		return node;
	}
	
	protected abstract TreeNode<?> createFilteredData(String filter);
	protected abstract Vector<String> createFilterComboSelections();	
	
	protected abstract Image getImageFor(Object value);
	public abstract void delete(Object value);

	/**
	 * Views call this when the user selects something. Listeners fire only when the value differs
	 * by identity.
	 */
	protected void onItemSelected(Object value) {
		if (model != value) {
			model = value;
			fireSelectionChanged();
		}
	}
	
	protected void onItemDoubleClicked(Object value) {
	}
	
	protected void onSelectedPathChanged(List<Object> path) {
	}
	
	//Functions
	public void addView(MVBrowser view) {
		views.add(view);
		updateViews();
	}

	public void removeView(MVBrowser view) {
		views.remove(view);
		// The first remaining view takes over from a removed active one.
		if (view == activeView) activeView = null;
		updateViews();
	}
	
	public void updateViews() {
		// Only a missing active view is replaced, so adding more views keeps the current one.
		if (activeView == null && views.size() > 0) {
			activeView = views.get(0);
		}
		
		// The buttons are rebuilt from scratch on every change, in the order of the views list.
		viewButtons.clear();
		viewButtonPanel.removeAll();
		
		for (MVBrowser view : views) {
			ViewButton button = new ViewButton(view);
			if (view == activeView) {
				button.setSelected(true);
			}
			viewButtons.add(button);
			viewButtonPanel.add(button);
		}
		if (viewButtons.size() == 1) {
			//No sense in allowing this button to be clicked, enabling it is pointless
			viewButtons.get(0).setEnabled(false);
		}
				
		// The panel gets 20 pixels of width per view and a height of 25, so two views give 40 by
		// 25.
		viewButtonPanel.setPreferredSize(new Dimension(views.size()*20, 25));
				
		validate();
	}
	
	public void addActionListener(ActionListener al) {
		actionListeners.add(al);
	}

	public void removeActionListener(ActionListener al) {
		actionListeners.remove(al);
	}
	
	public void fireSelectionChanged() {
		// Listeners are copied to an array first, so one of them can add or remove listeners
		// during dispatch without disturbing the loop.
		ActionListener al[] = new ActionListener[actionListeners.size()];
		actionListeners.toArray(al);
		
		ActionEvent event = new ActionEvent(this, 0, "Selected");
		for (ActionListener a : al) {
			a.actionPerformed(event);
		}
	}
	
	//Getters
	protected String getLabelFor(Object object) {
		// This is the default label used for sorting. It gives "null" for a null object.
		return String.valueOf(object);
	}
	
	public List<Object> getSelectedPath() {
		// With no active view this returns a new empty list rather than null.
		return (activeView != null ? activeView.getSelectedPath() : new LinkedList<Object>());
	}
	public Object getSelectedValue() {
		return model;
	}
	public String getFilter() {
		return filter;
	}
	
	public JScrollPane getScrollPane() {
		return scrollPane;
	}
	
	public JViewport getViewPort() {
		return scrollPane.getViewport();
	}
	
	public Action getDeleteAction() {
		return deleteAction;
	}
	
	public MVBrowser getActiveView() {
		return activeView;
	}
	
	public List<MVBrowser> getViews() {
		// Returns the internal list itself. Changing it directly skips updateViews, so the buttons
		// are not rebuilt.
		return views;
	}

	public boolean isFolderType(Class<?> c) {
		return folderTypes.contains(c);
	}
	
	protected Image getFolderImage() {
		return Icons.get(PREFIX+"folderImage").getImage();
	}
	
	protected Image getFileImage() {
		return Icons.get(PREFIX+"fileImage").getImage();
	}
	
	//Setters
	public void setFilterEnabled(boolean b) {
		filterField.setEnabled(b);
	}
	
	public void setFilterEditable(boolean b) {
		filterField.setEditable(b);
	}
		
	public void setActiveView(MVBrowser newView) {
		if (newView == activeView) return;
		
		// The path and selection are captured before update(), because update() can reset model to
		// null when the value is missing from the rebuilt tree.
		List<Object> selectedPath = activeView.getSelectedPath();
		Object selected = model;
		
		for (ViewButton button : viewButtons) {
			button.setSelected(button.getView() == newView);
		}
		
		activeView = newView;
		update();
		
		// The counter is raised so that update() and combo events triggered while restoring the
		// path and selection return early. Listeners are then notified once, explicitly.
		disableInputListeners++;
		activeView.setSelectedPath(selectedPath);
		setSelectedValue(selected, true, true);
		model = selected;
		fireSelectionChanged();
		disableInputListeners--;
	}
	
	public void setFilter(String f) {
		// A change only in letter case counts as no change: for example "ABC" after "abc" returns
		// early.
		String filterLC = (f == null ? "" : f.toLowerCase());
		if (filterLC.equals(filter)) {
			return;
		} 
		disableInputListeners++;
		
		filter = filterLC;
		// Setting the combo's item fires comboListener, which the raised counter makes ignore the
		// event.
		filterField.setSelectedItem(filterLC);
		
		// The counter is lowered before update(), which would otherwise return without doing
		// anything.
		disableInputListeners--;
		update();
	}

	public void setSelectedValue(Object value, boolean shouldScroll) {
		setSelectedValue(value, shouldScroll, false);
	}
	
	protected void setSelectedValue(Object value, boolean shouldScroll, boolean force) {
		// Without force, the call is skipped when the same object is already selected. A different
		// object replaces model without notifying listeners.
		if (!force && getSelectedValue() == value) return;
		
		model = value;
		disableInputListeners++;
		activeView.setSelectedValue(value, shouldScroll);
		disableInputListeners--;
	}

	public void setEnabled(boolean e) {
		filterField.setEnabled(e);
		for (ViewButton button : viewButtons) {
			button.setEnabled(e);
		}
		
		for (MVBrowser view : getViews()) {
			view.getComponent().setEnabled(e);
		}
		
		super.setEnabled(e);
	}
	
	public void setTopPanelVisible(boolean v) {
		topPanel.setVisible(v);
	}
	
	/**
	 * Each button switches the browser to its view when it is clicked. updateViews keeps exactly
	 * one button selected, the one for the active view.
	 */
	private class ViewButton extends JToggleButton {
		
		private MVBrowser view;
		
		public ViewButton(MVBrowser v) {
			view = v;
			setIcon(v.getIcon());
			addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setActiveView(view);
				}
			});
			setPreferredSize(new Dimension(23, 23));
		}
		
		public MVBrowser getView() {
			return view;
		}
		
	}
	
}
