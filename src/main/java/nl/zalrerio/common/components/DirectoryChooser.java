package nl.zalrerio.common.components;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Lets the user pick a directory with a JFileChooser. An optional name is appended to the picked
 * directory, unless it already ends in that name.
 */
public class DirectoryChooser {

	private File selectedDirectory;
	private String pathAppend;
	
	//Functions
	/**
	 * Shows the chooser and blocks until it is closed.
	 * 
	 * @return true if a directory was picked, false if the dialog was cancelled.
	 */
	public boolean showDialog(Component parent, String title) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setDialogTitle(title);
		if (selectedDirectory != null) {
			chooser.setSelectedFile(selectedDirectory);
		}
		if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
			return false;
		}
		selectedDirectory = chooser.getSelectedFile();
		return true;
	}
	
	//Getters
	public File getSelectedDirectory() {
		// For example "/opt" with the append name "Game" gives "/opt/Game", and "/opt/Game" stays.
		if (selectedDirectory != null && pathAppend != null
				&& !selectedDirectory.getName().equals(pathAppend))
		{
			return new File(selectedDirectory, pathAppend);
		}
		return selectedDirectory;
	}
	
	//Setters
	public void setSelectedDirectory(File dir) {
		selectedDirectory = dir;
	}
	public void setPathAppend(String name) {
		pathAppend = name;
	}
	
}
