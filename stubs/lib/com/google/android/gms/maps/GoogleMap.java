// Stand-in for Google Play services maps (com.google.android.gms.maps): a plain view that keeps the camera and
// markers, draws the markers as dots and reports taps as map clicks.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private OnMapClickListener clickListener;
    final View view;

    GoogleMap(Context context) {
        view = new MapView(context);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        view.invalidate();
    }

    public void animateCamera(CameraUpdate update) {
        // Jumps at once in this stub, while the real map animates the move.
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    public Projection getProjection() {
        return new Projection(camera, view);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        // Runs once the view's queue reaches it, as nothing loads here, while the real map waits
        // until its tiles are drawn.
        view.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    // The plain map has no location layer and so no my-location button.
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
    }

    private class MapView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int slop;
        private float downX, downY;

        MapView(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(220, 232, 238));
            slop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Projection projection = getProjection();
            float radius = 8 * getResources().getDisplayMetrics().density;
            for (Marker marker : markers) {
                Point p = projection.toScreenLocation(marker.getPosition());
                paint.setColor(marker.getIcon().getColor());
                canvas.drawCircle(p.x, p.y, radius, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP && clickListener != null
                    && Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                clickListener.onMapClick(getProjection().fromScreenLocation(
                        new Point((int) event.getX(), (int) event.getY())));
            }
            return true;
        }
    }
}
