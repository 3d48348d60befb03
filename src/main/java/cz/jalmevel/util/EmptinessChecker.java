package cz.jalmevel.util;

import java.lang.reflect.Array;
import java.util.Collection;

/**
 * Emptiness of any value: null, blank text, an empty array and an empty collection are empty.
 */
public class EmptinessChecker {

	public static boolean isEmpty(Object value) {
		if (value == null) {
			return true;
		} else if (value instanceof CharSequence) {
			// Whitespace alone counts as empty: " " is empty.
			return value.toString().trim().length() == 0;
		} else if (value.getClass().isArray()) {
			// Works for primitive arrays too. Elements are not looked at, so {null} is not empty.
			return Array.getLength(value) == 0;
		} else if (value instanceof Collection) {
			return ((Collection<?>) value).isEmpty();
		}
		// Maps and all other values are never empty here.
		return false;
	}

	public static boolean isNotEmpty(Object value) {
		return !isEmpty(value);
	}

	public static boolean isAllNotEmpty(Object... values) {
		for (Object value : values) {
			if (isEmpty(value)) {
				return false;
			}
		}
		return true;
	}

	public static boolean isOneNotEmpty(Object... values) {
		for (Object value : values) {
			if (isNotEmpty(value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The first item that is not empty, else the last item (null for no items).
	 */
	@SafeVarargs
	public static <T> T nvl(T... items) {
		for (T item : items) {
			if (isNotEmpty(item)) {
				return item;
			}
		}
		// nvl(null, "a") gives "a", but nvl("", " ") gives " ": the last item, though it is empty.
		return items.length == 0 ? null : items[items.length - 1];
	}
}
