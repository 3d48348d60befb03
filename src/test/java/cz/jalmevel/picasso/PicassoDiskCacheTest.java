/*
 * Checks that bitmaps stored through PicassoDiskCache outlive the instance that wrote them, and
 * that removal by URI and full clearing both drop entries. The test also expects the Picasso
 * instance the slider library's factory returns to be the one BaseApp holds.
 */
package cz.jalmevel.picasso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.daimajia.slider.library.ImageSliderPicassoFactory;

import cz.jalmevel.BaseApp;
import cz.jalmevel.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicassoDiskCacheTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void imagesSetInTheCacheOutliveTheInstanceUntilCleared() {
		TestSupport.app();
		// Runs after TestSupport.app(), and expects both lookups to give the very same Picasso
		// object.
		assertSame(BaseApp.getPicasso(), ImageSliderPicassoFactory.getPicasso(context));

		PicassoDiskCache cache = new PicassoDiskCache(context);
		Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		String resized = "file:///a.png\nresize:20x10";
		cache.set(resized, bitmap);
		cache.set("file:///b.png\n", bitmap);

		// A second instance reads what the first one wrote, so the entries live beyond the object
		// that stored them.
		PicassoDiskCache next = new PicassoDiskCache(context);
		Bitmap back = next.get(resized);
		assertNotNull(back);
		assertEquals(20, back.getWidth());
		assertEquals(10, back.getHeight());
		// A new ARGB_8888 bitmap is fully transparent, so the read-back pixel must still be
		// transparent.
		assertEquals(Color.TRANSPARENT, back.getPixel(0, 0));
		assertTrue(next.size() > 0);
		assertTrue(next.size() < next.maxSize());

		next.clearKeyUri("file:///a.png");
		assertNull(next.get(resized));
		assertNotNull(next.get("file:///b.png\n"));

		next.clear();
		assertNull(next.get("file:///b.png\n"));
		assertEquals(0, next.size());
	}
}
