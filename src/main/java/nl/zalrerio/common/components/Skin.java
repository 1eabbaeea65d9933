package nl.zalrerio.common.components;

/**
 * A look and feel that GuiUtil.setSkin can install.
 */
public enum Skin {
	NIMBUS("javax.swing.plaf.nimbus.NimbusLookAndFeel");
	
	final String lookAndFeel;
	
	private Skin(String lookAndFeel) {
		this.lookAndFeel = lookAndFeel;
	}
}
