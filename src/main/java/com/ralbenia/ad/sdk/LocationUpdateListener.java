/*
 * Keeps a LocationFinder's lastLocation current by storing each fix that is delivered, which
 * getLocationString then reports; provider events change nothing.
 */
package com.ralbenia.ad.sdk;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

//Location listener, processes position renewal
final class LocationUpdateListener implements LocationListener {
	private LocationFinder owner;

	LocationUpdateListener(LocationFinder finder) {
		owner = finder;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Updates the latest position
		owner.lastLocation = location;

		Logger.debug(LocationFinder.TAG, "onLocationChanged");
	}

	/**
	 * Disabling a provider leaves the last stored fix in place.
	 */
	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
