package nl.zalrerio.common.internal;

import java.util.ResourceBundle;

/**
 * The library's own texts, read from text.properties beside this class.
 */
public class Text {

	private static final ResourceBundle bundle = ResourceBundle.getBundle("nl.zalrerio.common.internal.text");
	
	//Getters
	public static String get(String key) {
		return bundle.getString(key);
	}
	
}
