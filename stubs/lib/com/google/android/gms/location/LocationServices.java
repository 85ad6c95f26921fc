// Stand-in for Google Play services location (com.google.android.gms.location).
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api API = new Api();

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
