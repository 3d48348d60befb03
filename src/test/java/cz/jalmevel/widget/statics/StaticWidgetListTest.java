/*
 * Robolectric tests that drive StaticWidgetListActivity and DraggableStaticWidgetListActivity.
 * Each test builds a fresh activity with setup(), changes the list either through
 * adapter.getModel() or through the adapter itself, and then checks that the child views of
 * widgetList follow in order, visibility, colour and text. Row text is read back with texts(), so
 * most checks compare a list of strings in display order. The cases cover insert, swap, remove and
 * clear; saved-state restore; colours; a preference row with its choice dialog and
 * SharedPreferences; and long-press dragging inside a scrolling list.
 */
package cz.jalmevel.widget.statics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import cz.jalmevel_utils.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StaticWidgetListTest {

	/**
	 * Public and static with a no-argument constructor, fixed id 0 and fixed text "saved", so
	 * every row rebuilt after recreation is expected to read "saved".
	 */
	public static class Saved extends TextWidget {
		public Saved() {
			super(0, "saved");
		}
	}

	@Test
	public void addRemoveSwapAndClearKeepModelAndViewsInStep() {
		StaticWidgetListActivity activity = Robolectric.buildActivity(StaticWidgetListActivity.class).setup().get();
		StaticWidgetListModel model = activity.adapter.getModel();
		TextWidget a = new TextWidget(1, "a");
		TextWidget b = new TextWidget(2, "b");
		TextWidget c = new TextWidget(3, "c");
		model.add(a);
		model.add(c);
		// Inserting at index 1 puts b between a and c, so this checks positional insert as well as
		// append.
		model.add(1, b);
		assertEquals(Arrays.asList("a", "b", "c"), texts(activity.widgetList));

		// Swapping the two ends turns [a, b, c] into [c, b, a], and the views must reorder the
		// same way.
		model.swap(0, 2);
		assertSame(c, model.get(0));
		assertEquals(Arrays.asList("c", "b", "a"), texts(activity.widgetList));

		// remove returns the widget it took out, and afterwards a moves from index 2 to index 1.
		assertSame(b, model.remove(1));
		assertEquals(Arrays.asList("c", "a"), texts(activity.widgetList));
		assertEquals(1, model.indexOf(a));

		// After clear, both the model and widgetList are expected to be empty.
		model.clear();
		assertTrue(model.isEmpty());
		assertEquals(0, activity.widgetList.getChildCount());
	}

	@Test
	public void restoredStateRebuildsTheWidgets() {
		ActivityController<StaticWidgetListActivity> controller = Robolectric.buildActivity(StaticWidgetListActivity.class).setup();
		StaticWidgetListModel model = controller.get().adapter.getModel();
		model.add(new Saved());
		Saved hidden = new Saved();
		// The second widget is hidden before recreation, so the restored row at index 1 is
		// expected to be GONE.
		hidden.setVisible(false);
		model.add(hidden);

		// recreate replaces the activity, so controller.get() afterwards returns a new instance
		// with its own adapter, whose contents can only come from the saved state.
		controller.recreate();
		StaticWidgetListActivity recreated = controller.get();
		assertEquals(2, recreated.adapter.size());
		assertEquals(Arrays.asList("saved", "saved"), texts(recreated.widgetList));
		assertEquals(View.GONE, recreated.widgetList.getChildAt(1).getVisibility());

		// restoring into a list that already holds widgets replaces them, views included
		Bundle state = new Bundle();
		// With 2 widgets already shown, restoring the same 2 must leave 2 children, not 4.
		recreated.adapter.onSaveInstanceState(state);
		recreated.adapter.onRestoreInstanceState(state);
		assertEquals(2, recreated.widgetList.getChildCount());
	}

	@Test
	public void textWidgetAppliesItsColours() {
		StaticWidgetListActivity activity = Robolectric.buildActivity(StaticWidgetListActivity.class).setup().get();
		TextWidget coloured = new TextWidget(1, "c");
		// The colours are set before the widget is added, so the asserts show they are applied
		// when the adapter builds the widget's TextView.
		coloured.setTextColor(0xffff0000);
		coloured.setBackgroundColor(0xff0000ff);
		activity.adapter.add(coloured);
		assertEquals(0xffff0000, coloured.getTextView().getCurrentTextColor());
		// The background must be a ColorDrawable; if it is set in any other way, this cast throws.
		assertEquals(0xff0000ff, ((ColorDrawable) coloured.getTextView().getBackground()).getColor());
	}

	@Test
	public void preferenceWidgetShowsTheStoredEntryAndStoresThePickedValue() {
		StaticWidgetListActivity activity = Robolectric.buildActivity(StaticWidgetListActivity.class).setup().get();
		SharedPreferences preferences = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
		// commit writes synchronously, so "en" is stored before the widget below reads it.
		preferences.edit().putString("lang", "en").commit();
		final List<String> heard = new ArrayList<>();
		PreferenceWidget.PreferenceListener listener = new PreferenceWidget.PreferenceListener() {
			@Override
			public void onClick(String key) {
				heard.add("click " + key);
			}

			@Override
			public void onSet(String key, String entryValue) {
				heard.add("set " + key + "=" + entryValue);
			}
		};
		// Entries and values are parallel arrays: the stored "en" sits at index 1, so the row
		// should show "English" rather than the default "cs".
		activity.adapter.add(new PreferenceWidget("lang", "Language", null, new String[] {"Czech", "English"}, new String[] {"cs", "en"}, "cs", preferences, listener));
		// Built without entries, this row is expected to hide its entry view and to open no dialog
		// when clicked.
		activity.adapter.add(new PreferenceWidget("about", "About", null, listener));
		View list = activity.widgetList.getChildAt(0);
		TextView entry = (TextView) list.findViewById(R.id.widget_preference_entry);
		assertEquals("English", entry.getText().toString());
		assertEquals("Language", ((TextView) list.findViewById(R.id.widget_preference_title)).getText().toString());

		// The click opens a choice dialog, and picking item 0 selects "cs"/"Czech". That value
		// must reach both the preferences and the entry view.
		list.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(0);
		assertEquals("cs", preferences.getString("lang", null));
		assertEquals("Czech", entry.getText().toString());

		View plain = activity.widgetList.getChildAt(1);
		assertEquals(View.GONE, plain.findViewById(R.id.widget_preference_entry).getVisibility());
		plain.performClick();
		// The latest dialog is still the one opened earlier, so clicking the plain row opened
		// none.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		// For the list row, onClick comes before onSet. The plain row reports only onClick.
		assertEquals(Arrays.asList("click lang", "set lang=cs", "click about"), heard);
	}

	@Test
	public void draggingARowOverTheNextSwapsThem() {
		DraggableStaticWidgetListActivity activity = Robolectric.buildActivity(DraggableStaticWidgetListActivity.class).setup().get();
		StaticWidgetListModel model = activity.adapter.getModel();
		TextWidget a = new TextWidget(1, "a");
		model.add(a);
		model.add(new TextWidget(2, "b"));
		model.add(new TextWidget(3, "c"));
		// Idling the main looper lets layout run so the rows get real sizes; the next assert
		// checks this before any coordinates are taken from them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View first = activity.widgetList.getChildAt(0);
		View second = activity.widgetList.getChildAt(1);
		assertTrue(second.getHeight() > 0);

		assertTrue(first.performLongClick());
		// The y coordinate is the middle of the second row, so this move drags row a over row b.
		activity.widgetList.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, second.getTop() + second.getHeight() / 2f, 0));
		activity.widgetList.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, second.getTop() + second.getHeight() / 2f, 0));

		assertSame(a, model.get(1));
		assertEquals(Arrays.asList("b", "a", "c"), texts(activity.widgetList));
		// After the drop, the dragged row is expected to be fully opaque again.
		assertEquals(1f, first.getAlpha(), 0);

		// in a list long enough to scroll the drag keeps the gesture, and near the bottom edge the
		// list scrolls
		for (int i = 0; i < 60; i++) {
			// Sixty more rows make the list taller than its ScrollView.
			model.add(new TextWidget(i, "row " + i));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ScrollView scrollView = (ScrollView) activity.findViewById(R.id.scrollView);
		View top = activity.widgetList.getChildAt(0);
		// These events go to the ScrollView, which holds the list, starting from the middle of the
		// top row, which is b after the earlier swap.
		scrollView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, top.getHeight() / 2f, 0));
		assertTrue(top.performLongClick());
		// The move from 0.6 to 1.5 row heights takes b into row 1 when the rows share one height.
		// That swaps b with a while the gesture is still open, with no UP sent.
		scrollView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, top.getHeight() * 0.6f, 0));
		scrollView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, top.getHeight() * 1.5f, 0));
		assertSame(a, model.get(0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// One pixel above the ScrollView's bottom edge, the move is expected to scroll the list,
		// giving a positive scrollY.
		scrollView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, scrollView.getHeight() - 1, 0));
		assertTrue(scrollView.getScrollY() > 0);
	}

	private static List<String> texts(AbstractStaticWidgetListView list) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Every row must hold a TextView with id textView; a row without one gives a
			// NullPointerException here.
			texts.add(((TextView) list.getChildAt(i).findViewById(R.id.textView)).getText().toString());
		}
		return texts;
	}
}
