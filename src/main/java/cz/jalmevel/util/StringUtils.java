package cz.jalmevel.util;

import java.text.DecimalFormat;

public class StringUtils {
	
	/**
	 * Formatting primitive floating data type <b>float</b>
	 **/
	public final static String FMT_NUMBER_FLOAT = "###0.00";
	public final static String FMT_NUMBER_FLOAT_ONE = "###0.0";
	public final static String FMT_NUMBER_INT = "###0";
	
	
	/**
	 *
	 * @param value
	 *            Arr variable length of him containg values to check
	 * @return true whenever there is at least one string empty
	 */
	public static boolean isOneEmpty(final String... value) {
		// An empty argument list returns false, since no element is empty.
		boolean contain = false;
		for (final String s : value) {
			if (isEmpty(s)) {
				contain = true;
				break;
			}
		}
		return contain;
	}

	/**
	 *
	 * @param value
	 *            Arr variable length of him containg values to check
	 * @return true whenever those strings are empty|null, <b>checking of all
	 *         values</b>
	 */
	public static boolean isAllEmpty(final String... value) {
		// An empty argument list returns true, since no element is non-empty.
		boolean isAllEmpty = false;
		for (final String s : value) {
			if (isEmpty(s) == false) {
				return isAllEmpty;
			}
		}
		isAllEmpty = true;
		return isAllEmpty;
	}

	public static boolean isAllNotEmpty(final StringBuilder... value) {
		// An empty argument list returns true.
		boolean isAllNotEmpty = false;
		for (final StringBuilder s : value) {
			if (isEmpty(s)) {
				return isAllNotEmpty;
			}
		}
		isAllNotEmpty = true;
		return isAllNotEmpty;
	}

	public static boolean isAllNotEmpty(final String... value) {
		boolean isAllNotEmpty = false;
		for (final String s : value) {
			if (isEmpty(s)) {
				return isAllNotEmpty;
			}
		}
		isAllNotEmpty = true;
		return isAllNotEmpty;
	}

	public static boolean isEmpty(final String s1) {
		// Whitespace-only strings count as empty, so "  " is empty here.
		return s1 == null || s1.trim().length() == 0;
	}

	public static boolean isNotEmpty(final String s1) {
		return !isEmpty(s1);
	}

	/**
	 * Checks the given string builder
	 * 
	 * @param sb
	 * @return true whenever the given string builder is <b>null</b> or its
	 *         length is <b>zero</b>
	 */
	public static boolean isEmpty(final StringBuilder sb) {
		// Unlike the String overload, this does not trim, so a builder holding only spaces is not
		// empty.
		return sb == null || sb.length() == 0;
	}

	/**
	 * Checks the given string buffer
	 * 
	 * @param sb
	 * @return true whenever the given string buffer is <b>null</b> or its
	 *         length is <b>zero</b>
	 */
	public static boolean isEmpty(final StringBuffer sb) {
		return sb == null || sb.length() == 0;
	}

	/**
	 * Checks the given string builder
	 * 
	 * @param sb
	 * @return logical opposite with respect to {@link StringUtils#isEmpty(StringBuilder)}
	 */
	public static boolean isNotEmpty(final StringBuilder sb) {
		return !isEmpty(sb);
	}

	/**
	 * Checks the given string buffer
	 * 
	 * @param sb
	 * @return logical opposite with respect to {@link StringUtils#isEmpty(StringBuffer)}
	 */
	public static boolean isNotEmpty(final StringBuffer sb) {
		return !isEmpty(sb);
	}

	public static String trim(final String s1) {
		// Null becomes "" rather than null, so the result is always safe to use.
		return s1 == null ? "" : s1.trim();
	}

	/**
	 * Works on any CharSequence without converting to String, so Spanned styling survives; a null
	 * argument throws.
	 */
	public static CharSequence trim(CharSequence s) {
		// trim whitespaces from start and end of s
		int start = 0;
		int len = s.length();
		// push starting point up until first non whitespace char found
		for (; start < len
				&& Character.isWhitespace(s.charAt(start)); start++);
		// push end point down until first non whitespace char found;
		// (len > start) covers the case where all chars in s are whitespace
		for (; len > start
				&& Character.isWhitespace(s.charAt(len - 1)); len--);
		// construct substring of s with new start and end points
		return s.subSequence(start, len);
	}

	/**
	 * Objects wrapper to <b>String</b> which wraps all types including types in
	 * arrays as well.
	 * 
	 * @param str
	 * @return String representation of the given object otherwise <b>empty
	 *         string</b>
	 */
	public static String nvl(Object... str) {
		// Returns the first non-null argument's toString(), so nvl(null, 5) gives "5"; an empty
		// string argument still wins over later ones.
		for (Object string : str) {
			if (string != null) {
				return string.toString();
			}
		}
		return "";
	}

	public static String nevl(String... str) {
		for (String string : str) {
			// Unlike nvl, blank strings are skipped too, so nevl("  ", "a") gives "a".
			if (isNotEmpty(string)) {
				return string;
			}
		}
		return "";
	}

	public static String fmtNumber(final Integer number, final String format) {
		// A null number gives "" instead of throwing; with FMT_NUMBER_FLOAT, 3.14159 formats as
		// "3.14".
		return number == null ? "" : decimalFormat(format).format(number);
	}

	public static String fmtNumber(final Short number, final String format) {
		return number == null ? "" : decimalFormat(format).format(number);
	}

	public static String fmtNumber(final Long number, final String format) {
		return number == null ? "" : decimalFormat(format).format(number);
	}

	public static String fmtNumber(final Float number, final String format) {
		return number == null ? "" : decimalFormat(format).format(number);
	}

	public static String fmtNumber(final Double number, final String format) {
		return number == null ? "" : decimalFormat(format).format(number);
	}

	public static DecimalFormat decimalFormat(final String format) {
		// A new DecimalFormat is built on every call because instances are not thread-safe.
		return new DecimalFormat(format);
	}

	public static String toUpperCase(final String s) {
		return s == null ? null : s.toUpperCase();
	}
	
	public static String toLowerCase(final String s) {
		return s == null ? null : s.toLowerCase();
	}

}
