package cz.jalmevel.util;

public class Comparer {

	/**
	 * Null-safe equality; null equals null.
	 */
	public static boolean eq(Object a, Object b) {
		// Only a's equals decides, so an asymmetric equals makes eq(a, b) differ from eq(b, a).
		return a == null ? b == null : a.equals(b);
	}
}
