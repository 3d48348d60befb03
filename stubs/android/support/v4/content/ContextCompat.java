/*
 * Stand-in for the newer support library's ContextCompat, which no registry reached here serves
 * (support-v4 r7 lacks it). It hands on to the platform's own call.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

	public static int getColor(Context context, int id) {
		// Needs API 23, unlike the library, which falls back to Resources.getColor below it.
		return context.getColor(id);
	}
}
