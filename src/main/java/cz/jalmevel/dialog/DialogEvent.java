/*
 * Immutable pair of a dialog name and the EventType that occurred. Its is() helpers compare the
 * name, the type or both through Comparer.eq, so a listener can match the dialog and the event it
 * expects in one call.
 */
package cz.jalmevel.dialog;

import cz.jalmevel.util.Comparer;

public class DialogEvent {
	
	public static enum EventType {
		BUTTON_CLOSE_HOSTING_ACTIVITY,
		BUTTON_POSITIVE,
		BUTTON_NEGATIVE,
		BUTTON_NEUTRAL,
		CANCELLED,
		CANCELLED_CLOSE_HOSTING_ACTIVITY;
	}
	
	public final String name;
	public final EventType type;
	
	public DialogEvent(String dialogName, EventType type) {
		this.name = dialogName;
		this.type = type;
	}
	
	public boolean is(String name) {
		return Comparer.eq(this.name, name); 
	}
	
	public boolean is(EventType type) {
		return Comparer.eq(this.type, type);
	}
	
	public boolean is(String name, EventType type) {
		return is(name) && is(type);
	}
	
}
