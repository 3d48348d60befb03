/*
 * Points the map at 512-pixel tiles on a remote server for zooms 6 to 9, with bounds spanning
 * latitudes −85 to 85. getTileUrl flips the row number because the server counts rows from the
 * bottom.
 */
package cz.jalmevel.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.UrlTileProvider;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class CustomMapUrlTileProvider extends UrlTileProvider implements MapTileProvider {

    public CustomMapUrlTileProvider() {
            super(512, 512);
    }

    private int fixYCoordinate(int y, int zoom) {
            // The grid is 2^zoom rows, so y is mirrored. For example, at zoom 2 there are 4 rows
            // and y=0 becomes 3.
            final int size = 1 << zoom; // size = 2^zoom
            return size - 1 - y;
    } 

    @Override
    public URL getTileUrl(int x, int y, int zoom) {
            URL url = null;
            try {
    			int fixedY = fixYCoordinate(y, zoom);
                url = new URL(String.format("http://map-host.example/512/%d/%d/%d.png", zoom, x, fixedY));
            } catch (MalformedURLException e) {
                    // A bad URL is only logged, and null is returned, which UrlTileProvider takes
                    // as no tile.
                    e.printStackTrace();
            }
            return url;
    }
    
	@Override
	public void close() throws IOException {
		//nothing
	}

	@Override
	public float getMinZoom() {
		return 6f;
	}

	@Override
	public float getMaxZoom() {
		return 9f;
	}

    @Override
    public LatLngBounds getBounds() {
    	return new LatLngBounds(new LatLng(-85.0, -180), new LatLng(85, 180));
    }
 
}
