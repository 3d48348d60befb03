package cz.jalmevel.dialog;

/**
 * Implemented by the host activity; BaseDialog delivers its click and cancel events here and
 * ignores the returned flag.
 */
public interface DialogListener {
	
	/**
	 * @param event
	 * @return Flag whether the event have been handled.
	 */
	boolean onDialogEvent(DialogEvent event);
	
}
