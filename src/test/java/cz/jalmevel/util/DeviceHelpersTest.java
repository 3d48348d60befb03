/*
 * Checks Platform's version figures, NetworkUtils' online detection and that a toast requested
 * from a worker thread appears only once the main looper runs.
 */
package cz.jalmevel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import cz.jalmevel.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void versionFiguresComeFromTheManifestAndTheContentAddress() {
		TestSupport.app();
		assertEquals("1.0", Platform.getAppVersionName());
		assertEquals(1, Platform.getAppVersionCode());
		assertNull(Platform.getAppVersionName(context, "no.such.package"));
		// The version is taken from the path segment before the file name, so
		// "/diff/current/42/sections.xml" gives "42". Without such a segment the result is "?",
		// and a null address gives an empty string.
		assertEquals("42", Platform.getDatabaseVersionName("http://127.0.0.1/diff/current/42/sections.xml"));
		assertEquals("?", Platform.getDatabaseVersionName("http://127.0.0.1/sections.xml"));
		assertEquals("", Platform.getDatabaseVersionName(null));
	}

	@Test
	public void onlineUntilNoNetworkIsActive() {
		// Robolectric starts with an active network, so the device counts as online until
		// setActiveNetworkInfo(null) removes it.
		assertTrue(NetworkUtils.isOnline(context));
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertTrue(NetworkUtils.isOffline(context));
		assertFalse(NetworkUtils.checkConnection(context));
	}

	@Test
	public void toastFromAWorkerThreadShowsOnTheMainThread() throws Exception {
		TestSupport.app();
		Thread worker = new Thread(() -> Toasts.showShortToast("from worker"));
		worker.start();
		worker.join();
		// join() only waits for the worker to post the toast; nothing is shown until the main
		// looper runs its queue.
		assertEquals(0, ShadowToast.shownToastCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("from worker", ShadowToast.getTextOfLatestToast());
	}
}
