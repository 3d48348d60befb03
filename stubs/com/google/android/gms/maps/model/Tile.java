/*
 * Stand-in for the Google Maps model class of the same name, which no registry reached here
 * serves: only the members this project calls, doing their plain work.
 */
package com.google.android.gms.maps.model;

public final class Tile {

	public final int width;
	public final int height;
	public final byte[] data;

	public Tile(int width, int height, byte[] data) {
		this.width = width;
		this.height = height;
		this.data = data;
	}
}
