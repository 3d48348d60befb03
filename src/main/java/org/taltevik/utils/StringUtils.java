package org.taltevik.utils;

import java.io.File;

public class StringUtils {

	/**
	 * The file named child under the folder parent.
	 */
	public static File combinePath(String parent, String child) {
		return new File(parent, child);
	}

	/**
	 * True for null and for blank text.
	 */
	public static boolean isEmpty(String s) {
		// Same text rule as EmptinessChecker: " " is empty.
		return s == null || s.trim().length() == 0;
	}
}
