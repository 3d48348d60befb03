/*
 * Loads vector drawables through the support library, tints them with a colour resource and puts
 * them on views, either as a view background or as a TextView's four compound drawables. Both
 * public paths report success as a boolean and turn exceptions into false. The one exception is
 * the compound-drawable array-size check, which throws. A private helper rasterizes a drawable
 * into a map marker icon.
 */
package cz.jalmevel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

public class VectorUtils {

	/**
	 * Draws the drawable at its intrinsic size into a new ARGB_8888 bitmap. Bitmap.createBitmap
	 * rejects a width or height of zero or less, so the drawable needs a positive intrinsic size.
	 */
	private static BitmapDescriptor getMarkerIconFromDrawable(Drawable drawable) {
		Canvas canvas = new Canvas();
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		canvas.setBitmap(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return BitmapDescriptorFactory.fromBitmap(bitmap);
	}

	public static boolean setBackground(final Context ctx, final View v,
			final int backgroundRes, final int tintBg) {
		boolean flag = false;
		try {
			// Resources and theme come from the view, while the tint colour is resolved through
			// ctx.
			Drawable drawable = VectorDrawableCompat.create(v.getResources(),
					backgroundRes, v.getContext().getTheme());
			// Wrapping lets tint be applied through DrawableCompat on older platform versions;
			// mutate keeps the tint off other drawables loaded from the same resource.
			drawable = DrawableCompat.wrap(drawable).mutate();
			DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
			DrawableCompat.setTint(drawable, ContextCompat.getColor(ctx, tintBg));
			// View.setBackground exists from API 16; earlier versions only have
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				v.setBackground(drawable);
			} else {
				v.setBackgroundDrawable(drawable);
			}
			flag = true;
		} catch (Exception e) {
		}
		return flag;
	}

	public static boolean setCompoundDrawablesWithIntrinsicBoundsRight(
			final Context ctx, final TextView tv, final int right, final int tintRight) {
		// Slot order is left, top, right, bottom. The zeros in the other slots, with
		// deleteOriginals true, clear the other three drawables, so a right icon set here also
		// removes any existing left one.
		int[] drawableRes = new int[] { 0, 0, right, 0 };
		int[] colorTints = new int[] { 0, 0, tintRight, 0 };
		return setCompoundDrawablesWithIntrinsicBounds(ctx, tv, drawableRes, colorTints, true);
	}

	public static boolean setCompoundDrawablesWithIntrinsicBoundsLeft(final Context ctx,
			final TextView tv, final int left, final int tintLeft) {
		int[] drawableRes = new int[] { left, 0, 0, 0 };
		int[] colorTints = new int[] { tintLeft, 0, 0, 0 };
		return setCompoundDrawablesWithIntrinsicBounds(ctx, tv, drawableRes, colorTints, true);
	}

	public static boolean setCompoundDrawablesWithIntrinsicBounds(final Context ctx,
			final TextView tv, final int[] drawableRes, final int[] colorTints) {
		return setCompoundDrawablesWithIntrinsicBounds(ctx, tv, drawableRes, colorTints, true);

	}

	public static boolean setCompoundDrawablesWithIntrinsicBounds(final Context ctx,
			final TextView tv, final int[] drawableRes, final int[] colorTints,
			final boolean deleteOriginals) {
		boolean flag = true;

		// This is thrown outside the try, so a wrong length reaches the caller instead of
		// returning false.
		if (drawableRes.length != 4 || colorTints.length != 4) {
			throw new RuntimeException(
					"Invalid size of arrays drawableRes and colorTints. lenght != 4");
		}

		try {
			final Drawable[] drawables = new Drawable[4];
			final Drawable[] drawablesOriginal = tv.getCompoundDrawables();

			for (int i = 0; i < drawableRes.length; i++) {
				// A zero resource id means no new drawable for that side. The side is cleared, or,
				// with deleteOriginals false, the current drawable from getCompoundDrawables is
				// kept. colorTints[i] is read only for non-zero ids.
				if (drawableRes[i] == 0) {
					if (deleteOriginals) {
						drawables[i] = null;
					} else {
						drawables[i] = drawablesOriginal[i];
					}
				} else {
					drawables[i] = VectorDrawableCompat.create(tv.getResources(), drawableRes[i],
							tv.getContext().getTheme());
					drawables[i] = DrawableCompat.wrap(drawables[i]).mutate();
					DrawableCompat.setTintMode(drawables[i], PorterDuff.Mode.SRC_IN);
					DrawableCompat.setTint(drawables[i], ContextCompat.getColor(ctx, colorTints[i]));
				}
			}

			tv.setCompoundDrawablesWithIntrinsicBounds(
			// left
					drawables[0],
					// top
					drawables[1],
					// right
					drawables[2],
					// bottom
					drawables[3]);
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

}
