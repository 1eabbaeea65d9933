/*
 * Lets the user pick one file through either an AWT FileDialog, the default, or a Swing
 * JFileChooser, chosen by dialogType. Path, mode and, for Swing only, a file filter are set before
 * showDialog, which blocks until the dialog closes, stores the chosen file and returns OK_OPTION
 * or CANCEL_OPTION. getSelectedFile reads that result, and each showDialog call clears it first.
 */
package nl.zalrerio.common.components;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

/**
 * Allows the user to select a file (or directory). Uses either an AWT
 * FileDialog or a Swing JFileChooser.
 */
public class TFileChooser {

    public static final int OK_OPTION = 0;
    public static final int CANCEL_OPTION = -1;

    public static enum DialogType { AWT, SWING };
    public static enum Mode { OPEN, SAVE };
	
    /**
     * Start location: in AWT mode its parent becomes the directory and its name the suggested
     * file; in Swing mode it is the chooser's current directory.
     */
    private String path;
    private Mode mode;
    private DialogType dialogType;
    private FileFilter fileFilter;
    private File selectedFile;
    
    public TFileChooser() {
        this(null);
    }
    
    public TFileChooser(String path) {
    	this.path = path;
    	mode = Mode.OPEN;
        dialogType = DialogType.AWT;
    }

    /**
     * Shows a file chooser dialog and blocks until the dialog is closed.
     * 
     * @param parent The (dialog-)parent component
     * @return OK_OPTION if a file was chosen, CANCEL_OPTION otherwise
     */
    public int showDialog(Component parent) {
        // Cleared first so a cancelled call leaves no file from an earlier call.
        selectedFile = null;
        
        if (dialogType == DialogType.AWT) {
        	Container p = null;
            if (parent != null) {
            	p = getWindowFor(parent);
            }
            
        	FileDialog dlg = null;
        	// FileDialog needs a Frame or Dialog owner; a null parent, or a window of any other
        	// type, ends in the exception below.
        	if (p instanceof Dialog) {
	        	dlg = new FileDialog((Dialog)p);
	        } else if (p instanceof Frame) {
	        	dlg = new FileDialog((Frame)p);
	        }
	        if (dlg == null) throw new IllegalArgumentException("Trying to show a file chooser "
	        		+ "on an invalid container. Root component must be attached to a frame or dialog.");
        	        
	        final Locale l = dlg.getLocale();
	        if (mode == Mode.OPEN) {
	        	// Titles come from Swing's look-and-feel strings in the dialog's locale.
	        	dlg.setTitle(UIManager.getString("FileChooser.openDialogTitleText", l));
	        	dlg.setMode(FileDialog.LOAD);
	        } else {
	        	dlg.setTitle(UIManager.getString("FileChooser.saveDialogTitleText", l));
	        	dlg.setMode(FileDialog.SAVE);	        	
	        }
	        
	        if (path != null) {
	        	File f = new File(path);
	        	// For path /home/a/notes.txt the dialog opens in /home/a with notes.txt filled in;
	        	// a bare name such as notes.txt has no parent, so only the name is set.
	        	if (f.getParentFile() != null) {
	        		dlg.setDirectory(f.getParentFile().getAbsolutePath());
	        	}
	        	dlg.setFile(f.getName());
	        }
	        
	        dlg.setLocationRelativeTo(parent);
	        // Blocks until the dialog closes; a null file name afterwards means it was cancelled.
	        dlg.setVisible(true);
	        
	        String dir = dlg.getDirectory();
	        String file = dlg.getFile();
	        dlg.dispose();
	        if (file == null) {
	        	return CANCEL_OPTION;
	        }
	        selectedFile = new File(dir+File.separator+file);
        	return OK_OPTION;
        } else if (dialogType == DialogType.SWING) {
        	final JFileChooser chooser = new JFileChooser(path);
        	chooser.setFileFilter(fileFilter);
        	
        	int result = 0;

            if (mode == Mode.OPEN) {
            	result = chooser.showOpenDialog(parent);
            } else {
            	result = chooser.showSaveDialog(parent);
            }
            
        	// Any result other than approval, including an error, counts as cancel.
        	if (result != JFileChooser.APPROVE_OPTION) {
        		return CANCEL_OPTION;
        	}           	
        	selectedFile = chooser.getSelectedFile();            	
        	return OK_OPTION;
        }
                        
        // Only reached if dialogType matches neither branch; the constructor and setDialogType
        // keep it non-null.
        throw new IllegalArgumentException("Invalid dialogType: "+dialogType);
    }

    protected static Container getWindowFor(Component c) {
        // Climbs to the first Container, then to the nearest Window ancestor; returns null when
        // there is none, as for a component not yet added to a window.
        while (!(c instanceof Container)) {
            c = c.getParent();
        }
       
        Container p = (Container)c;
        while (p != null) {
            if (p instanceof Window) {
            	return p;
            }
            p = p.getParent();
        }
        return null;
    }
        
    //Getters
    public String getPath() {
		return path;
	}
    public Mode getMode() {
		return mode;
	}
    /**
     * @see DialogType
     */
    public DialogType getDialogType() {
		return dialogType;
	}    
    
    /**
     * Returns the selected file after {@link #showDialog(Component)} was
     * called. Returns {@code null} if no file was selected or
     * {@link #showDialog(Component)} hasn't been called yet.
     */
    public File getSelectedFile() {
        return selectedFile;
    }
    
    /**
     * Only used when DialogType is {@code DialogType.SWING}
     */
    public FileFilter getFileFilter() {
    	return fileFilter;
    }
    
    //Setters
    public void setPath(String s) {
    	path = s;
    }
    public void setMode(Mode mode) {
    	if (mode == null) throw new IllegalArgumentException("Mode cannot be null");
    	this.mode = mode;
    }
    public void setDialogType(DialogType type) {
    	if (type == null) throw new IllegalArgumentException("DialogType cannot be null");
    	this.dialogType = type;
    }
    
    /**
     * Only used when DialogType is {@code DialogType.SWING}
     */
    public void setFileFilter(FileFilter filter) {
    	fileFilter = filter;
    }
    
}
