/*
 * Checks ZipUtil2's deflater and inflater against the JDK's plain ones in both directions, and its
 * check by file name for data that is already compressed.
 */
package nl.zalrerio.installer;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.junit.Test;

public class ZipUtil2Test {

	@Test
	public void deflaterAndInflaterSpeakZlib() throws Exception {
		byte[] data = "hello hello hello zlib".getBytes("UTF-8");
		// Ours against plain zlib on the other side, both ways
		assertArrayEquals(data, inflate(new Inflater(), deflate(ZipUtil2.createDeflater(), data)));
		assertArrayEquals(data, inflate(ZipUtil2.createInflater(), deflate(new Deflater(), data)));
	}

	@Test
	public void compressedFileTypeByExtensionInAnyCase() {
		assertTrue(ZipUtil2.isCompressedFileType(new File("photo.JPG")));
		assertTrue(ZipUtil2.isCompressedFileType(new File("a.tar.gz")));
		assertFalse(ZipUtil2.isCompressedFileType(new File("notes.txt")));
		// A name that is only the extension, with no dot, does not count.
		assertFalse(ZipUtil2.isCompressedFileType(new File("zip")));
	}

	private static byte[] deflate(Deflater d, byte[] data) {
		d.setInput(data);
		d.finish();
		byte[] buf = new byte[200];
		// deflate returns the count of bytes written, so the copy is cut to the packed length; 200
		// bytes is room enough for this short input.
		return Arrays.copyOf(buf, d.deflate(buf));
	}

	private static byte[] inflate(Inflater i, byte[] packed) throws Exception {
		i.setInput(packed);
		byte[] buf = new byte[200];
		// The count from inflate cuts the buffer to the unpacked bytes, so the arrays compare
		// equal only when the round trip is exact.
		return Arrays.copyOf(buf, i.inflate(buf));
	}

}
