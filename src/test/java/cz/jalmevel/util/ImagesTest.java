/*
 * Covers how Images encodes, decodes and proportionally shrinks bitmaps, and how VectorUtils puts
 * tinted drawables on views. Native graphics mode makes the bitmaps really encode, decode and
 * draw, so sizes and pixel colours can be asserted.
 */
package cz.jalmevel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import cz.jalmevel_utils.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void bitmapsAreEncodedDecodedAndResized() {
		File file = new File(temp.getRoot(), "photo.jpg");
		// A blank 40x20 bitmap is written to photo.jpg, and the decodes below reuse that file.
		assertTrue(Images.encodeBitmap(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), file));

		Bitmap same = Images.decodeBitmap(file);
		assertEquals(40, same.getWidth());
		// Decoding with a requested size returns exactly the requested 10x8.
		Bitmap resized = Images.decodeBitmap(10, 8, file.getPath());
		assertEquals(10, resized.getWidth());
		assertEquals(8, resized.getHeight());
		assertNull(Images.decodeBitmap(10, 8, new File(temp.getRoot(), "none.jpg").getPath()));
		assertNull(Images.decodeBitmap((File) null));
		// A missing parent folder and a stream that throws on every write both give false rather
		// than an exception.
		assertFalse(Images.encodeBitmap(same, new File(temp.getRoot(), "no/such/folder.jpg")));
		assertFalse(Images.encodeBitmap(same, new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				throw new IOException("disk full");
			}
		}));
		assertEquals(887, Images.maxSize());
	}

	@Test
	public void bitmapTransformKeepsTheAspectRatio() {
		// Both bounds are 100, so the longer side shrinks to 100 and the other follows the ratio:
		// 400x200 becomes 100x50, and 200x400 becomes 50x100.
		Images.BitmapTransform transform = new Images.BitmapTransform(100, 100);
		Bitmap wide = transform.transform(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
		assertEquals(100, wide.getWidth());
		assertEquals(50, wide.getHeight());
		Bitmap tall = transform.transform(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888));
		assertEquals(50, tall.getWidth());
		assertEquals(100, tall.getHeight());
		assertEquals("100x100", transform.key());
		Bitmap small = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		// A bitmap already inside the bounds comes back as the same object.
		assertSame(small, transform.transform(small));
	}

	@Test
	public void vectorUtilsSetTintedDrawables() {
		View view = new View(context);
		// After tinting, plainBusyPixel still draws the untinted colour, so the tint does not
		// reach the drawable a fresh view loads from the resource.
		assertTrue(VectorUtils.setBackground(context, view, R.drawable.busy, android.R.color.black));
		assertNotNull(view.getBackground());
		assertEquals(0xff1e88e5, plainBusyPixel());
		// A colour resource id of 0 makes setBackground report false.
		assertFalse(VectorUtils.setBackground(context, new View(context), R.drawable.busy, 0));

		TextView text = new TextView(context);
		assertTrue(VectorUtils.setCompoundDrawablesWithIntrinsicBoundsLeft(context, text, R.drawable.busy, android.R.color.white));
		assertNotNull(text.getCompoundDrawables()[0]);
		// Only the left slot (index 0) is filled; the right slot (index 2) stays empty.
		assertNull(text.getCompoundDrawables()[2]);
		assertEquals(0xff1e88e5, plainBusyPixel());
		try {
			// Three drawables against four colours make the call throw a RuntimeException.
			VectorUtils.setCompoundDrawablesWithIntrinsicBounds(context, text, new int[3], new int[4]);
			fail();
		} catch (RuntimeException expected) {
		}
	}

	/** The colour that R.drawable.busy draws as a view's own untinted background. */
	private int plainBusyPixel() {
		View plain = new View(context);
		plain.setBackgroundResource(R.drawable.busy);
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// A drawable paints within its bounds, so they must be set before draw for the 4x4 bitmap
		// to receive any colour.
		plain.getBackground().setBounds(0, 0, 4, 4);
		plain.getBackground().draw(new Canvas(bitmap));
		return bitmap.getPixel(1, 1);
	}
}
