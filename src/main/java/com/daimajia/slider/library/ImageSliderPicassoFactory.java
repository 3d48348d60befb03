package com.daimajia.slider.library;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * Picasso initialization factory
 * 
 */
public class ImageSliderPicassoFactory {
	
	/**
	 * Stays null until setPicasso is called; until then every call falls back to the shared
	 * Picasso.with instance.
	 */
	private static transient Picasso picasso; 

	/**
	 * Get Picasso instance
	 * 
	 * @param context
	 * @return Picasso instance
	 */
	public static Picasso getPicasso(Context context) {
		return picasso == null ? Picasso.with(context) : picasso;
	}

	/**
	 * 
	 * Set picasso instance
	 * 
	 * @param pic
	 *            Picasso instance
	 */
	public static void setPicasso(Picasso pic) {
		picasso = pic;
	}
}
