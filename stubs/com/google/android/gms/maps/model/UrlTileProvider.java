/*
 * Stand-in for the Google Maps model class of the same name, which no registry reached here
 * serves: only the members this project calls, doing their plain work.
 */
package com.google.android.gms.maps.model;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/** Fetches each tile's bytes from the address that getTileUrl gives. */
public abstract class UrlTileProvider implements TileProvider {

	private final int width;
	private final int height;

	public UrlTileProvider(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public abstract URL getTileUrl(int x, int y, int zoom);

	@Override
	public final Tile getTile(int x, int y, int zoom) {
		URL url = getTileUrl(x, y, zoom);
		if (url == null) {
			return NO_TILE;
		}
		try (InputStream in = url.openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return new Tile(width, height, out.toByteArray());
		} catch (Exception e) {
			return NO_TILE;
		}
	}
}
