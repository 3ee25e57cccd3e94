package com.ralbenia.ad.sdk;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

/**
 * Get position information class, relying on the user authorized permissions to obtain.
 * No authorization will not be obtained.
 *
 */
public final class LocationFinder extends Thread {
	static String TAG = "LocationProvider";

	private static LocationFinder instance = null;
	Location lastLocation;
	private Context context;

	private LocationFinder(Context context) {
		this.context = context;
	}

	/**
	 * Get an instance of the locator.
	 *
	 */
	public static LocationFinder getInstance()  {
		return instance;
	}
	
	/**
	 * Starts obtaining location.
	 *
	 * @param context
	 */
	public static void startTracking(Context context) {
		// Only the first call starts the thread; later contexts are ignored.
		if (instance == null) {
			LocationFinder locator = new LocationFinder(context);
			instance = locator;
			
			locator.start();
		}
	}
	
	/**
	 * Returns the position of a longitude and latitude string.
	 * @return "longitude|latitude", the unit is degrees, an empty string if no location is known
	 */
	public String getLocationString() {
		if (lastLocation != null) {
			// Longitude comes first, then latitude, split by a bar.
			return lastLocation.getLongitude() + "|" + lastLocation.getLatitude();
		} else {
			return "";
		}
	}

	@Override
	public void run() {
		String bestProvider = null;

		LocationManager lm = null;
		
		// Prefer a coarse provider; fall back to a fine one only if none is available.
		if (AdUtils.hasPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
			lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

			Criteria criteria = new Criteria();
			
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);

			bestProvider = lm.getBestProvider(criteria, true); // Get conditions are the best provider
		}
			
		if ((bestProvider == null)
				&& AdUtils.hasPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
			lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			
			Criteria criteria = new Criteria();
			
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);

			bestProvider = lm.getBestProvider(criteria, true); // Get conditions are the best provider
		}
		
		if (bestProvider == null) {
			Logger.warn(TAG, "cannot get location provider.");
		} else {
			// The last known fix may be null until the first update arrives.
			lastLocation = lm.getLastKnownLocation(bestProvider);
			
			// Update records
			lm.requestLocationUpdates(bestProvider, 
					1000 * 60 * 15, 700, new LocationUpdateListener(this), context.getMainLooper());
		}
	}
}
