package cz.jalmevel.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Tile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base for tile sources stored on the device. Subclasses receive TMS rows, with the origin at the
 * bottom, because getTile flips the row before calling hasTile or getTileInputStream.
 */
public abstract class LocalMapTileProvider implements MapTileProvider {

	private static final int BUFFER_SIZE = 16 * 1024;

	private static final int TILE_WIDTH = 256;

	private static final int TILE_HEIGHT = 256;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public abstract LatLngBounds getBounds();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public abstract float getMinZoom();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public abstract float getMaxZoom();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void close() {
	}

	protected abstract boolean hasTile(int x, int y, int zoom);

	protected abstract InputStream getTileInputStream(int x, int y, int zoom);

	/**
	 * Flips the tile row between the TMS scheme (origin at the bottom) and the
	 * Google Maps scheme (origin at the top).
	 * 
	 * @param y
	 *            tile row
	 * @param zoom
	 *            zoom level
	 * @return flipped tile row
	 */
	private int fixYCoordinate(int y, int zoom) {
		// A zoom level has 2^zoom rows. At zoom 2, row 0 becomes 3 and row 3 becomes 0. Applying
		// the flip twice gives back the original row.
		return (1 << zoom) - y - 1;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Tile getTile(int x, int y, int zoom) {

		// The flip must come before hasTile and the read so that both see the same TMS row.
		y = fixYCoordinate(y, zoom);

		if (hasTile(x, y, zoom)) {

			final byte[] image = readTileImage(x, y, zoom);

			// A null image means there was no stream or the read failed. Either way the map gets
			// NO_TILE rather than an empty tile.
			return ((image == null) ? NO_TILE : new Tile(TILE_WIDTH, TILE_HEIGHT, image));
		}

		return NO_TILE;
	}

	/**
	 * Combines four 256x256 tiles into one 512x512 tile.
	 * 
	 * @param input00
	 * @param input10
	 * @param input01
	 * @param input11
	 * @return PNG image of the combined tile
	 */
	public byte[] createRetinaTiles(byte[] input00, byte[] input10, byte[] input01, byte[] input11) {
		// Predelam 4x tile 256x256 do jedne
		final Bitmap rbmp = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888); // Result
																					// bitmap

		final Canvas canvas = new Canvas(rbmp);

		final Paint paint = new Paint();

		final Bitmap i00 = BitmapFactory.decodeByteArray(input00, 0, input00.length);
		final Bitmap i10 = BitmapFactory.decodeByteArray(input10, 0, input10.length);
		final Bitmap i01 = BitmapFactory.decodeByteArray(input01, 0, input01.length);
		final Bitmap i11 = BitmapFactory.decodeByteArray(input11, 0, input11.length);

		// The second digit of each input name selects the row: 0 draws at y=256 (the lower half)
		// and 1 draws at y=0 (the upper half).
		canvas.drawBitmap(i00, 0, 256, paint);
		canvas.drawBitmap(i10, 256, 256, paint);
		canvas.drawBitmap(i01, 0, 0, paint);
		canvas.drawBitmap(i11, 256, 0, paint);

		canvas.save();

		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		rbmp.compress(Bitmap.CompressFormat.PNG, 100, output);

		return output.toByteArray();
	}

	/**
	 * Returns null when the stream is null or when reading throws IOException or OutOfMemoryError.
	 * Both streams are closed on every path.
	 */
	private byte[] readTileImage(int x, int y, int zoom) {
		byte[] buffer = null;

		InputStream input = null;
		ByteArrayOutputStream output = null;

		try {
			input = getTileInputStream(x, y, zoom);

			if (input != null) {
				// We've got stream
				output = new ByteArrayOutputStream();
				final byte[] bytes = new byte[BUFFER_SIZE];
				int read = 0;

				// read may return fewer bytes than BUFFER_SIZE, so only the count it returns is
				// written. -1 marks the end of the stream.
				while ((read = input.read(bytes, 0, BUFFER_SIZE)) != -1) {
					output.write(bytes, 0, read);
				}

				output.flush();

				buffer = output.toByteArray();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception ex) {
					// Not important
				}
			}

			if (output != null) {
				try {
					output.close();
				} catch (Exception ex) {
					// Not important
				}
			}
		}

		return buffer;
	}
}
