/*
 * Holds a fixed pair of values, either of which may be null, with equals and hashCode over both
 * slots so pairs can serve as map keys; two nulls in the same slot count as equal.
 */
package nl.zalrerio.common;

import java.io.Serializable;

public class Tuple2<X, Y> implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public final X x;
	public final Y y;
	
	public Tuple2(X x, Y y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public int hashCode() {
		// y's hash is shifted 16 bits left before the XOR so (a, b) and (b, a) usually hash apart;
		// a null slot counts as 0.
		return ((y != null ? y.hashCode() : 0)<<16) ^ (x != null ? x.hashCode() : 0);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Tuple2) {
			Tuple2<?, ?> t = (Tuple2<?,?>)obj;
			if ((x != t.x && (x == null || !x.equals(t.x))) || (y != t.y && (y == null || !y.equals(t.y)))) {
				return false;
			}
			return true;
		}
		return false;
	}
	
}
