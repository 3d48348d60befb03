/*
 * Stand-in for the Google Maps model class of the same name, which no registry reached here
 * serves: only the members this project calls, doing their plain work.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

	private final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
