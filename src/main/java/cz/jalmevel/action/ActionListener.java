package cz.jalmevel.action;

/**
 * Listener which handles ActionEvent, fired when some APIActions ends
 * 
 */
public interface ActionListener {
	/**
	 * Called on the app handler's thread, posted from ActionService.publish.
	 */
	void onActionEvent(ActionEvent actionEvent);
}
