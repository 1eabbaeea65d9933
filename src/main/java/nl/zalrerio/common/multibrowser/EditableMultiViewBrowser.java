/*
 * Adapts a MultiViewBrowser to EditableList, so the list's editing buttons and selection handling
 * work against the browser. Selection listeners are wrapped as action listeners on the browser.
 * setList stores the browser and registers a listener that refreshes the buttons on each browser
 * action.
 */
package nl.zalrerio.common.multibrowser;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import nl.zalrerio.common.components.EditableList;

public abstract class EditableMultiViewBrowser extends EditableList<Object> {

	protected MultiViewBrowser list;

	/**
	 * Maps each selection listener to its wrapper, so removeListSelectionListener can detach the
	 * same wrapper.
	 */
	private Map<ListSelectionListener, ActionListener> mappedListeners = new HashMap<ListSelectionListener, ActionListener>();

	public EditableMultiViewBrowser(MultiViewBrowser list, boolean vertical) {
		super(vertical);
		setList(list);
	}

	@Override
	protected void addComponents(boolean vertical) {
		setLayout(new BorderLayout());
		add(getList(), BorderLayout.CENTER);
		// The buttons go into the browser component itself, on the right for a vertical layout and
		// along the bottom otherwise.
		getList().add(buttonPanel, vertical ? BorderLayout.EAST : BorderLayout.SOUTH);
	}

	@Override
	public void delete() {
		if (getSelectedValue() != null) {
			getList().delete(getSelectedValue());
		}
	}

	@Override
	public void moveItem(int direction) {

	}

	@Override
	public void addListSelectionListener(final ListSelectionListener listener) {
		ActionListener actionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Listeners must not read the event, since it is always null.
				listener.valueChanged(null); // Fires an empty selection event
			}
		};
		getList().addActionListener(actionListener);
		// Field initializers run only after the superclass constructor returns, so a call made
		// from within super(...) would find the map still null.
		if (mappedListeners != null) {
			mappedListeners.put(listener, actionListener);
		}
	}

	@Override
	public void removeListSelectionListener(ListSelectionListener listener) {
		getList().removeActionListener(mappedListeners.remove(listener));
	}

	@Override
	public Object getSelectedValue() {
		return getList().getSelectedValue();
	}

	@Override
	protected MultiViewBrowser getList() {
		return list;
	}

	@Override
	public void setSelectedValue(Object value, boolean shouldScroll) {
		list.setSelectedValue(value, shouldScroll);
	}

	@Override
	public void setList(Object list) {
		// The cast throws ClassCastException for anything other than a MultiViewBrowser, and each
		// call adds one more button-updating listener.
		this.list = (MultiViewBrowser)list;
		super.setList(list);

		// Listen for selection changes through the browser's action events
		addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				updateButtons();
			}
		});
	}

}
