/*
 * Combines several MapTileProviders in list order. getTile returns the first real tile any of them
 * supplies, the zoom range is the union of their ranges, and the bounds cover every provider's
 * box. Closing the chain closes each provider in turn.
 */
package cz.jalmevel.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChainTileProvider implements MapTileProvider {
	/**
	 * The second constructor keeps the caller's list itself, so later changes to that list change
	 * the chain.
	 */
	private List<MapTileProvider> providers;

	public ChainTileProvider() {
		providers = new ArrayList<MapTileProvider>();
	}

	public ChainTileProvider(List<MapTileProvider> providers) {
		this.providers = providers;
	}

	public void AddTileProvider(MapTileProvider provider) {
		providers.add(provider);
	}

	@Override
	public Tile getTile(int x, int y, int zoom) {
		Tile tile;
		for(TileProvider provider : providers) {
			tile = provider.getTile(x, y, zoom);
			// Both null and NO_TILE mean "try the next provider". NO_TILE is returned only when
			// every provider fails or the list is empty.
			if(tile == null) {
				continue;
			}
			if(tile != NO_TILE) {
				return tile;
			}
		}
		return NO_TILE;
	}

	@Override
	public void close() throws IOException {
		for(MapTileProvider provider : providers) {
			provider.close();
		}
	}
	@Override
	public float getMinZoom() {
		// With no providers this returns Float.MAX_VALUE. For example, ranges of 6 and 3 give 3.
		float min = Float.MAX_VALUE;
		for(MapTileProvider provider : providers) {
			if(min > provider.getMinZoom()) {
				min = provider.getMinZoom();
			}
		}
		return min;
	}
	@Override
	public float getMaxZoom() {
		// Float.MIN_VALUE is the smallest positive float, which is also the result when there are
		// no providers.
		float max = Float.MIN_VALUE;
		for(MapTileProvider provider : providers) {
			if(max < provider.getMaxZoom()) {
				max = provider.getMaxZoom();
			}
		}
		return max;
	}

	@Override
	public LatLngBounds getBounds() {
		LatLngBounds.Builder builder = LatLngBounds.builder();
		for(MapTileProvider provider : providers) {
			LatLngBounds bounds = provider.getBounds();
			// Includes all four corners of each provider's box so that the built bounds enclose
			// every box.
			builder.include(bounds.northeast);
			builder.include(bounds.southwest);
			builder.include(new LatLng(bounds.southwest.latitude, bounds.northeast.longitude));
			builder.include(new LatLng(bounds.northeast.latitude, bounds.southwest.longitude));
		}
		return builder.build();
	}
}
