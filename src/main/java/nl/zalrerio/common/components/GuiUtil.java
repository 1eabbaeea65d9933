package nl.zalrerio.common.components;

import javax.swing.UIManager;

public class GuiUtil {

	//Setters
	/**
	 * Installs the skin's look and feel for components created after this call.
	 */
	public static void setSkin(Skin skin) throws Exception {
		UIManager.setLookAndFeel(skin.lookAndFeel);
	}
	
}
