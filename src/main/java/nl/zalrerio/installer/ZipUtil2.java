/*
 * Supplies Inflater and Deflater objects created with nowrap false, so they expect and write the
 * zlib header and checksum, and reports whether a file's extension is in a fixed list of
 * already-compressed media and archive formats.
 */
package nl.zalrerio.installer;

import java.io.File;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import nl.zalrerio.common.StringUtil;

public class ZipUtil2 {

	public static Inflater createInflater() {
		return new Inflater(false);
	}
	
	public static Deflater createDeflater() {
		return new Deflater(Deflater.DEFAULT_COMPRESSION, false);
	}
	
	private static final String[] compressedExts = new String[] {
		"jpg", "png", "gif", "mp3", "ogg", "aac", "mpeg", "mpg",
		"avi", "mkv", "ogv", "7z", "zip", "gz"
	};
	
	public static boolean isCompressedFileType(File file) {
		String fileExt = StringUtil.getExtension(file.getName());
		for (String ext : compressedExts) {
			// Case is ignored in the comparison.
			if (fileExt.equalsIgnoreCase(ext)) {
				return true;
			}
		}
		return false;
	}
	
}
