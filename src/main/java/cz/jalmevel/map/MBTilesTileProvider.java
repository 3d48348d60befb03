/*
 * Serves map tiles stored as image blobs in an MBTiles SQLite database by plugging into the base
 * provider's getTile, which flips the row into TMS order, calls hasTile, then reads the bytes from
 * getTileInputStream. Bounds and zoom range come from the metadata table, and the zoom values fall
 * back to the min or max of tiles.zoom_level. Each of these is resolved on its first request and
 * cached in a field. The database handle comes from the caller and is closed by close.
 */
package cz.jalmevel.map;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class MBTilesTileProvider extends LocalMapTileProvider {

	private static final String TAG = MBTilesTileProvider.class.getSimpleName();

	public static final String TABLE_TILES = "tiles";

	public static final String COL_TILES_TILE_ROW = "tile_row";

	public static final String COL_TILES_TILE_COLUMN = "tile_column";

	public static final String COL_TILES_ZOOM_LEVEL = "zoom_level";

	public static final String COL_TILES_TILE_DATA = "tile_data";

	/**
	 * Open database used by every query here; close() closes it, after which no further lookups
	 * can succeed.
	 */
	private final SQLiteDatabase mDatabase;

	/**
	 * Null means not yet resolved; the getters fill these on the first call and reuse them
	 * afterwards, so later metadata changes are not seen.
	 */
	private Float minZoom = null;
	private Float maxZoom = null;
	private LatLngBounds bounds = null;

	public MBTilesTileProvider(SQLiteDatabase pDatabase) {
		super();
		mDatabase = pDatabase;
	}

	@Override
	public void close() {
		// Guarded so a provider built with a null database can still be closed.
		if (mDatabase != null) {
			Log.d(TAG, "Closing MAP DB " + mDatabase.getPath());
			mDatabase.close();
		}
	}

	/**
	 * Parses the metadata bounds value as comma-separated left,bottom,right,top; for example
	 * "14.2,49.9,14.7,50.2" gives southwest (49.9, 14.2) and northeast (50.2, 14.7).
	 */
	private LatLngBounds resolveBoundaries() {
		final Cursor c = mDatabase.rawQuery("Select value from metadata where name = ?", new String[] { "bounds" });
		try {
			c.moveToFirst();

			final String rawbnds = c.getString(0);
			final String[] bnds = rawbnds.split(",");

			final double left = Double.valueOf(bnds[0]);
			final double bottom = Double.valueOf(bnds[1]);
			final double right = Double.valueOf(bnds[2]);
			final double top = Double.valueOf(bnds[3]);

			return new LatLngBounds(new LatLng(bottom, left), new LatLng(top, right));
		} finally {
			c.close();
		}
	}

	/**
	 * Reads the minZoom metadata entry; if that lookup throws, as getInt does when moveToFirst
	 * found no row, it falls back to the lowest zoom_level in tiles. The integer result is widened
	 * to float.
	 */
	private float resolveMinZoom() {
		try {
			Log.d(TAG, "Loading min zoom leves from meta data...");
			final Cursor c = mDatabase.rawQuery("Select value from metadata where name = ?", new String[] { "minZoom" });
			try {
				c.moveToFirst();
				return c.getInt(0);
			} finally {
				c.close();
				Log.d(TAG, "Loading max zoom leves from meta data done");
			}
		} catch (Exception ex) {
			Log.i(TAG, "Zoom level metadata not found - let's query it");
			Log.d(TAG, "Loading min max zoom leves using request...");
			final Cursor c = mDatabase.rawQuery("Select min(zoom_level) from tiles", new String[] {});
			try {
				c.moveToFirst();

				return c.getInt(0);
			} finally {
				c.close();
				Log.d(TAG, "Loading min max zoom leves using request done");
			}
		}
	}

	/**
	 * Same two-step lookup as resolveMinZoom, using the maxZoom entry and max(zoom_level).
	 */
	private float resolveMaxZoom() {
		try {
			Log.d(TAG, "Loading min zoom leves from meta data...");
			final Cursor c = mDatabase.rawQuery("Select value from metadata where name = ?", new String[] { "maxZoom" });
			try {
				c.moveToFirst();
				return c.getInt(0);
			} finally {
				c.close();
				Log.d(TAG, "Loading max zoom leves from meta data done");
			}
		} catch (Exception ex) {
			Log.i(TAG, "Zoom level metadata not found - let's query it");
			Log.d(TAG, "Loading max zoom leves using request...");
			final Cursor c = mDatabase.rawQuery("Select max(zoom_level) from tiles", new String[] {});
			try {
				c.moveToFirst();

				return c.getInt(0);
			} finally {
				c.close();
				Log.d(TAG, "Loading max zoom leves using request done");
			}
		}
	}

	@Override
	public String toString() {
		return TAG + "[mDatabase=" + mDatabase.getPath() + "]";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected InputStream getTileInputStream(int x, int y, int zoom) {

		// Stays null when no row matches or when any exception or error occurs, and getTile turns
		// that null into NO_TILE.
		InputStream result = null;

		try {
			Cursor res = null;
			try {
				final String[] columns = new String[] { MBTilesTileProvider.COL_TILES_TILE_DATA };

				// Bound in the order column, row, zoom to match the where clause; y has already
				// been flipped to TMS order by getTile.
				final String[] selectionArgs = new String[] { Integer.toString(x), Integer.toString(y), Integer.toString(zoom) };

				res = mDatabase.query(MBTilesTileProvider.TABLE_TILES, //
						columns,
						MBTilesTileProvider.COL_TILES_TILE_COLUMN + "=? and " + MBTilesTileProvider.COL_TILES_TILE_ROW + "=? and " + MBTilesTileProvider.COL_TILES_ZOOM_LEVEL
								+ "=?",
						selectionArgs, null, null, null);

				if (res.getCount() != 0) {
					res.moveToFirst();
					result = new ByteArrayInputStream(res.getBlob(0));
				}
			} catch (Exception ex) {
				Log.e(TAG, "Cannot read maptile stream x=" + x + " y=" + y + " zoom=" + zoom);
			} finally {
				if (res != null) {
					res.close();
				}
			}
		} catch (Throwable ex) {
			Log.w(TAG, "Error getting db stream: x=" + x + " y=" + y + " zoom=" + zoom, ex);
			result = null;
		}

		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean hasTile(int x, int y, int zoom) {
		// Every tile is assumed present; a missing one yields a null stream.
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public float getMinZoom() {
		if (minZoom == null) {
			minZoom = resolveMinZoom();
		}

		return minZoom;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public float getMaxZoom() {
		if (maxZoom == null) {
			maxZoom = resolveMaxZoom();
		}

		return maxZoom;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public LatLngBounds getBounds() {
		if (bounds == null) {
			bounds = resolveBoundaries();
		}

		return bounds;
	}
}
