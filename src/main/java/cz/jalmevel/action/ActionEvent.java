package cz.jalmevel.action;

/**
 * Represents an even fired when some action ends.
 * 
 */
public class ActionEvent {

	public static final int TYPE_SUCCESS = 1;
	public static final int TYPE_FAILURE = 2;
	public static final int TYPE_HALTING_SERVICE = 10;

	/**
	 * Shared instance published by ActionService when the service is destroyed; it carries no
	 * exception.
	 */
	public static final ActionEvent HALTING = new ActionEvent(TYPE_HALTING_SERVICE, null);

	/**
	 * Type of the event. One of TYPE_* constants
	 */
	public final int type;
	/**
	 * Exception (can be null)
	 */
	public final Exception exception;

	/**
	 * Private so events are only built through the factories or the HALTING constant, keeping type
	 * within the TYPE_* values.
	 */
	private ActionEvent(int type, Exception exception) {
		this.type = type;
		this.exception = exception;
	}

	/**
	 * Returns new event of type {@value #TYPE_SUCCESS}
	 */
	public static ActionEvent success() {
		return new ActionEvent(TYPE_SUCCESS, null);
	}

	/**
	 * Returns new event of type {@value #TYPE_FAILURE}
	 * 
	 * @param e
	 *            exception which caused failure
	 */
	public static ActionEvent failure(Exception e) {
		return new ActionEvent(TYPE_FAILURE, e);
	}
}
