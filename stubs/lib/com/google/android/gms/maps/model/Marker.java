// Stand-in for Google Play services maps (com.google.android.gms.maps.model): a marker a GoogleMap holds.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
