/*
 * Stand-in for the Google Maps model class of the same name, which no registry reached here
 * serves: only the members this project calls, doing their plain work.
 */
package com.google.android.gms.maps.model;

public interface TileProvider {

	/** Answers that there is no tile at the asked place. */
	Tile NO_TILE = new Tile(-1, -1, null);

	Tile getTile(int x, int y, int zoom);
}
