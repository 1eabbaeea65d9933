/*
 * Swing panel that puts a PropertyTable in a scroll pane and lets callers swap the PropertyModel
 * it shows. Swapping the model or disposing the panel first ends any edit in progress.
 */
package nl.zalrerio.common.property;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

@SuppressWarnings("serial")
public class PropertyPanel extends JPanel {

	private PropertyModel model;
	private PropertyTable table;
	private PropertyTableModel tableModel;
	
	public PropertyPanel() {		
		tableModel = new PropertyTableModel();
		table = new PropertyTable(tableModel);
		JScrollPane scrollPane = new JScrollPane(table);
		
		setLayout(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);
	}
	
	//Functions
	public void dispose() {
		table.stopCellEditing();
	}
	
	//Getters
	public PropertyTable getPropertyTable() { return table; }
	public PropertyTableModel getPropertyTableModel() { return tableModel; }
	
	//Setters
	public void setModel(PropertyModel m) {
		if (model != m) {
			// Ends the open edit before the rows are rebuilt, because the row being edited may not
			// exist in the new model.
			table.stopCellEditing();
			
			model = m;
			tableModel.setModel(m);
		}
	}
	
}
