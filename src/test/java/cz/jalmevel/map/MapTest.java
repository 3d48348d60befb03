/*
 * Checks the map tile providers and KML parsing against files built in a temporary folder or kept
 * in test assets. MBTiles databases are created by hand with metadata and tiles tables, and asset
 * tiles are read from the world folder. ChainTileProvider is given one provider that never has a
 * tile plus one that has. KML files come from one template that carries a shared style, so each
 * test supplies only the geometry.
 */
package cz.jalmevel.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

	/**
	 * The Placemark points at the route style, which sets the line colour and width and the
	 * polygon fill; %s takes the geometry.
	 */
	private static final String KML = "<kml><Document><Style id='route'><LineStyle><color>ff0000ff</color><width>3.7</width></LineStyle>"
			+ "<PolyStyle><color>7fff0000</color></PolyStyle></Style><Placemark><styleUrl>#route</styleUrl>%s</Placemark></Document></kml>";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void mbtilesGivesTheStoredTileForTheFlippedRow() throws Exception {
		byte[] image = {1, 2, 3};
		SQLiteDatabase db = mbtiles("tiles.mbtiles", image);
		ContentValues bounds = new ContentValues();
		bounds.put("name", "bounds");
		bounds.put("value", "-10,40,20,50");
		db.insert("metadata", null, bounds);
		// The minZoom and maxZoom rows join the bounds row. As the assertions below read it, that
		// row lists west, south, east and north.
		for (String[] zoom : new String[][] {{"minZoom", "1"}, {"maxZoom", "9"}}) {
			ContentValues row = new ContentValues();
			row.put("name", zoom[0]);
			row.put("value", zoom[1]);
			db.insert("metadata", null, row);
		}
		MBTilesTileProvider provider = new MBTilesTileProvider(db);

		// map row 2 at zoom 2 is TMS row 1
		assertArrayEquals(image, provider.getTile(1, 2, 2).data);
		assertSame(TileProvider.NO_TILE, provider.getTile(1, 1, 2));
		assertEquals(40, provider.getBounds().southwest.latitude, 0);
		assertEquals(-10, provider.getBounds().southwest.longitude, 0);
		assertEquals(50, provider.getBounds().northeast.latitude, 0);
		assertEquals(20, provider.getBounds().northeast.longitude, 0);
		assertEquals(1f, provider.getMinZoom(), 0);
		assertEquals(9f, provider.getMaxZoom(), 0);
		provider.close();

		// With no metadata rows, the zoom range falls back to the levels of the stored tiles, 2
		// and 5.
		MBTilesTileProvider withoutMetadata = new MBTilesTileProvider(mbtiles("bare.mbtiles", image));
		assertEquals(2f, withoutMetadata.getMinZoom(), 0);
		assertEquals(5f, withoutMetadata.getMaxZoom(), 0);
		withoutMetadata.close();
	}

	@Test
	public void assetsUrlAndChainProvidersFindTheirTiles() throws Exception {
		AssetsCustomMapTileProvider assets = new Assets(RuntimeEnvironment.getApplication().getAssets());
		byte[] stored = Files.readAllBytes(new File("src/test/assets/world/2/1/1.png").toPath());
		// The asset path is zoom, then column, then flipped row, so map row 2 at zoom 2 reads the
		// file for row 1.
		assertArrayEquals(stored, assets.getTile(1, 2, 2).data);
		assertSame(TileProvider.NO_TILE, assets.getTile(1, 1, 2));

		// The URL provider flips the row too: row 0 at zoom 2 becomes 3, placed after the zoom and
		// the column.
		assertEquals("http://map-host.example/512/2/1/3.png", new CustomMapUrlTileProvider().getTileUrl(1, 0, 2).toString());

		// This provider never has a tile and reports bounds far from the asset ones, to test both
		// falling through and merging.
		MapTileProvider none = new Assets(RuntimeEnvironment.getApplication().getAssets()) {
			@Override
			public Tile getTile(int x, int y, int zoom) {
				return null;
			}

			@Override
			public LatLngBounds getBounds() {
				return new LatLngBounds(new LatLng(10, 100), new LatLng(20, 120));
			}
		};
		ChainTileProvider chain = new ChainTileProvider();
		chain.AddTileProvider(none);
		chain.AddTileProvider(assets);
		// The first provider's null lets the chain go on to the asset provider.
		assertArrayEquals(stored, chain.getTile(1, 2, 2).data);
		assertSame(TileProvider.NO_TILE, chain.getTile(0, 0, 2));
		assertEquals(1f, chain.getMinZoom(), 0);
		assertEquals(4f, chain.getMaxZoom(), 0);
		LatLngBounds bounds = chain.getBounds();
		// Bounds are merged across providers: the south edge comes from the asset bounds and the
		// east edge from the other provider.
		assertEquals(-10, bounds.southwest.latitude, 0);
		assertEquals(120, bounds.northeast.longitude, 0);
		try {
			// A chain with no providers has no bounds and throws IllegalStateException.
			new ChainTileProvider().getBounds();
			fail();
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void kmlPlacemarksBecomePolylinesAndPolygons() throws Exception {
		KmlPlacemark line = KmlPlacemark.parse(kml("<LineString><coordinates>14.4,50.1,0 14.5,50.2,0 14.6,50.3,0</coordinates></LineString>"), 7);
		assertTrue(line instanceof KmlPolyline);
		assertEquals(7, line.getId());
		// KML lists longitude then latitude, and each point comes out as latitude then longitude
		// with the altitude dropped.
		assertArrayEquals(new float[] {50.1f, 14.4f}, line.getCoordinates()[0], 0);
		assertArrayEquals(new float[] {50.2f, 14.5f}, line.getCoordinates()[1], 0);
		assertArrayEquals(new float[] {50.3f, 14.6f}, line.getCoordinates()[2], 0);
		// KML's alpha, blue, green, red order comes out as Android's alpha, red, green, blue
		assertEquals(0xffff0000, line.getStrokeColor());
		assertEquals(3.7f, line.getStrokeWidth(), 0);

		KmlPlacemark polygon = KmlPlacemark.parse(kml("<Polygon><coordinates>1,2\n3,4\n\n5,6</coordinates></Polygon>"), 8);
		assertTrue(polygon instanceof KmlPolygon);
		// 7fff0000 reads as alpha 7f and blue ff, so the fill is 0x7f0000ff.
		assertEquals(0x7f0000ff, ((KmlPolygon) polygon).getFillColor());
		// The empty line between points is skipped, which leaves three.
		assertEquals(3, polygon.getCoordinates().length);

		assertNull(KmlPlacemark.parse(new File(temp.getRoot(), "missing.kml"), 1));
		// A missing file and a Point geometry both give null instead of a placemark.
		assertNull(KmlPlacemark.parse(kml("<Point><coordinates>1,2</coordinates></Point>"), 1));
	}

	private File kml(String geometry) throws Exception {
		File file = temp.newFile();
		Files.write(file.toPath(), String.format(KML, geometry).getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private SQLiteDatabase mbtiles(String name, byte[] image) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(temp.getRoot(), name), null);
		db.execSQL("CREATE TABLE metadata (name TEXT, value TEXT)");
		db.execSQL("CREATE TABLE tiles (zoom_level INTEGER, tile_column INTEGER, tile_row INTEGER, tile_data BLOB)");
		// Each file gets the same tile at column 1, row 1, on zooms 2 and 5.
		for (int zoom : new int[] {2, 5}) {
			ContentValues tile = new ContentValues();
			tile.put("zoom_level", zoom);
			tile.put("tile_column", 1);
			tile.put("tile_row", 1);
			tile.put("tile_data", image);
			db.insert("tiles", null, tile);
		}
		return db;
	}

	private static class Assets extends AssetsCustomMapTileProvider {
		Assets(AssetManager assets) {
			super(assets);
		}

		@Override
		public float getMinZoom() {
			return 1;
		}

		@Override
		public float getMaxZoom() {
			return 4;
		}

		@Override
		public LatLngBounds getBounds() {
			return new LatLngBounds(new LatLng(-10, 0), new LatLng(10, 20));
		}
	}
}
