/*
 * Wraps another IZipArchive and forwards each call to it, so a subclass can override only the
 * calls it needs to change. The no-argument getFiles and getFolders go through this class's own
 * two-argument versions with an empty prefix and recursion on, so overriding those two also
 * changes the shorter forms.
 */
package nl.zalrerio.zip;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;

import nl.zalrerio.io.IRandomAccessFile;

public class FilterZipArchive implements IZipArchive {

	/**
	 * Protected so subclasses can reach the wrapped archive directly; getInner exposes it as well.
	 */
	protected final IZipArchive inner;
	
	public FilterZipArchive(IZipArchive inner) {
		this.inner = inner;
	}
	
  public Iterator<ZipRecord> iterator() {
  	return inner.iterator();
  }
  
	public void open(File f) throws IOException {
		inner.open(f);
	}
	
	public void open(IRandomAccessFile f) throws IOException {
		inner.open(f);
	}
	
	public void close() {
		inner.close();
	}
	
	public ZipRecord get(String filename) {
		return inner.get(filename);
	}
	
	public boolean contains(String filename) {
		return inner.contains(filename);
	}
	
	public InputStream getInputStream(String filename) throws IOException {
		return inner.getInputStream(filename);
	}
	
	public Collection<String> getFiles() {
		return getFiles("", true);
	}
	
	public Collection<String> getFiles(String prefix, boolean recursive) {
		return inner.getFiles(prefix, recursive);
	}
	
	public Collection<String> getFolders() {
		return getFolders("", true);
	}
	
	public Collection<String> getFolders(String prefix, boolean recursive) {
		return inner.getFolders(prefix, recursive);
	}

	@Override
	public IRandomAccessFile getRandomAccessFile() {
		return inner.getRandomAccessFile();
	}
	
	public IZipArchive getInner() {
		return inner;
	}
	
}
