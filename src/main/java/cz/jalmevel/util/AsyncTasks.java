package cz.jalmevel.util;

import android.os.AsyncTask;

public class AsyncTasks {

	/**
	 * Runs the task on the thread-pool executor, so tasks run side by side.
	 */
	@SafeVarargs
	public static <P> void executeAsyncTask(AsyncTask<P, ?, ?> task, P... params) {
		// An AsyncTask instance runs only once; executing it again throws.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
