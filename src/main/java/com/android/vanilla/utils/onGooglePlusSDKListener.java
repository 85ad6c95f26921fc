package com.android.vanilla.utils;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

/**
 * Receives Google Play services connection callbacks: connected with a bundle, suspended with a
 * cause, or failed.
 */
public interface onGooglePlusSDKListener {
	public abstract void onConnectionSuspended(int cause);

	public abstract void onConnected(Bundle bundle);

	public void onConnectionFailed(ConnectionResult result);

}
