/*
 * Tests the dynamic widget list from registration to display. A DynamicWidgetListActivity subclass
 * registers widget classes with its MapperContext, and the adapter gives each registered class its
 * own view type and reuses rows of the same type. ImageWidget loads from a URI or a resource. The
 * AsyncTask-based mappers decode images into an LruCache keyed by widget id. ImageSliderWidget
 * shows one slide at a time and passes clicks on. A PNG copied into a temporary folder in setUp
 * serves as the image throughout.
 */
package cz.jalmevel.widget.dynamics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import cz.jalmevel.TestSupport;
import cz.jalmevel.picasso.PicassoDiskCache;
import cz.jalmevel_utils.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class DynamicWidgetListTest {

	/**
	 * Registering ImageWidget and TextRow here is what lets the adapter build views for both, on
	 * top of whatever the base context registers.
	 */
	public static class Rows extends DynamicWidgetListActivity {
		@Override
		protected MapperContext createMapperContext() {
			MapperContext mapperContext = super.createMapperContext();
			mapperContext.register(ImageWidget.class);
			mapperContext.register(TextRow.class);
			return mapperContext;
		}
	}

	/**
	 * A minimal widget whose row shows its id as text, used to check view types and row reuse.
	 */
	static class TextRow extends DynamicWidget<TextViewHolder> {
		TextRow(long id) {
			super(id);
		}

		@Override
		public int getViewLayoutId() {
			return R.layout.widget_text;
		}

		@Override
		public TextViewHolder createViewHolder(View view) {
			TextViewHolder holder = new TextViewHolder();
			holder.txtview = (TextView) view.findViewById(R.id.textView);
			return holder;
		}

		@Override
		public void map(Context context, MapperContext mapperContext, TextViewHolder holder) {
			super.map(context, mapperContext, holder);
			// The text is set on every map call, so a reused row shows the new widget's id.
			holder.txtview.setText("row " + id);
		}
	}

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();
	private File png;

	@Before
	public void setUp() throws Exception {
		TestSupport.app();
		png = temp.newFile("image.png");
		// REPLACE_EXISTING is needed because newFile has already created an empty image.png.
		Files.copy(new File("src/main/res/drawable/placeholder_error.png").toPath(), png.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
	}

	@Test
	public void registeredWidgetsShowWithTheirOwnViewTypes() {
		Rows activity = Robolectric.buildActivity(Rows.class).setup().get();
		Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/a"));
		// Widgets go straight into the model; notifyDataSetChanged then makes the adapter pick
		// them up.
		activity.model.add(new TextRow(1));
		activity.model.add(new ImageWidget(2, Uri.fromFile(png), open));
		activity.model.add(new TextRow(3));
		activity.model.add(new ImageWidget(4, R.drawable.placeholder_error, null));
		activity.model.add(new ImageWidget(5, (Uri) null, null));
		DynamicWidgetListAdapter adapter = activity.adapter;
		adapter.notifyDataSetChanged();

		// Two registered classes give two view types; the expected numbers show ImageWidget as
		// type 0 and TextRow as type 1.
		assertEquals(2, adapter.getViewTypeCount());
		assertEquals(1, adapter.getItemViewType(0));
		assertEquals(0, adapter.getItemViewType(1));
		View row = adapter.getView(0, null, activity.listView);
		assertEquals("row 1", ((TextView) row.findViewById(R.id.textView)).getText().toString());
		// The row for position 0 is passed back as the convertView for position 2, which has the
		// same type. The adapter reuses it and remaps it, so the text and the tagged holder's id
		// both become 3.
		View recycled = adapter.getView(2, row, activity.listView);
		assertSame(row, recycled);
		assertEquals("row 3", ((TextView) row.findViewById(R.id.textView)).getText().toString());
		assertEquals(3, ((ViewHolder) row.getTag()).id);

		View uriRow = adapter.getView(1, null, activity.listView);
		ImageView fromUri = (ImageView) uriRow.findViewById(R.id.image);
		assertEquals(View.VISIBLE, fromUri.getVisibility());
		// The URI image loads asynchronously, so waitFor polls until the disk cache holds data.
		assertTrue(TestSupport.waitFor(() -> new PicassoDiskCache(context).size() > 0));
		fromUri.performClick();
		// Clicking the image starts the Intent given to the widget.
		assertEquals(open, shadowOf(activity).getNextStartedActivity());

		// a row recycled from the URI image shows only its resource
		ImageView fromResource = (ImageView) adapter.getView(3, uriRow, activity.listView).findViewById(R.id.image);
		// The same ImageView comes back with no drawable left from the URI load, and the resource
		// shows as its background.
		assertSame(fromUri, fromResource);
		assertNull(fromResource.getDrawable());
		assertNotNull(fromResource.getBackground());
		assertEquals(View.VISIBLE, fromResource.getVisibility());
		ImageView empty = (ImageView) adapter.getView(4, null, activity.listView).findViewById(R.id.image);
		// A widget with a null URI hides its image view.
		assertEquals(View.GONE, empty.getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void asyncMappersFillTheImageAndTheBitmapCache() {
		MapperContext mapperContext = new MapperContext();
		// Widget ids are the cache keys, so a later mapper with id 7 finds the file mapper's
		// bitmap.
		LruCache<Long, Bitmap> cache = new LruCache<>(10);
		mapperContext.setParameter(MapperContext.PARAM_BITMAP_CACHE, cache);
		// These parameters set the decode size, which is why the file's bitmap is cached at
		// exactly 10x8.
		mapperContext.setParameter(MapperContext.PARAM_IMAGE_WIDTH, 10);
		mapperContext.setParameter(MapperContext.PARAM_IMAGE_HEIGHT, 8);

		ImageViewHolder fileHolder = holder();
		// map returns before the image is ready, so the test waits until a drawable appears.
		new AsyncImageFileViewMapper(7, png.getPath()) {
		}.map(context, mapperContext, fileHolder);
		assertTrue(TestSupport.waitFor(() -> fileHolder.imageView.getDrawable() != null));
		assertEquals(10, cache.get(7L).getWidth());
		assertEquals(8, cache.get(7L).getHeight());
		assertEquals(View.VISIBLE, fileHolder.imageView.getVisibility());

		ImageViewHolder resourceHolder = holder();
		new AsyncImageResourceViewMapper(8, R.drawable.placeholder_loading) {
		}.map(context, mapperContext, resourceHolder);
		assertTrue(TestSupport.waitFor(() -> resourceHolder.imageView.getDrawable() != null));
		assertNotNull(cache.get(8L));

		// a cached bitmap is shown at once
		ImageViewHolder cachedHolder = holder();
		// The id, not the resource, selects the entry: 7 matches the file mapper's bitmap even
		// though this mapper names resource 0.
		new AsyncImageResourceViewMapper(7, 0) {
		}.map(context, mapperContext, cachedHolder);
		assertSame(cache.get(7L), ((android.graphics.drawable.BitmapDrawable) cachedHolder.imageView.getDrawable()).getBitmap());

		// an image that does not decode is not cached, and nothing fails
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		new AsyncImageFileViewMapper(9, new File(temp.getRoot(), "none.png").getPath()) {
		}.map(context, mapperContext, holder());
		// R.drawable.busy, the drawable VectorUtils tints in ImagesTest, leaves nothing cached
		// under id 10.
		new AsyncImageResourceViewMapper(10, R.drawable.busy) {
		}.map(context, mapperContext, holder());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(cache.get(9L));
		assertNull(cache.get(10L));
	}

	@Test
	public void imageSliderShowsOneSlideAtATimeAndPassesClicks() {
		final List<String> clicked = new ArrayList<>();
		List<ImageSliderWidget.SliderImage> images = Arrays.asList(new ImageSliderWidget.SliderImage(10, Uri.fromFile(png).toString()),
				new ImageSliderWidget.SliderImage(11, Uri.fromFile(png).toString()));
		View view = slider(images, clicked).getView(context, LayoutInflater.from(context));
		SliderLayout slider = (SliderLayout) view.findViewById(R.id.slider);
		// Two slides still give the slider a single child view.
		assertEquals(1, slider.getChildCount());
		slider.getChildAt(0).performClick();
		// Idling 20 seconds of looper time lets the slider advance, so the next click reports id
		// 11.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		slider.getChildAt(0).performClick();
		// With more than one image, the cover view is hidden.
		assertEquals(View.GONE, view.findViewById(R.id.cover).getVisibility());

		View single = slider(images.subList(0, 1), clicked).getView(context, LayoutInflater.from(context));
		View cover = single.findViewById(R.id.cover);
		// With one image, the cover is shown instead.
		assertEquals(View.VISIBLE, cover.getVisibility());
		View shown = ((SliderLayout) single.findViewById(R.id.slider)).getChildAt(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
		// After 40 seconds the same child is still shown, so a single slide does not cycle.
		assertSame(shown, ((SliderLayout) single.findViewById(R.id.slider)).getChildAt(0));
		// Clicking the cover reports the single slide, which is the final "10" in clicked.
		cover.performClick();

		assertEquals(Arrays.asList("10", "11", "10"), clicked);
	}

	/**
	 * Each click records the slide's IMAGE_GUID_PARAM, the guid given to SliderImage, as a string.
	 */
	private ImageSliderWidget slider(List<ImageSliderWidget.SliderImage> images, final List<String> clicked) {
		return new ImageSliderWidget(1, context, images) {
			@Override
			public void onSliderClick(BaseSliderView slide) {
				clicked.add(slide.getBundle().getString(IMAGE_GUID_PARAM));
			}
		};
	}

	/**
	 * A holder around a detached ImageView is enough for the mappers; no list is involved.
	 */
	private ImageViewHolder holder() {
		ImageViewHolder holder = new ImageViewHolder();
		holder.imageView = new ImageView(context);
		return holder;
	}
}
