/*
 * Checks that Tuple2 equality and hash codes go by the two values in order, with null allowed in
 * either slot.
 */
package nl.zalrerio.common;

import static org.junit.Assert.*;

import org.junit.Test;

public class Tuple2Test {

	@Test
	public void equalityAndHashByValueWithNulls() {
		// new String and the boxed 1000, outside the default Integer cache of -128 to 127, give
		// distinct objects, so equality must come from equals, not identity.
		Tuple2<String, Integer> a = new Tuple2<String, Integer>(new String("a"), 1000);
		Tuple2<String, Integer> b = new Tuple2<String, Integer>(new String("a"), 1000);
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
		// Nulls on either side
		assertEquals(new Tuple2<String, String>(null, null), new Tuple2<String, String>(null, null));
		assertEquals(new Tuple2<String, String>(null, "y").hashCode(), new Tuple2<String, String>(null, "y").hashCode());
		assertNotEquals(new Tuple2<String, String>(null, "y"), new Tuple2<String, String>("x", "y"));
		assertNotEquals(new Tuple2<String, String>("x", "y"), new Tuple2<String, String>("x", null));
		// Order matters, and other types never match
		assertNotEquals(new Tuple2<String, String>("x", "y"), new Tuple2<String, String>("y", "x"));
		// A Tuple2 never equals an object of another type.
		assertNotEquals(a, "a");
	}

}
