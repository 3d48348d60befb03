package cz.jalmevel.action;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import cz.jalmevel.BaseApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Service which is used to run some time consuming HTTP operations outside a UI (to not bother the end user and prevent ANR). Actions are provided by some app code and result is propagates using publisher-subscriber mechanism ({@linkplain ActionListener}). Typically some action is started with this code:
 * 
 * <pre>
 * 	Action action = new GetAction(myUrl());
 * 	ActionService.execute(action);
 * </pre>
 * 
 * Also typically a code then waits for the completion of operation.
 * 
 */
@SuppressLint("Wakelock")
public class ActionService extends Service {

	private static final String TAG = "ActionExecutorService";

	public static final String INPUT_PARAM_ACTION_ID = "actionId";

	/**
	 * Guards listeners, running, action and future, which are static and shared between callers
	 * and the service instance.
	 */
	private static final Object lock = new Object();
	private static List<ActionListener> listeners = new ArrayList<ActionListener>();

	/**
	 * Set by execute and cleared only in onDestroy, so it stays true until the whole service
	 * stops, not just one action.
	 */
	private static boolean running = false;

	/**
	 * Holds a single pending action; calling execute again before the worker picks it up replaces
	 * the earlier one, which then never runs.
	 */
	private static Action action = null;
	private static Future<?> future = null;

	private ExecutorService executorService;
	private PowerManager.WakeLock wl;

	public ActionService() {
		executorService = Executors.newSingleThreadExecutor();
	}

	/**
	 * Cancel currently running action
	 */
	public static void cancel() {
		// Interrupts the worker thread; Action.execute treats InterruptedException as silent, so
		// no event follows a cancel.
		synchronized (lock) {
			if (future != null) {
				future.cancel(true);
				future = null;
			}
			action = null;
		}
	}

	/**
	 * Starts given action.
	 * 
	 * @param newAction
	 *            action to execute
	 */
	public static void execute(Action newAction) {
		synchronized (lock) {
			running = true;
			action = newAction;
			// startService while already running only delivers another start command, which
			// submits another wrapper to the same executor.
			BaseApp.getContext().startService(new Intent(BaseApp.getContext(), ActionService.class));
		}
	}

	/**
	 * Returns <code>true</code> if some action is currently executed
	 */
	public static boolean isRunning() {
		synchronized (lock) {
			return running;
		}
	}

	/**
	 * Adds given listener
	 */
	public static void addListener(ActionListener listener) {
		synchronized (lock) {
			listeners.add(listener);
		}
	}

	/**
	 * Removes given listener
	 */
	public static void removeListener(ActionListener listener) {
		synchronized (lock) {
			listeners.remove(listener);
		}
	}

	/**
	 * Publishes give event
	 */
	public static void publish(final ActionEvent event) {
		synchronized (lock) {
			for (final ActionListener listener : listeners) {
				// Listener calls run later on the handler, outside the lock, so a listener may add
				// or remove listeners without deadlock.
				BaseApp.getHandler().post(new Runnable() {
					@Override
					public void run() {
						listener.onActionEvent(event);
					}
				});
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreate() - " + this);
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// Partial wake lock keeps the CPU on while actions run with the screen off; released in
		// onDestroy.
		wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
		wl.acquire();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy()" + this);
		super.onDestroy();

		wl.release();
		// Interrupts any action still executing; running is cleared and HALTING published after
		// that.
		executorService.shutdownNow();
		synchronized (lock) {
			running = false;
			publish(ActionEvent.HALTING);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i(TAG, "onStart() startId=" + startId);

		handleCommand(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand() startId=" + startId);

		handleCommand(intent, startId);

		// Not sticky: if the process is killed, the service is not recreated, since the pending
		// static action would be lost anyway.
		return START_NOT_STICKY;
	}

	private void handleCommand(Intent intent, int startId) {
		Log.i(TAG, "Sluzba startuje se startId=" + startId);
		submitTask(startId, intent);
	}

	private void submitTask(int startId, Intent intent) {
		Log.d(TAG, "Submitting action to executor service");
		synchronized (lock) {
			// Single-thread executor, so actions run one after another in submission order.
			RunnableWrapper wrapper = new RunnableWrapper(startId);
			wrapper.submitted = executorService.submit(wrapper);
		}
	}

	private class RunnableWrapper implements Runnable {

		private final int startId;
		private Future<?> submitted;

		public RunnableWrapper(int startId) {
			this.startId = startId;
		}

		@Override
		public void run() {
			Action currentAction;
			synchronized (lock) {
				currentAction = action;
				// Taking and clearing the action under the lock ensures a given action is executed
				// by at most one wrapper; later wrappers find null.
				action = null;
				// cancel() interrupts the wrapper that runs an action; a queued wrapper still runs
				// and stops the service with its start id.
				if (currentAction != null) {
					future = submitted;
				}
			}

			if (currentAction != null) {
				currentAction.execute();
			}

			// Stops only if startId is the latest start request, so a newer queued command keeps
			// the service alive.
			stopSelf(startId);
		}

	}

}
