// Stand-in for Google Play services location (com.google.android.gms.location): hands on to the platform's LocationManager.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private final LocationManager manager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Listens on every enabled provider but the passive one, as the fused provider draws on all of them. */
    @SuppressLint("MissingPermission")
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Each provider's fix arrives alone in its own result, while the real fused
                // provider merges its sources into one stream.
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        listeners.put(callback, listener);
        boolean requested = false;
        for (String provider : manager.getProviders(true)) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                manager.requestLocationUpdates(provider, request.getInterval(), 0, listener,
                        looper == null ? Looper.myLooper() : looper);
                requested = true;
            }
        }
        return requested ? Tasks.<Void>forResult(null)
                : Tasks.<Void>forException(new IllegalStateException("No location provider is enabled"));
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            manager.removeUpdates(listener);
        }
        return Tasks.<Void>forResult(null);
    }
}
