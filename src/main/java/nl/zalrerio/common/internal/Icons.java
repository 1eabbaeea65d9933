package nl.zalrerio.common.internal;

import javax.swing.ImageIcon;

/**
 * The library's own icons, read from icons/KEY.png beside this class.
 */
public class Icons {

	//Getters
	public static ImageIcon get(String key) {
		return new ImageIcon(Icons.class.getResource("icons/" + key + ".png"));
	}
	
}
