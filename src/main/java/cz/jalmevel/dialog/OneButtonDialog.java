/*
 * Shows an alert with a title, a message and a single positive button whose label StringUtils.nvl
 * picks from the stored label and the ok string resource. The static show and newInstance
 * factories put every setting into the argument bundle, and onCreateDialog and the event methods
 * read it back from there, so the settings live in fragment arguments rather than in fields. The
 * closeAtTheEnd flag switches both click and cancel events to their CLOSE_HOSTING_ACTIVITY
 * variants.
 */
package cz.jalmevel.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import cz.jalmevel.dialog.DialogEvent.EventType;
import cz.jalmevel.util.StringUtils;
import cz.jalmevel_utils.R;

public class OneButtonDialog extends BaseDialog {

	public OneButtonDialog() {
		super();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getArguments().getString("title"));
		builder.setMessage(getArguments().getString("message"));
		// The short show and newInstance overloads store a null buttonLabel, so these calls rely
		// on the ok resource.
		builder.setPositiveButton(
			StringUtils.nvl(getArguments().getString("buttonLabel"), getString(R.string.ok)),
			this);
		return builder.create();
	}

	@Override
	protected EventType createEventTypeOnCancel(DialogInterface dialog) {
		final EventType eventType;
		if (getArguments().getBoolean("closeAtTheEnd")) {
			eventType = EventType.CANCELLED_CLOSE_HOSTING_ACTIVITY;		
		} else {
			eventType = EventType.CANCELLED;
		}
		return eventType;
	}

	/**
	 * Only the positive button is wired to this listener, so which is ignored and every click maps
	 * to one of two types depending on closeAtTheEnd.
	 */
	@Override
	protected EventType createEventTypeOnClick(DialogInterface dialog, int which) {
		final EventType eventType;
		if (getArguments().getBoolean("closeAtTheEnd")) {
			eventType = EventType.BUTTON_CLOSE_HOSTING_ACTIVITY;		
		} else {
			eventType = EventType.BUTTON_POSITIVE;
		}
		return eventType;
	}
	
	public static void show(FragmentManager fragmentManager, String title, String message) {
		show(fragmentManager, title, message, null, false);
	}

	public static void showAndClose(FragmentManager fragmentManager, String title, String message) {
		show(fragmentManager, title, message, null, true);
	}

	public static void show(FragmentManager fragmentManager, String title, String message, boolean closeAtTheEnd) {
		show(fragmentManager, title, message, null, closeAtTheEnd);
	}
	
	public static void show(FragmentManager fragmentManager, String title, String message, String buttonLabel, boolean closeAtTheEnd) {
		// The name in the arguments and the fragment tag are both the fixed "OneButtonDialog", so
		// events from this path are matched by that name.
		newInstance("OneButtonDialog", title, message, buttonLabel, closeAtTheEnd).show(fragmentManager, "OneButtonDialog");
	}
	
	public static OneButtonDialog newInstance(
		String name, String title, String message, String buttonLabel, boolean closeAtTheEnd)
	{
		final OneButtonDialog dialog = new OneButtonDialog();
		// A null name goes through StringUtils.nvl with the default "OneButtonDialog" before
		// createBundle stores it under "name".
		Bundle bundle = dialog.createBundle(StringUtils.nvl(name, "OneButtonDialog"));
		bundle.putString("title", title);
		bundle.putString("message", message);
		bundle.putString("buttonLabel", buttonLabel);
		bundle.putBoolean("closeAtTheEnd", closeAtTheEnd);
		dialog.setArguments(bundle);
		return dialog;
	}
	
	public static OneButtonDialog newInstance(
		String name, String title, String message) { return newInstance(name, title, message, null, false); }
	
	public static OneButtonDialog newInstance(
		String title, String message) { return newInstance(null, title, message, null, false); }

}
