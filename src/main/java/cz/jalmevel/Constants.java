/*
 * Time spans in milliseconds: a minute is 60000, a day 86400000.
 */
package cz.jalmevel;

import android.app.Activity;

public class Constants extends Activity {

	public static final long MINUTE_IN_MS = 60 * 1000;
	public static final long DAY_IN_MS = 24 * 60 * MINUTE_IN_MS;
	
}
