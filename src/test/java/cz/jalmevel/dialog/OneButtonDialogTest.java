/*
 * Shows OneButtonDialog in a host activity that records each DialogEvent, and checks which name,
 * event type and button text come out of clicks and cancels.
 */
package cz.jalmevel.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import cz.jalmevel.dialog.DialogEvent.EventType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class OneButtonDialogTest {

	public static class Host extends FragmentActivity implements DialogListener {
		final List<DialogEvent> events = new ArrayList<>();

		@Override
		public boolean onDialogEvent(DialogEvent event) {
			// Returns the list's add result as the handled flag, which is true for an ArrayList.
			return events.add(event);
		}
	}

	@Test
	public void clickAndCancelReachTheHostWithTheDialogsNameAndType() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();

		AlertDialog plain = show(host, OneButtonDialog.newInstance("confirm", "Title", "Message", "Go", false));
		assertEquals("Go", plain.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		plain.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The click reaches the host only after the main looper is idled.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(host.events.get(0).is("confirm", EventType.BUTTON_POSITIVE));

		// A null name falls back to OneButtonDialog and a null button text falls back to the
		// shared ok string. The true flag turns both events into their close-hosting-activity
		// types.
		OneButtonDialog closing = OneButtonDialog.newInstance(null, "Title", "Message", null, true);
		AlertDialog closingDialog = show(host, closing);
		assertEquals(host.getString(cz.jalmevel_utils.R.string.ok), closingDialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// Cancelling directly and then clicking gives two events in that order, which are read
		// back as entries 1 and 2.
		closing.onCancel(closingDialog);
		closingDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(host.events.get(1).is("OneButtonDialog", EventType.CANCELLED_CLOSE_HOSTING_ACTIVITY));
		assertTrue(host.events.get(2).is("OneButtonDialog", EventType.BUTTON_CLOSE_HOSTING_ACTIVITY));

		OneButtonDialog cancelled = OneButtonDialog.newInstance("second", "Title", "Message");
		cancelled.onCancel(show(host, cancelled));
		assertTrue(host.events.get(3).is("second", EventType.CANCELLED));
		// The count shows that no step published an extra event.
		assertEquals(4, host.events.size());
	}

	private static AlertDialog show(Host host, OneButtonDialog dialog) {
		dialog.show(host.getSupportFragmentManager(), "dialog");
		// Executing pending transactions creates the dialog, so getDialog is not null.
		host.getSupportFragmentManager().executePendingTransactions();
		return (AlertDialog) dialog.getDialog();
	}
}
