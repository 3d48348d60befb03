/*
 * A Maps tile source that can be closed and reports its covered bounds and zoom range.
 */
package cz.jalmevel.map;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.TileProvider;

import java.io.Closeable;

public interface MapTileProvider extends Closeable, TileProvider {

	public LatLngBounds getBounds();

	public float getMinZoom();

	public float getMaxZoom();
}
