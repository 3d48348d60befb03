package cz.jalmevel.util;

import cz.jalmevel.action.ActionEvent;

import org.taltevik.ImporterException;

public class ExceptionUtils {

	/**
	 * True when the event carries an ImporterException with the given reason.
	 */
	public static boolean isReason(ActionEvent event, ImporterException.Reason reason) {
		// instanceof is false for null, so an event without an exception gives false.
		return event.exception instanceof ImporterException && ((ImporterException) event.exception).getReason() == reason;
	}
}
