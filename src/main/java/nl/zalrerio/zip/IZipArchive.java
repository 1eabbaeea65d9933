/*
 * Declares a zip archive read from a File or an IRandomAccessFile, whose entries are ZipRecords
 * that can be iterated, looked up by name and opened as streams, and whose file and folder names
 * can be listed under a prefix.
 */
package nl.zalrerio.zip;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

import nl.zalrerio.io.IRandomAccessFile;

public interface IZipArchive extends Iterable<ZipRecord> {

	public void open(File f) throws IOException;
	public void open(IRandomAccessFile f) throws IOException;
	public void close();
	
	public ZipRecord get(String filename);
	public boolean contains(String filename);
	public InputStream getInputStream(String filename) throws IOException;
	public Collection<String> getFiles();
	public Collection<String> getFiles(String prefix, boolean recursive);
	public Collection<String> getFolders();
	public Collection<String> getFolders(String prefix, boolean recursive);
	public IRandomAccessFile getRandomAccessFile();
	
}
