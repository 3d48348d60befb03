/*
 * Shows a toast from any thread. A call on the main thread shows it at once, and a call from
 * another thread posts the same work to BaseApp's handler. Overloads take either a string or a
 * string resource id, and those without a Context fall back to BaseApp.getContext(). Each overload
 * ends in the first showToast.
 */
package cz.jalmevel.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import cz.jalmevel.BaseApp;

public class Toasts {

	public static void showToast(final Context context, final String message,
			final int length) {
		// A null Context drops the message silently rather than throwing.
		if (context != null) {
			// The threads are compared because Toast.makeText needs a thread with a Looper, and
			// the main thread has one.
			boolean isInMainThread = Looper.getMainLooper().getThread() == Thread.currentThread(); 
			if(isInMainThread){
				Toast.makeText(context, message, length).show();
			}else{
				//add message to be show later via UIThread
				BaseApp.getHandler().post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(context, message, length).show();
					}
				});
			}
		}
	}

	public static void showToast(final Context context, final int resourceId,
			final int length) {
		// The resource id is resolved to text here, on the calling thread, before anything is
		// posted.
		if (context != null) {
			showToast(context, context.getString(resourceId), length);
		}
	}

	public static void showLongToast(final Context context, final int resourceId) {
		showToast(context, resourceId, Toast.LENGTH_LONG);
	}

	public static void showLongToast(final int resourceId) {
		showToast(BaseApp.getContext(), resourceId, Toast.LENGTH_LONG);
	}

	public static void showShortToast(final Context context, final int resourceId) {
		showToast(context, resourceId, Toast.LENGTH_SHORT);
	}

	public static void showShortToast(final int resourceId) {
		showToast(BaseApp.getContext(), resourceId, Toast.LENGTH_SHORT);
	}

	public static void showLongToast(final Context context, final String message) {
		showToast(context, message, Toast.LENGTH_LONG);
	}

	public static void showLongToast(final String message) {
		showToast(BaseApp.getContext(), message, Toast.LENGTH_LONG);
	}

	public static void showShortToast(final Context context, final String message) {
		showToast(context, message, Toast.LENGTH_SHORT);
	}

	public static void showShortToast(final String message) {
		showToast(BaseApp.getContext(), message, Toast.LENGTH_SHORT);
	}

}
