/*
 * Describes one archive entry: its name as a slice of a byte array, kept without copying, plus the
 * data offset, both lengths and the compression byte. Ordering, equality and hashing use only the
 * name bytes, so a record can also be compared against a raw byte[] name.
 */
package nl.zalrerio.zip;

public final class ZipRecord implements Comparable<Object> {
	
	private byte[] filenameBytes;
	private int filenameBytesOff, filenameBytesLen;
	public final long offset;
	public final long compressedLength;
	public final long uncompressedLength;
	public final byte compression;
	
	public ZipRecord(byte[] fn, int fnOff, int fnLen, long offset,
		long compressedLength, long uncompressedLength, byte compression)
	{
		this.filenameBytes = fn;
		this.filenameBytesOff = fnOff;
		this.filenameBytesLen = fnLen;
		this.offset = offset;
		this.compressedLength = compressedLength;
		this.uncompressedLength = uncompressedLength;
		this.compression = compression;
	}
	
	@Override
	public int hashCode() {
		//Hash the filename bytes so equal records hash alike
		int hash = 1;
		for (int n = 0; n < filenameBytesLen; n++) {
			hash = 31 * hash + filenameBytes[filenameBytesOff + n];
		}
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality means compareTo returns 0, so records with the same name but different offsets
		// or lengths are equal.
		if (compareTo(obj) == 0) {
			return true;
		}
		return false;
	}
	
	@Override
	public int compareTo(Object another) {
		if (another == null) return 1;
		
		byte[] filenameBytes2;
		int filenameBytesOff2, filenameBytesLen2;
		
		if (another instanceof ZipRecord) {
			ZipRecord zr = (ZipRecord)another;
			filenameBytes2 = zr.filenameBytes;
			filenameBytesOff2 = zr.filenameBytesOff;
			filenameBytesLen2 = zr.filenameBytesLen;
		} else if (another instanceof byte[]) {
			filenameBytes2 = (byte[])another;
			filenameBytesOff2 = 0;
			filenameBytesLen2 = filenameBytes2.length;
		} else {
			// Any other type counts as smaller than this record, as null does.
			return 1;
		}
		
		int off1 = this.filenameBytesOff, off2 = filenameBytesOff2;
		// Compares up to the shorter length; bytes are signed, so values from 0x80 upward sort
		// before ASCII. Example: "a/" against "a/b" matches two bytes and returns 2 - 3 = -1, so a
		// prefix sorts first.
		int lim = off1 + (this.filenameBytesLen < filenameBytesLen2 ? this.filenameBytesLen : filenameBytesLen2);
		int result;
		while (off1 < lim) {
			if ((result = this.filenameBytes[off1++] - filenameBytes2[off2++]) != 0) {
				return result;
			}
		}
		return this.filenameBytesLen - filenameBytesLen2;
	}
	
	public String getFilename() {
		// Decodes with the platform default charset.
		return new String(filenameBytes, filenameBytesOff, filenameBytesLen);
	}
	
	public boolean startsWith(byte[] bytes, int off, int len) {		
		if (len > filenameBytesLen) return false;
		for (int n = 0; n < len; n++) {
			if (filenameBytes[filenameBytesOff + n] != bytes[off + n]) {
				return false;
			}
		}
		return true;
	}
	
	public boolean isFolder() {
		// Folder entries are names ending in '/'; an empty name is not a folder.
		if (filenameBytesLen > 0 && filenameBytes[filenameBytesOff + filenameBytesLen - 1] == '/') {
			return true;
		}
		return false;
	}
	
}
