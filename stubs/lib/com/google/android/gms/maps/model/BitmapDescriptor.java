// Stand-in for Google Play services maps (com.google.android.gms.maps.model): a marker look, here a colour hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    public int getColor() {
        return android.graphics.Color.HSVToColor(new float[]{hue, 1f, 1f});
    }
}
