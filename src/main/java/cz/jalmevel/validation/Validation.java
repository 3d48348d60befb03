/*
 * Passes any value with a character on either side of an @, such as "a@b".
 */
package cz.jalmevel.validation;

import cz.jalmevel.util.EmptinessChecker;

public class Validation {

	public static boolean isEmail(final String val) {
		return EmptinessChecker.isEmpty(val) ? false : val
				.matches(".+@.+(\\..+)*");
	}

}
