/*
 * Two-column JTable for a PropertyTableModel. Column 0 shows indented names, with an expand or
 * collapse arrow on groups that have children, and column 1 shows values. Renderers and editors
 * for column 1 are chosen in this order: the per-id one stored in the PropertyModel, then a type
 * map searched from the property's base class up through its superclasses, then a fallback.
 * Pressing on the name of a group with children ends any edit, toggles the group's expansion in
 * the model, which rebuilds every row, and selects the group again.
 */
package nl.zalrerio.common.property;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import nl.zalrerio.common.internal.Icons;
import nl.zalrerio.common.property.editor.BooleanPropertyEditor;
import nl.zalrerio.common.property.editor.BooleanPropertyRenderer;
import nl.zalrerio.common.property.editor.ColorPropertyEditor;
import nl.zalrerio.common.property.editor.DefaultPropertyRenderer;
import nl.zalrerio.common.property.editor.FloatPropertyEditor;
import nl.zalrerio.common.property.editor.IntPropertyEditor;
import nl.zalrerio.common.property.editor.StringPropertyEditor;

@SuppressWarnings("serial")
public class PropertyTable extends JTable {

	/**
	 * Key prefix used to look up the two arrow icons through Icons.
	 */
	private static final String PREFIX = "components.property.PropertyTable.";
	
	private PropertyTableModel model;
	
	private TableCellRenderer labelRenderer;
	private TableCellRenderer defaultPropertyRenderer;
	/**
	 * Keyed by exact class. Lookups walk up the superclass chain, so an entry for a base class
	 * also serves its subclasses, unless a subclass has its own nearer entry.
	 */
	private Map<Class<?>, TableCellRenderer> rendererMap;
	private Map<Class<?>, TableCellEditor> editorMap;
	
	/**
	 * A single icon instance shared by all label cells and reconfigured each time a cell is
	 * rendered.
	 */
	private LabelIcon labelIcon;
	private Icon collapsedIcon, expandedIcon;
		
	public PropertyTable(PropertyTableModel m) {
		super(m);
		
		model = m;		
		labelRenderer = createLabelRenderer();
		defaultPropertyRenderer = createDefaultPropertyRenderer();
		
		labelIcon = new LabelIcon();
		collapsedIcon = Icons.get(PREFIX + "collapsedIcon");
		expandedIcon = Icons.get(PREFIX + "expandedIcon");
		
		rendererMap = new HashMap<Class<?>, TableCellRenderer>();
		editorMap = new HashMap<Class<?>, TableCellEditor>();
		createCellRenderers(rendererMap);
		createCellEditors(editorMap);
		
		setTableHeader(null);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent event) {
				int row = rowAtPoint(event.getPoint());
				int col = columnAtPoint(event.getPoint());
				// rowAtPoint gives -1 when the press misses every row, and this check skips that
				// case.
				if (row >= 0 && row < PropertyTable.this.model.getRowCount()) {
					if (col == 0) {
						Property p = PropertyTable.this.model.getProperty(row);
						if (p instanceof CompositeProperty) {
							if (((CompositeProperty)p).getChildCount() > 0) {
								// The edit is ended before toggling, because expanding or
								// collapsing rebuilds the row list and shifts every row below. The
								// row is then selected again, since a full data change makes
								// JTable clear its selection.
								stopCellEditing();
								PropertyTable.this.model.setExpanded(row, !PropertyTable.this.model.isExpanded(row));
								setRowSelectionInterval(row, row);
							}
						}
					}
					
				}
			}
		});
	}
		
	//Functions
	protected TableCellRenderer createLabelRenderer() {
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				// If the component is not a JLabel, it is returned with only the default look.
				JLabel label = (c instanceof JLabel ? (JLabel)c : null);

				Property p = PropertyTable.this.model.getProperty(row);			
				boolean expanded = PropertyTable.this.model.isExpanded(row);
				
				if (label != null) {						
					label.setIcon(labelIcon);

					int indent = PropertyTable.this.model.getIndentation(row);
					
					// Groups with children get a lighter background and, in column 0, the arrow
					// after their indentation. Other rows leave room for the arrow through the
					// icon-text gap, so their text lines up with group names. Example: at indent 2
					// with a 9 px arrow, a group's text starts at 16 + 9 = 25 px and a leaf's text
					// starts at 16 + 1 + 9 = 26 px.
					if (p instanceof CompositeProperty && ((CompositeProperty) p).getChildCount() > 0) {
						label.setBackground(new Color(240, 240, 240));
						if (column == 0) {
							label.setIconTextGap(0);
							labelIcon.setIcon(expanded ? getExpandedIcon() : getCollapsedIcon(), indent);
						} else {
							labelIcon.setIcon(null, 0);		
						}
					} else {
						label.setBackground(new Color(220, 220, 220));
						label.setIconTextGap(1 + getCollapsedIcon().getIconWidth());						
						labelIcon.setIcon(null, indent);
					}
					
					label.setForeground(Color.BLACK);
				}
				
				return c;
			}
		};
		return renderer;
	}
		
	protected TableCellRenderer createDefaultPropertyRenderer() {
		return new DefaultPropertyRenderer();
	}
	
	/**
	 * The color editor is also used as the renderer for Color values.
	 */
	protected void createCellRenderers(Map<Class<?>, TableCellRenderer> rendererMap) {
		BooleanPropertyRenderer booleanRenderer = new BooleanPropertyRenderer();
		rendererMap.put(Boolean.class, booleanRenderer);
		
		ColorPropertyEditor colorRenderer = new ColorPropertyEditor();
		rendererMap.put(Color.class, colorRenderer);
	}
	
	/**
	 * Keys are wrapper classes, such as Integer.class, and are matched exactly along the base
	 * class's superclass chain.
	 */
	protected void createCellEditors(Map<Class<?>, TableCellEditor> editorMap) {
		StringPropertyEditor stringEditor = new StringPropertyEditor(new JTextField());
		editorMap.put(String.class, stringEditor);

		IntPropertyEditor intEditor = new IntPropertyEditor(new JTextField());
		editorMap.put(Integer.class, intEditor);
		
		FloatPropertyEditor floatEditor = new FloatPropertyEditor(new JTextField());
		editorMap.put(Float.class, floatEditor);
		
		BooleanPropertyEditor booleanEditor = new BooleanPropertyEditor(new JCheckBox());
		editorMap.put(Boolean.class, booleanEditor);
		
		ColorPropertyEditor colorEditor = new ColorPropertyEditor();
		editorMap.put(Color.class, colorEditor);
	}

	/**
	 * Acts only while an edit is open, because getCellEditor() returns null otherwise.
	 */
	public void stopCellEditing() {
		TableCellEditor editor = getCellEditor();
		if (editor != null) {
			editor.stopCellEditing();
		}
	}
	
	@Override
	public TableCellRenderer getCellRenderer(int row, int col) {
		// Column 0 always uses the label renderer. Column 1 also uses it for groups with children,
		// so a group row looks like a header across both cells.
		if (col == 0) return labelRenderer;
		
		Property p = model.getProperty(row);
		if (p instanceof CompositeProperty) {
			if (((CompositeProperty)p).getChildCount() > 0) {
				return labelRenderer;
			}
		}
		
		// Example: a property with base class Integer and no per-id renderer finds nothing for
		// Integer or Number, stops at Object, and gets the default renderer.
		TableCellRenderer renderer = model.getRenderer(p.getId());
		if (renderer != null) return renderer;
				
		// The loop stops before Object, so anything unmatched falls through to the default
		// renderer. A null base class skips the loop entirely.
		for (Class<?> c = p.getBaseClass(); c != null && !c.equals(Object.class); c = c.getSuperclass()) {
			renderer = rendererMap.get(c);
			
			if (renderer != null) return renderer;
		}

		return defaultPropertyRenderer;
	}
	
	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		if (column == 0) return null;
		
		Property p = model.getProperty(row);
		
		// Uses the same lookup order as the renderers. Example: base class Float finds
		// FloatPropertyEditor on the first step. When nothing matches, null is returned and
		// JTable's editCellAt does not start an edit.
		TableCellEditor editor = model.getEditor(p.getId());
		if (editor != null) return editor;
		
		for (Class<?> c = p.getBaseClass(); c != null && !c.equals(Object.class); c = c.getSuperclass()) {
			editor = editorMap.get(c);
			
			if (editor != null) return editor;
		}
		
		return null;
	}
	
	@Override
	public boolean isCellEditable(int row, int column) {
		// Editability comes only from the Property's own flag, and this applies to group rows too.
		if (column == 0) return false;
		
		Property p = model.getProperty(row);
		return p.isEditable();
	}
	
	//Getters
	public Icon getExpandedIcon() { return expandedIcon; }
	public Icon getCollapsedIcon() { return collapsedIcon; }
	
	//Setters
	public void setExpandedIcon(Icon expandedIcon) { this.expandedIcon = expandedIcon; }
	public void setCollapsedIcon(Icon collapsedIcon) { this.collapsedIcon = collapsedIcon; }
	
	/**
	 * Replaces any renderer already mapped to exactly this class.
	 */
	public void setRenderer(Class<?> baseClass, TableCellRenderer renderer) {
		rendererMap.put(baseClass, renderer);
	}
	
	//Inner Classes
	private static class LabelIcon implements Icon {
		
		private Icon icon;
		private int indent;
		
		public LabelIcon() {			
		}
		
		@Override
		public int getIconHeight() {
			// Height comes only from the inner icon, so it is zero without one.
			return (icon != null ? icon.getIconHeight() : 0);
		}

		@Override
		public int getIconWidth() {
			return indent * 8 + (icon != null ? icon.getIconWidth() : 0);
		}
		
		public void setIcon(Icon icon, int indent) {
			this.icon = icon;
			this.indent = indent;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			if (icon != null) {
				int w = getIconWidth();
				
				// x + w minus the inner icon's width places the inner icon just after the
				// indentation.
				icon.paintIcon(c, g, x + w - icon.getIconWidth(), y);
			}
		}
		
	}
	
}
