/*
 * Checks Locator's static tracking and distance helpers with Robolectric's location manager.
 * Tracking starts from the newest last-known fix among the providers, follows simulated updates
 * once the main looper runs, and stops only when the activity that started it asks.
 */
package cz.jalmevel.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import cz.jalmevel.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocatorTest {

	@Test
	public void trackingSeedsFromTheNewerFixFollowsUpdatesAndStopsOnlyForItsRequirer() {
		TestSupport.app();
		Activity requirer = Robolectric.buildActivity(Activity.class).setup().get();
		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		LocationManager manager = (LocationManager) requirer.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The GPS fix at time 2000 is newer than the network fix at 1000, so it seeds the position
		// even though both are set.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 50.0, 14.0, 2000));
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 49.0, 16.0, 1000));

		Locator.startTracking(requirer);
		assertEquals(50.0, Locator.getCurrentLatitude(), 0);
		assertEquals(14.0, Locator.getCurrentLongitude(), 0);

		shadowOf(manager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 51.0, 15.0, 100000));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(51.0, Locator.getCurrentLatitude(), 0);

		// A stop from an activity that did not start tracking is ignored, so the next fix still
		// lands.
		Locator.stopTracking(other);
		shadowOf(manager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 52.0, 15.0, 200000));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(52.0, Locator.getCurrentLatitude(), 0);

		Locator.stopTracking(requirer);
		shadowOf(manager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 53.0, 15.0, 300000));
		shadowOf(Looper.getMainLooper()).idle();
		// After the requirer stops, the fix at 53 is not taken and the position stays at 52.
		assertEquals(52.0, Locator.getCurrentLatitude(), 0);
	}

	@Test
	public void distancesComeInMetresAndKilometres() {
		Location prague = Locator.location(14.42, 50.08);
		Location brno = Locator.location(16.61, 49.19);
		float distance = Locator.distance(prague, brno);
		// distance gives metres, so the tolerance here is 5 km.
		assertEquals(185000, distance, 5000);
		assertEquals("500 m", Locator.fmtDistance(500f));
		// Without a pattern, kilometres show no decimals, so 1600 m rounds to 2 km. With ###0.0,
		// 1500 m shows as 1.5 km.
		assertEquals("2 km", Locator.fmtDistance(1600f));
		assertEquals("1.5 km", Locator.fmtDistance(1500f, "###0.0"));
		assertEquals("", Locator.fmtDistance(null));
		assertNull(Locator.m2km(null));
		assertEquals("50.08", Locator.formatGEO(50.0812, 2));
	}

	private static Location fix(String provider, double latitude, double longitude, long time) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(time);
		// Elapsed realtime gets the same time converted from milliseconds to nanoseconds, which
		// keeps both clocks of the fix in step.
		location.setElapsedRealtimeNanos(time * 1000000L);
		return location;
	}
}
