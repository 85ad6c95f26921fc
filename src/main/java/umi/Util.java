/*
 * Static helpers: getStacktrace renders a Throwable's stack trace as a string, and getLocation
 * fetches one location fix asynchronously. getLocation connects a GoogleApiClient. Once it is
 * connected, _getLocation requests fused location updates and keeps only the first result. It then
 * stops the updates, disconnects the client and hands the location to the callback.
 */
package umi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Util {

    public static String getStacktrace(Throwable e) {

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // Printing into a StringWriter captures the same text printStackTrace would send to
        // stderr, including any causes.
        e.printStackTrace(pw);
        String str = sw.toString();
        pw.close();
        return str;
    }

    public interface ILocationCallback {
        void success(Location location);
    }

    /**
     * Returns at once. success is called later, and only if the client connects and a location
     * result arrives, so the listener may never be called.
     */
    public static void getLocation(final Context context, final ILocationCallback listener) {
        final GoogleApiClient client = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        android.util.Log.e("VUmbrella", "getLocation start");
        client.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                android.util.Log.e("VUmbrella", "Util.getLocation(): GoogleApiClient connected");
                Util._getLocation(context,client, listener);
            }

            @Override
            public void onConnectionSuspended(int i) {
                android.util.Log.e("VUmbrella", "Util.getLocation(): GoogleApiClient onConnectionSuspended");
            }
        });
        client.connect();
    }

    /**
     * Location permission is not checked here, so the caller must already hold it.
     */
    @SuppressLint("MissingPermission")
    private static void _getLocation(Context context, final GoogleApiClient client, final ILocationCallback listener) {
        final LocationRequest request = new LocationRequest();
        request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        final FusedLocationProviderClient lp = LocationServices.getFusedLocationProviderClient(context);
        lp.requestLocationUpdates(request, new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                Location l = locationResult.getLastLocation();
                // Removing this callback after the first result makes the request one-shot. The
                // client is disconnected before the listener runs.
                lp.removeLocationUpdates(this);
                client.disconnect();
                listener.success(l);
            }
        }, null);
    }
}
