/*
 * Stand-in for the newer support library's DrawableCompat, which no registry reached here serves
 * (support-v4 r7 lacks it). It hands on to the platform's own drawable tinting.
 */
package android.support.v4.graphics.drawable;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public class DrawableCompat {

	public static Drawable wrap(Drawable drawable) {
		// Always the same drawable, unlike the library, which wraps it below API 23.
		return drawable;
	}

	public static void setTint(Drawable drawable, int tint) {
		drawable.setTint(tint);
	}

	public static void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
		drawable.setTintMode(tintMode);
	}
}
