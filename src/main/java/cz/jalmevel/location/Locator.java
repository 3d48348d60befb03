/*
 * Keeps one process-wide latitude and longitude in static fields and offers helpers that build
 * Location objects, measure distances to that position and format coordinates and distances as
 * text. startTracking seeds the position from the newer of the GPS and network last-known fixes
 * and registers the shared listener with the best enabled provider. The listener then updates the
 * position as fixes arrive. The position stays null until a fix is known, so callers of
 * getCurrentLocation or distance must handle null. Tracking is owned by whichever caller last
 * started it, and only that caller's stopTracking unregisters the listener.
 */
package cz.jalmevel.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import cz.jalmevel.BaseApp;
import cz.jalmevel.util.StringUtils;

public class Locator {
	
	/**
	 * Both coordinates stay null until a fix is known. They are written by startTracking and the
	 * listener, and read by the getters without locking.
	 */
	private static Double latitude = null;
    private static Double longitude = null;
    
    /**
     * Holds the last caller of startTracking. Non-null means the listener is registered, and only
     * this object can stop tracking.
     */
    private static Object requirer = null;
    
    public synchronized static void startTracking(Activity caller) {
    	// The listener is registered only when nobody holds tracking. Otherwise the call just
    	// hands ownership to the new caller below.
    	if(requirer == null) {
    		final LocationManager locationManager = (LocationManager) caller.getSystemService(Context.LOCATION_SERVICE);
            final Criteria criteria = createCriteria();
            // With enabledOnly set to true this can return no provider. In that case no updates
            // are requested, but the last-known seeding below still runs.
            final String bestProvider = locationManager.getBestProvider(criteria, true);
            
            if(StringUtils.isNotEmpty(bestProvider)) {
            	// Asks for updates no more often than every 30000 ms and only after a move of 500
            	// m.
            	locationManager.requestLocationUpdates(bestProvider, 30000L, 500.0F, locationListener);
            }
            
            Location locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location locationNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            
            // A missing fix counts as time 0, so whichever fix exists wins. For example, GPS at
            // 1000 and network at 900 picks GPS. Ties and the case where both are missing take the
            // network branch, which leaves both coordinates null when there is no network fix.
            long GPSLocationTime = locationGPS == null ? 0 : locationGPS.getTime();
            long NetLocationTime = locationNetwork == null ? 0 : locationNetwork.getTime();
            
            if(GPSLocationTime > NetLocationTime)
            {
            	latitude = locationGPS == null ? null : locationGPS.getLatitude();
            	longitude = locationGPS == null ? null : locationGPS.getLongitude();
            }
            else
            {
            	latitude = locationNetwork == null ? null : locationNetwork.getLatitude();
            	longitude = locationNetwork == null ? null : locationNetwork.getLongitude();
            }
    	}
    	
    	// Set even when tracking was already running, so a later start by another activity takes
    	// over the right to stop.
    	requirer = caller;
    }
    
    /**
     * removeUpdates in stopTracking must receive this same instance, or the registration stays in
     * place.
     */
    public static LocationListener locationListener = new LocationListener() {
    	public void onLocationChanged(Location location) {
    		longitude = location.getLongitude();
    		latitude = location.getLatitude();
    	}

        public void onStatusChanged(String provider, int status, Bundle extras) {
            // not handled
        }

        public void onProviderEnabled(String provider) {
           if(BaseApp.getContext() != null) {
	        	final LocationManager locationManager = (LocationManager) BaseApp.getContext().getSystemService(Context.LOCATION_SERVICE);
	        	Location location = locationManager.getLastKnownLocation(provider);
	
	        	// A provider's last fix is copied only while someone is tracking, and it replaces
	        	// the stored position whatever its age.
	        	if(location != null && requirer != null) {
	        		latitude = location.getLatitude();
	        		longitude = location.getLongitude();
	        	}
           }
        }

        public void onProviderDisabled(String provider) {
            // not handled
        }
    };
    
    public synchronized static void stopTracking(Context caller) {
    	// Compares by identity. A Context other than the current owner leaves the listener
    	// registered and changes nothing.
    	if(requirer == caller) {
    		final LocationManager locationManager = (LocationManager) caller.getSystemService(Context.LOCATION_SERVICE);
    		locationManager.removeUpdates(locationListener);
    		
    		requirer = null;
    	}
    }
    
    public static Double getCurrentLatitude() {
    	return latitude;
    }
    
    public static Double getCurrentLongitude() {
    	return longitude;
    }
    
    @SuppressLint("NewApi")
	public static Criteria createCriteria() {
		final Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
        criteria.setBearingRequired(false);
        criteria.setAltitudeRequired(false);
        criteria.setSpeedRequired(false);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
        	criteria.setSpeedAccuracy(Criteria.NO_REQUIREMENT);
        	criteria.setHorizontalAccuracy(Criteria.ACCURACY_LOW);
        	criteria.setBearingAccuracy(Criteria.NO_REQUIREMENT);
        	criteria.setVerticalAccuracy(Criteria.NO_REQUIREMENT);
        }
		return criteria;
	}
    
    /**
     * Returns null unless both coordinates are known.
     */
    public static Location getCurrentLocation() {
    	final Double longitude = Locator.getCurrentLongitude();
    	final Double latitude = Locator.getCurrentLatitude();
    	if(longitude != null && latitude != null) {
    		return Locator.location(longitude, latitude);
    	}
    	return null;
    }
    
    public static String formatGEO(double point) {
    	// Any comma in the text is replaced with a dot.
    	return String.valueOf(point).replace(",", ".");
    }
    
    public static String formatGEO(double point, int precision) {
    	// The pattern takes `precision` zeros from a 13-zero string. Precision 4 gives
    	// "###0.0000", and values outside 0..13 make substring throw. Any comma in the output
    	// becomes a dot.
    	return StringUtils.fmtNumber(point, "###0." + "0000000000000".substring(0, precision)).replace(",", ".");
    }
    
    public static String fmtDistance(Float metter) {
    	return fmtDistance(metter, "###0");
    }
    
    public static String fmtDistance(Float metter, String format) {
    	if (metter == null)
    		return "";
		// Values below 1000 m are shown in metres and the rest in kilometres. For example, 999
		// stays "999 m", while 1500 goes to the km branch as 1.5 before formatting.
		if (metter < 1000) {
			return fmtDistanceM(metter, format);
		} else {
			return fmtDistanceKM(metter, format);
		}
    }
    
    public static String fmtDistanceKM(Float metter) {
    	return fmtDistanceKM(metter, "###0");
    }
    
    public static String fmtDistanceKM(Float metter, String format) {
    	if (metter == null)
    		return "";
		return StringUtils.fmtNumber(m2km(metter), format) + " km";
    }

    public static String fmtDistanceM(Float metter) {
    	return fmtDistanceM(metter, "###0");
    }

    public static String fmtDistanceM(Float metter, String format) {
    	if (metter == null)
    		return "";
		return StringUtils.fmtNumber(metter, format) + " m";
    }
    
    /**
     * Longitude comes first in the parameter list. The Location gets an empty provider name.
     */
    public static Location location(Double longitude, Double latitude) {
		if (longitude == null || latitude == null)
			throw new IllegalArgumentException("longitude and latitude must be both defined [" + longitude + ","
					+ latitude + "]");
		final Location location = new Location("");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
    }

	public static Location location(Float longitude, Float latitude) {
		if (longitude == null || latitude == null)
			throw new IllegalArgumentException("longitude and latitude must be both defined [" + longitude + ","
					+ latitude + "]");
		return location((double)longitude, (double)latitude);
	}

	/**
	 * Distance is in metres, using Location.distanceTo.
	 */
	public static float distance(Location location1, Location location2) {
		return location1.distanceTo(location2);
	}

	/**
	 * Returns null when no current position is known.
	 */
	public static Float distance(Location location) {
		final Location curr = getCurrentLocation();
		return curr == null ? null : distance(curr, location);
	}

	public static Float distance(Double longitude, Double latitude) {
		// Returns null when either coordinate is null, so the throwing location factory is never
		// reached with nulls.
		return longitude != null && latitude != null ? distance(location(longitude, latitude)) : null;
	}

	public static Float distance(Float longitude, Float latitude) {
		return longitude != null && latitude != null ? distance(location((double)longitude, (double)latitude)) : null;
	}

	/**
	 * Null passes through. For example, 2500 becomes 2.5.
	 */
	public static Float m2km(Float metter) {
		return metter == null ? null : metter / 1000;
	}

	public static Float km2m(Float km) {
		return km == null ? null : km * 1000;
	}
}
