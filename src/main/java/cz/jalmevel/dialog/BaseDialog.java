/*
 * Turns the button clicks and the cancel of a support-library dialog fragment into DialogEvent
 * objects. It hands each event to the hosting activity when that activity implements
 * DialogListener. Every event carries the "name" string from the fragment arguments, so the
 * arguments must be set, for example from createBundle, before any event fires. Subclasses change
 * only which EventType each case produces.
 */
package cz.jalmevel.dialog;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import cz.jalmevel.dialog.DialogEvent.EventType;

/**
 * Base dialog.
 * Contains logic for invoking dialog events using {@link DialogListener}.
 * Each implementation have to have one special implementation
 * of newInstance() initialization method which adds at least dialog name string into
 * the arguments.
 * 
 */
public class BaseDialog extends DialogFragment implements OnClickListener {
	
	public BaseDialog() {
		super();
	}

	public void onClick(DialogInterface dialog, int which) {
		final DialogEvent event = createEvent(createEventTypeOnClick(dialog, which));
		if (getActivity() instanceof DialogListener) {
			((DialogListener)getActivity()).onDialogEvent(event);
		}
	}

	public void onCancel(DialogInterface dialog) {
		if (getActivity() instanceof DialogListener) {
			final DialogEvent event = createEvent(createEventTypeOnCancel(dialog));
			((DialogListener)getActivity()).onDialogEvent(event);
		}
	}
	
	protected EventType createEventTypeOnCancel(DialogInterface dialog) {
		return EventType.CANCELLED;
	}
	
	protected DialogEvent createEvent(EventType eventType) {
		return new DialogEvent(getArguments().getString("name"), eventType);
	}
	
	protected EventType createEventTypeOnClick(DialogInterface dialog, int which) {
		EventType eventType = null;
		if (which == DialogInterface.BUTTON_POSITIVE) {
			eventType = EventType.BUTTON_POSITIVE;
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {
			eventType = EventType.BUTTON_NEGATIVE;
		} else if (which == DialogInterface.BUTTON_NEUTRAL) {
			eventType = EventType.BUTTON_NEUTRAL;
		}		
		// A button index other than the three standard buttons, such as a list item position,
		// yields a null event type.
		return eventType;
	}
	
	protected Bundle createBundle(String name) {
		final Bundle bundle = new Bundle();
		// The key "name" must match the key createEvent reads back.
		bundle.putString("name", name);
		return bundle;
	}
}
