package cz.jalmevel.action;

import android.util.Log;

import cz.jalmevel.http.HttpInterceptor;

/**
 * Executes a GET request on given URLs (GETS them)
 * 
 */
public class GetAction extends Action {

	private static final String TAG = "GetAction";

	private final String[] urls;

	public GetAction(String... urls) {
		this(null, urls);
	}

	/**
	 * Constructor
	 * 
	 * @param urls
	 *            urls to execute GET on
	 */
	public GetAction(HttpInterceptor httpInterceptor, String... urls) {
		super(httpInterceptor);
		this.urls = urls;
	}

	@Override
	protected void onExecution() throws Exception {
		Log.i(TAG, "GET execution start");
		// Requests run sequentially on the same client; the first failing GET aborts the rest and
		// becomes a failure event.
		for (String url : urls) {
			http.get(url);
		}
		Log.i(TAG, "GET executed");
	}
}
