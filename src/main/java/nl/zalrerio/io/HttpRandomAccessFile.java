/*
 * Serves a remote URL as a read-only random-access file. Reads pull bytes from one open response
 * stream, which is opened lazily from the current position with a Range request. seek either reads
 * past bytes in that stream or drops it and requests a new range. The constructor's single request
 * only learns the length. openStream reuses DataCache chunks that cover the position and stores
 * small responses there, and every state change happens under the lock on url.
 */
package nl.zalrerio.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpRandomAccessFile implements IRandomAccessFile {

	private final URL url;
	private final DataCache cache;
	
	/**
	 * Volatile so pos() and length() can read them without taking the lock.
	 */
	private volatile long position;
	private volatile long length;

	private int minReadChunkLength = 16*1024;
	private int maxReadChunkLength = 5*1024*1024;
	/**
	 * Forward seeks up to this far, and within what the stream still holds, read past the bytes
	 * instead of making a new request.
	 */
	private int skipOrSeekTippingPoint = 8*1024;
	/**
	 * Requested parts up to this size are read whole into the cache.
	 */
	private int maxCachableSize = 1*1024*1024;
	
	/**
	 * Only HTTP connections set this true; otherwise seek moves forward through the open stream
	 * however far.
	 */
	private boolean connectionSeekable = true;
	private InputStream stream;
	private long streamRemaining;
	
	public HttpRandomAccessFile(URL url) throws IOException {
		this(url, DataCache.getDefaultInstance());
	}
	
	public HttpRandomAccessFile(URL url, DataCache cache) throws IOException {
		this.url = url;
		this.cache = cache;
		
		// At construction length is still 0, so this request carries no Range header and only
		// supplies the length from its headers.
		try {
			openStream(0);
		} finally {
			closeStream();
		}
	}
	
	@Override
	public void close() throws IOException {
		closeStream();
	}

	@Override
	public long skip(long n) throws IOException {
		synchronized (url) {
			long start = position;
			seek(start + Math.max(0, n));
			// Less than n at the end of the file.
			return position - start;
		}
	}
	
	@Override
	public void seek(long pos) throws IOException {
		synchronized (url) {			
			pos = Math.max(0, Math.min(pos, length));
			
			long maxStreamSkip = Math.min(streamRemaining, skipOrSeekTippingPoint);
			// Example: at position 1000 with 20000 bytes left, seeking to 5000 reads past 4000
			// bytes since 4000 <= min(20000, 8192); seeking to 12000 opens a new request instead.
			if (pos >= position && streamRemaining > 0 && (pos-position <= maxStreamSkip || !connectionSeekable)) {
				int toSkip = (int)Math.max(0, pos-position);
				ensureStreamOpen(toSkip);
				try {
					StreamUtil.forceSkip(stream, toSkip);
				} catch (IOException ioe) {					
					// Position still advances below, so the next read reopens at the target.
					closeStream();
				}
				position += toSkip;
				streamRemaining -= toSkip;
			} else {
				position = pos;				
				closeStream();
				openStream(Math.min(length - position, minReadChunkLength));
			}
		}
	}
	
	//--------------------------------------------
	// READ
	//--------------------------------------------
	
  @Override
  public int read() throws IOException {
  	synchronized (url) {
  		ensureStreamOpen(1);
  		int r = -1;
  		try {
  			r = stream.read();
  		} catch (EOFException eof) {
  			//reached EOF, fall through
  		}
  		// The stream or cached chunk is used up, so one new request from the current position
  		// follows; at the end of the file its EOFException leaves r at -1.
  		if (r < 0) {
  			closeStream();
  			try {
  				ensureStreamOpen(1);
  				r = stream.read();
  			} catch (EOFException eof) {
  				//reached EOF, fall through
  			}
  		}
  		if (r >= 0) {
  			position++;
  			streamRemaining--;
  		}
  		return r;
  	}
  }
	
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		synchronized (url) {
			ensureStreamOpen(len);
			int r = -1;
			try {
				r = stream.read(b, off, len);
			} catch (EOFException eof) {
				//reached EOF, fall through
			}
			// Same single retry as read().
			if (r < 0) {
  			closeStream();
				try {
	  			ensureStreamOpen(len);
	  			r = stream.read(b, off, len);				
				} catch (EOFException eof) {
					//reached EOF, fall through
				}
			}
			if (r > 0) {
  			position += r;
  			streamRemaining -= r;
			}
	  	return r;
		}
  }
	
	//--------------------------------------------
	// WRITE
	//--------------------------------------------
	
	@Override
	public void write(int b) throws IOException {
		// Both write methods always throw.
		throw new IOException("Can't write to remote file: " + url);
	}
	
	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		throw new IOException("Can't write to remote file: " + url);
	}
	
	//--------------------------------------------
	// OTHER
	//--------------------------------------------
	
	protected void ensureStreamOpen(int requestedLength) throws IOException {
		synchronized (url) {
			if (stream == null) {
				try {
					// Request sizes are kept between 16 KiB and 5 MiB, so a 1-byte read still asks
					// for 16 KiB, but no more than remains of the file; at its end EOFException follows.
					openStream(Math.min(Math.max(1, length - position),
							Math.max(minReadChunkLength, Math.min(maxReadChunkLength, requestedLength))));
				} catch (EOFException eof) {
					throw eof;
				} catch (Exception e) {
					throw new IOException("Error connecting to remote file: " + url, e);
				}
			}
		}
	}
	
	protected final void openStream(long len) throws IOException {
		synchronized (url) {		
			long off = position;
			// ensureStreamOpen passes this EOFException through unwrapped.
			if (off + len > length) {
				throw new EOFException(url.toString());
			}
			
			//Check cache
			if (cache != null && length > 0 && len > 0) {
				// Reads from off inside the cached chunk; streamRemaining stops at the chunk's
				// end, so later reads reopen from there.
				DataCache.Chunk chunk = cache.get(url, off);
				if (chunk != null) {
					long toSkip = off - chunk.getFileOffset();
					assert(toSkip >= 0 && toSkip <= Integer.MAX_VALUE);
					stream = chunk.getInputStream((int)toSkip);
					streamRemaining = chunk.getLength() - toSkip;
					return;
				}
			}
			
			URLConnection con = url.openConnection();
			connectionSeekable = false;
			if (con instanceof HttpURLConnection) {
				HttpURLConnection urlcon = (HttpURLConnection)con;
				urlcon.setRequestProperty("Connection", "Keep-Alive");
				String rangeS = "bytes=" + off + "-";
				// Example: off 100, len 50, length 1000 gives bytes=100-149; a range reaching the
				// end of the file stays open-ended.
				if (len > 0 && off + len < length) {
					rangeS += (off + (len - 1));
				}
				if (off > 0 || len != length) {
					urlcon.setRequestProperty("Range", rangeS);
				}
				urlcon.setRequestProperty("Content-Type", "application/octet-stream");
			}
			
			stream = con.getInputStream();
			if (length == 0) {
				length = con.getHeaderFieldInt("content-length", -1);
				length = con.getHeaderFieldInt("Content-Length", (int)length);
			}
	
			long responseOff = 0;
			long responseEnd = length;
			if (con instanceof HttpURLConnection) {
				HttpURLConnection urlcon = (HttpURLConnection)con;
				
				//Get returned range
				String rangeS = urlcon.getHeaderField("Content-Range");
				if (rangeS != null) {
					// Example: "bytes 100-149/1000" gives responseOff 100 and an exclusive
					// responseEnd of 150; without the header the body counts as the whole file
					// from 0.
					int start = rangeS.indexOf(' ')+1;
					int end = rangeS.indexOf('-', start);
					String offS = rangeS.substring(start, end).trim();
					responseOff = Long.parseLong(offS);
					start = end + 1;
					end = rangeS.indexOf('/', start);
					String lenS = rangeS.substring(start, end).trim();
					responseEnd = 1 + Long.parseLong(lenS);
				}
				connectionSeekable = true;
			}
			
			// A server that ignores Range sends from 0, so off bytes are read past here.
			StreamUtil.forceSkip(stream, (int)(off - responseOff));
			responseOff = off;
			if (responseOff != off) {
				throw new IOException("Error skipping to desired position, " +
						"requested=" + off + ", current=" + responseOff);
			}
			streamRemaining = responseEnd - responseOff;
			
			// Buffers up to 1 MiB of the requested part into the cache, then reads on from the
			// stored chunk instead of the network.
			if (cache != null && streamRemaining > 0 && Math.min(len, streamRemaining) <= maxCachableSize) {
				//Can be cached
				byte[] contents = new byte[(int)Math.min(len, streamRemaining)];
				int read = 0;
				while (read < contents.length) {
					int r = stream.read(contents, read, contents.length - read);
					if (r < 0) {
						throw new EOFException();
					}
					read += r;
					streamRemaining -= r;
				}

				DataCache.Chunk chunk = cache.put(url, off, contents, 0, contents.length);
				stream.close();
				stream = chunk.getInputStream(0);
				streamRemaining = chunk.getLength();
			}
		}
	}
  
  protected final void closeStream() throws IOException {
  	synchronized (url) {
	  	if (stream != null) {
	  		stream.close();
	  		stream = null;
	  		streamRemaining = 0;
	  	}
  	}
  }
  
  @Override
  public long pos() throws IOException {
  	return position;
  }
	
	@Override
	public long length() throws IOException {
		return length;
	}
	
}
