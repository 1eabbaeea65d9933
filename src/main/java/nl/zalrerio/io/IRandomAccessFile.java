/*
 * Declares a random-access byte source with a current position: read and write act at pos(), seek
 * and skip move it, and length() gives its size. HttpRandomAccessFile implements it read-only, and
 * IZipArchive can open one.
 */
package nl.zalrerio.io;

import java.io.IOException;

public interface IRandomAccessFile {

	//--------------------------------------------
	// CORE
	//--------------------------------------------
	
	public void close() throws IOException;
	public long skip(long n) throws IOException;
	
	//--------------------------------------------
	// READ
	//--------------------------------------------
	
	public int read() throws IOException;
	public int read(byte[] b, int off, int len) throws IOException;
	
	//--------------------------------------------
	// WRITE
	//--------------------------------------------
	
	public void write(int b) throws IOException;
	public void write(byte[] b, int off, int len) throws IOException;
	
	//--------------------------------------------
	// OTHER
	//--------------------------------------------
	
	public long pos() throws IOException;
	/**
	 * HttpRandomAccessFile clamps the target into 0..length.
	 */
	public void seek(long pos) throws IOException;
	public long length() throws IOException;	
	
}
