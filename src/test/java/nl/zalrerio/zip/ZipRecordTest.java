/*
 * Checks ZipRecord ordering, equality and name tests, and that FilterZipArchive passes each call
 * on to the IZipArchive it wraps. rec builds records whose name bytes sit at offset 2 of a padded
 * array, so the tests also show that only the name slice counts. The forwarding test uses a
 * dynamic proxy that logs each method with its arguments and answers by return type.
 */
package nl.zalrerio.zip;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ZipRecordTest {

	/** A record whose name sits inside a larger array, at offset 2. */
	private static ZipRecord rec(String name) {
		// The ## on both sides means any comparison reaching past the slice would see the padding.
		return new ZipRecord(("##" + name + "##").getBytes(), 2, name.length(), 0, 0, 0, (byte)0);
	}

	@Test
	public void recordsSortAndMatchByName() {
		List<ZipRecord> list = new ArrayList<ZipRecord>(Arrays.asList(rec("b/"), rec("ab"), rec("a/x"), rec("a")));
		// Sorting is by name bytes: a comes before a/x as its prefix, and a/x before ab since '/'
		// sorts below 'b'.
		Collections.sort(list);
		List<String> names = new ArrayList<String>();
		for (ZipRecord r : list) names.add(r.getFilename());
		assertEquals(Arrays.asList("a", "a/x", "ab", "b/"), names);
		// Against a raw name, and equal names at other offsets with other fields
		assertEquals(0, rec("a/x").compareTo("a/x".getBytes()));
		// The same name at offset 0, with every other field different, still compares equal, so
		// equality and hash depend on the name alone.
		ZipRecord other = new ZipRecord("ab".getBytes(), 0, 2, 9, 9, 9, (byte)8);
		assertEquals(other, rec("ab"));
		assertEquals(other.hashCode(), rec("ab").hashCode());
		assertNotEquals(rec("ab"), null);
		assertNotEquals(rec("ab"), "ab");
	}

	@Test
	public void prefixesAndFolders() {
		byte[] prefix = "__abc".getBytes();
		// startsWith compares the 3 bytes of prefix from offset 2, abc, with the start of the
		// name.
		assertTrue(rec("abcd").startsWith(prefix, 2, 3));
		assertTrue(rec("abc").startsWith(prefix, 2, 3));
		assertFalse(rec("abd").startsWith(prefix, 2, 3));
		assertFalse(rec("ab").startsWith(prefix, 2, 3)); // shorter than the prefix
		assertTrue(rec("a/b/").isFolder());
		assertFalse(rec("a/b").isFolder());
		// An empty name has no trailing slash.
		assertFalse(rec("").isFolder());
	}

	@Test
	public void filterForwardsToInner() throws Exception {
		List<String> calls = new ArrayList<String>();
		ZipRecord record = rec("x");
		IZipArchive inner = (IZipArchive)Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {IZipArchive.class}, (proxy, m, args) -> {
			calls.add(m.getName() + (args == null ? "" : Arrays.asList(args)));
			Class<?> t = m.getReturnType();
			if (t == boolean.class) return true;
			if (t == ZipRecord.class) return record;
			// A Collection result is the method name joined with the first argument, so the
			// expected sets show which prefix reached inner.
			if (t == Collection.class) return Collections.singleton(m.getName() + args[0]);
			return null;
		});
		FilterZipArchive filter = new FilterZipArchive(inner);
		filter.open(new File("f"));
		filter.open((nl.zalrerio.io.IRandomAccessFile)null);
		assertSame(record, filter.get("x"));
		assertTrue(filter.contains("y"));
		filter.getInputStream("z");
		// getFiles() reaches inner as getFiles with an empty prefix, so the set holds just
		// getFiles.
		assertEquals(Collections.singleton("getFiles"), filter.getFiles());
		assertEquals(Collections.singleton("getFoldersp"), filter.getFolders("p", false));
		filter.getFolders();
		filter.iterator();
		filter.getRandomAccessFile();
		filter.close();
		// The no-argument getFiles and getFolders arrive at inner with an empty prefix and true.
		assertEquals(Arrays.asList("open[f]", "open[null]", "get[x]", "contains[y]", "getInputStream[z]",
				"getFiles[, true]", "getFolders[p, false]", "getFolders[, true]", "iterator",
				"getRandomAccessFile", "close"), calls);
		// A subclass that overrides only the 2-arg forms changes the 1-arg ones too
		FilterZipArchive sub = new FilterZipArchive(inner) {
			public Collection<String> getFiles(String prefix, boolean r) { return null; }
			public Collection<String> getFolders(String prefix, boolean r) { return null; }
		};
		// Both no-argument forms give null, so they go through the overridden forms and not
		// straight to inner.
		assertNull(sub.getFiles());
		assertNull(sub.getFolders());
	}

}
