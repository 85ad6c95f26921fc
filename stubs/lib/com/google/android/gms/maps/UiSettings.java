// Stand-in for Google Play services maps (com.google.android.gms.maps): the plain map draws no zoom controls.
package com.google.android.gms.maps;

public final class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
