/*
 * Builds one demo window: a property panel over a model of plain, grouped, ranged, folder and
 * multi-line properties, a text area below it, and a button that opens a file chooser. Every
 * property change event is printed as "name = value", and so is each chooser outcome. main only
 * schedules show, so every Swing object here is made on the event thread.
 */
package example;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import nl.zalrerio.common.components.TFileChooser;
import nl.zalrerio.common.components.TTextArea;
import nl.zalrerio.common.property.PropertyModel;
import nl.zalrerio.common.property.PropertyPanel;
import nl.zalrerio.common.property.editor.DirectoryPropertyEditor;
import nl.zalrerio.common.property.editor.MultiLineStringPropertyEditor;
import nl.zalrerio.common.property.editor.RangedIntPropertyEditor;

/**
 * The library's example: a property grid, a text area and a file chooser in one frame. Every change
 * and choice is printed. Run it with: java -cp target/classes example/LibraryExample.java
 */
public class LibraryExample {

	public static void main(String[] args) {
		SwingUtilities.invokeLater(LibraryExample::show);
	}
	
	static void show() {
		PropertyModel model = new PropertyModel();
		model.addProperty("name", "Name", "Example", String.class);
		model.addProperty("count", "Count", 3, Integer.class);
		model.addProperty("scale", "Scale", 1.5f, Float.class);
		model.addProperty("visible", "Visible", true, Boolean.class);
		model.addProperty("colour", "Colour", Color.ORANGE, Color.class);
		model.addGroup("group", "Group");
		model.addToGroup("group", "child", "Child", "inside", String.class);
		model.addProperty("percent", "Percent (0-100)", 50, Integer.class);
		// Replaces the default editor of percent with a ranged one bounded by 0 and 100, matching
		// its label.
		model.setEditor("percent", new RangedIntPropertyEditor(new JTextField(), 0, 100));
		// One instance serves as both editor and renderer for folder, and the same is done for
		// notes below, so a cell is edited and drawn by the same object.
		DirectoryPropertyEditor folderEditor = new DirectoryPropertyEditor(new JTextField());
		model.addProperty("folder", "Folder", "", String.class);
		model.setEditor("folder", folderEditor);
		model.setRenderer("folder", folderEditor);
		MultiLineStringPropertyEditor notesEditor = new MultiLineStringPropertyEditor(new JTextField());
		model.addProperty("notes", "Notes", "one\ntwo", String.class);
		model.setEditor("notes", notesEditor);
		model.setRenderer("notes", notesEditor);
		// A single listener on the model prints each change, for example "count = 4" after Count
		// is edited to 4.
		model.addPropertyListener(e -> System.out.println(e.getPropertyName() + " = " + e.getNewValue()));
		
		PropertyPanel panel = new PropertyPanel();
		panel.setModel(model);
		
		JButton open = new JButton("Open file...");
		open.addActionListener(e -> {
			TFileChooser chooser = new TFileChooser();
			// Only OK_OPTION counts as a choice; any other result of showDialog prints
			// "cancelled".
			if (chooser.showDialog(open) == TFileChooser.OK_OPTION) {
				System.out.println("chosen: " + chooser.getSelectedFile());
			} else {
				System.out.println("cancelled");
			}
		});
		
		JFrame frame = new JFrame("Library example");
		frame.add(panel, BorderLayout.CENTER);
		// The text area is 6 rows by 40 columns and is wrapped in a scroll pane so longer text can
		// scroll.
		frame.add(new JScrollPane(new TTextArea(6, 40)), BorderLayout.SOUTH);
		frame.add(open, BorderLayout.NORTH);
		// Closing the frame ends the JVM.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}
	
}
