/*
 * Stand-in for the Google Maps model class of the same name, which no registry reached here
 * serves: only the members this project calls, doing their plain work.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

	public final double latitude;
	public final double longitude;

	/**
	 * Unlike Google Maps, latitude is not clamped nor longitude wrapped.
	 */
	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}
