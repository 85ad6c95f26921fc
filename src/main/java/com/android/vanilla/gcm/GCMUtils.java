package com.android.vanilla.gcm;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Google Play services check used before asking for the location.
 */
public class GCMUtils {
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	/** True when Play services are usable; otherwise shows the fix-it dialog where one exists. */
	public static boolean checkPlayServices(Activity activity) {
		GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
		int result = availability.isGooglePlayServicesAvailable(activity);
		if (result == ConnectionResult.SUCCESS)
			return true;
		if (availability.isUserResolvableError(result))
			availability.getErrorDialog(activity, result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
		return false;
	}
}
