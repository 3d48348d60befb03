/*
 * Stand-in for the newer support library's VectorDrawableCompat, which no registry reached here
 * serves. It hands on to the platform, which reads vector drawables itself.
 */
package android.support.graphics.drawable;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class VectorDrawableCompat {

	public static Drawable create(Resources res, int resId, Resources.Theme theme) {
		// Needs API 21, unlike the library, which parses vector XML itself on older versions.
		return res.getDrawable(resId, theme);
	}
}
