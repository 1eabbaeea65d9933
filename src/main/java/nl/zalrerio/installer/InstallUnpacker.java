package nl.zalrerio.installer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import nl.zalrerio.common.progress.ProgressListener;

/**
 * Unpacks the files under data/ in the installer's archive into the install folder.
 */
public class InstallUnpacker {

	private static final String DATA_PREFIX = "data/";
	
	/**
	 * Set from another thread. The unpack loop checks it between entries and between blocks.
	 */
	private volatile boolean cancelled;
	
	//Functions
	/**
	 * Writes every entry under data/ in srcF into dstF without that prefix, creating dstF and its
	 * sub-folders. Progress is reported to pl as entries done out of the total.
	 * 
	 * @return true when all is written, false when cancel() was called.
	 * @throws IOException When reading or writing fails.
	 */
	public boolean unpack(File srcF, File dstF, InstallTaskListener itl, ProgressListener pl)
			throws IOException
	{
		ZipFile zip = new ZipFile(srcF);
		try {
			List<ZipEntry> entries = new ArrayList<ZipEntry>();
			for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
				ZipEntry entry = e.nextElement();
				if (entry.getName().startsWith(DATA_PREFIX)) {
					entries.add(entry);
				}
			}
			
			dstF.mkdirs();
			byte[] buf = new byte[8192];
			for (int n = 0; n < entries.size(); n++) {
				if (cancelled) return false;
				
				ZipEntry entry = entries.get(n);
				String name = entry.getName().substring(DATA_PREFIX.length());
				pl.onProgress(n, entries.size(), name);
				
				File file = new File(dstF, name);
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				try {
					OutputStream out = new FileOutputStream(file);
					try {
						for (int r; (r = in.read(buf)) >= 0; ) {
							if (cancelled) return false;
							out.write(buf, 0, r);
						}
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}
			}
			pl.onFinished(dstF.getAbsolutePath());
			return true;
		} finally {
			zip.close();
		}
	}
	
	/**
	 * Stops a running unpack. It returns false before writing the next block.
	 */
	public void cancel() {
		cancelled = true;
	}
	
}
