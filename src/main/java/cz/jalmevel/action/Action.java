package cz.jalmevel.action;

import android.util.Log;

import cz.jalmevel.http.HttpInterceptor;
import cz.jalmevel.http.SingleThreadHttpClient;

/**
 * Represents some action which is suitable for asynchronous execution using {@linkplain ActionService}
 */
public class Action {

	private static final String TAG = Action.class.getSimpleName();

	protected SingleThreadHttpClient http;
	protected HttpInterceptor httpInterceptor;

	public Action() {
		this(null);
	}

	/**
	 * Constructor
	 * 
	 * @param httpInterceptor
	 *            interceptor applied on the HTTP client for running
	 */
	public Action(HttpInterceptor httpInterceptor) {
		this.httpInterceptor = httpInterceptor;
	}

	/**
	 * Executes this action
	 */
	public void execute() {
		try {
            // The client is created per run so each execution gets a fresh one; it is closed in
            // the finally block whatever the outcome.
            http = new SingleThreadHttpClient(httpInterceptor);
			Log.i(TAG, "Action started");
			onExecution();
			Log.i(TAG, "Action finished");
			ActionService.publish(ActionEvent.success());
		} catch (InterruptedException e) {
			Log.e(TAG, "Action interrupted", e);
		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
			ActionService.publish(ActionEvent.failure(e));
		} finally {
			// Guards the case where the client constructor itself threw, leaving no client to
			// close.
			if (http != null) {
				http.close();
			}
		}
	}

	/**
	 * To be overridden by subclasses; does nothing by default.
	 */
	protected void onExecution() throws Exception {
	}
}
