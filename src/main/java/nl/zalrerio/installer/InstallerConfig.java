package nl.zalrerio.installer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * The installer's title, name and texts, read from .res/installer.properties in its jar.
 */
public class InstallerConfig {

	private Properties properties;
	
	private InstallerConfig(Properties properties) {
		this.properties = properties;
	}
	
	//Functions
	/**
	 * A jar without the file, or one that can't be read, gives an empty config.
	 */
	public static InstallerConfig fromJar(JarFile jar) {
		Properties properties = new Properties();
		ZipEntry entry = jar.getEntry(".res/installer.properties");
		if (entry != null) {
			try {
				InputStream in = jar.getInputStream(entry);
				try {
					properties.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				properties.clear();
			}
		}
		return new InstallerConfig(properties);
	}
	
	//Getters
	public String getTitle() {
		return properties.getProperty("title");
	}
	
	public String getName() {
		return properties.getProperty("name");
	}
	
	public String getStringProperty(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}
	
}
