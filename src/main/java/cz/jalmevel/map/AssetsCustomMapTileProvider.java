/*
 * Serves map tiles stored in the app's assets under world/<zoom>/<x>/<y>.png, leaving the zoom
 * range and bounds to subclasses. hasTile checks the tile's folder listing, and getTileInputStream
 * opens the file.
 */
package cz.jalmevel.map;

import android.content.res.AssetManager;

import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public abstract class AssetsCustomMapTileProvider extends LocalMapTileProvider {

	private AssetManager mAssets;

	public AssetsCustomMapTileProvider(AssetManager assets) {
		super();
		mAssets = assets;
	}

	@Override
	protected InputStream getTileInputStream(int x, int y, int zoom) {
		InputStream result = null;
		try {
			// An asset that cannot be opened yields null rather than an exception, so callers must
			// check for null.
			result = mAssets.open(getTileFileName(x, y, zoom));
		} catch (IOException e) {
			result = null;
		}
		return result;
	}

	private String getTileFileName(int x, int y, int zoom) {
		// For example, x=3, y=5, zoom=7 gives "world/7/3/5.png".
		return "world/" + zoom + "/" + x + "/" + y + ".png";
	}

	@Override
	protected boolean hasTile(int x, int y, int zoom) {
		boolean result = false;
		try {
			// Lists the tile's own folder, since a listing names only the entries of one folder.
			result = Arrays.asList(mAssets.list("world/" + zoom + "/" + x)).contains(y + ".png");
		} catch (IOException e) {
			// A folder that cannot be listed reports that the tile is missing.
			result = false;
		}
		return result;
	}

    abstract public float getMinZoom();
    abstract public float getMaxZoom();
    abstract public LatLngBounds getBounds();
    
	@Override
	public void close() {
		//nothing
	}

}
