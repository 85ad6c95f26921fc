// Stand-in for Google Play services maps (com.google.android.gms.maps): Mercator pixels around the camera target.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final CameraPosition camera;
    private final View view;

    Projection(CameraPosition camera, View view) {
        this.camera = camera;
        this.view = view;
    }

    // World width in pixels at the camera's zoom: 256 dp at zoom 0, doubling per level.
    private double worldSize() {
        return 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
    }

    private static double mercatorY(double latitude) {
        double s = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, latitude))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    public LatLng fromScreenLocation(Point point) {
        double world = worldSize();
        double lng = camera.target.longitude + (point.x - view.getWidth() / 2.0) * 360.0 / world;
        double y = mercatorY(camera.target.latitude) + (point.y - view.getHeight() / 2.0) / world;
        double lat = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
        return new LatLng(lat, lng);
    }

    /**
     * Tilt and bearing are ignored in this stub, unlike the real projection, which follows a
     * rotated or tilted camera.
     */
    public Point toScreenLocation(LatLng location) {
        double world = worldSize();
        double dLng = ((location.longitude - camera.target.longitude) % 360.0 + 540.0) % 360.0 - 180.0;
        double x = view.getWidth() / 2.0 + dLng * world / 360.0;
        double y = view.getHeight() / 2.0 + (mercatorY(location.latitude) - mercatorY(camera.target.latitude)) * world;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }
}
