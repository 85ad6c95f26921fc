/*
 * Shows a map inside a dialog so the user can view a stored latitude and longitude and pick a new
 * point by double-tapping. show() first runs setUpMapIfNeeded, which asks the activity's map
 * fragment for the map asynchronously. Once the map arrives, that method runs again to move the
 * camera and drop a marker on the stored coordinates. A double tap on the overlay view converts
 * the touch to coordinates, writes them back into mlat and mlng as strings, and geocodes them to
 * fill the city. Cancel and OK report 0 or 1 through the shared dialog callback, after which
 * callers can read the chosen point and getCity().
 */
package com.android.vanilla.customlayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.vanilla.umbrella.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MyCustomDialogGoogleMap extends MyCustomDialogParent implements GoogleMap.OnMyLocationButtonClickListener {
    private static final LocationRequest REQUEST = LocationRequest.create()
            .setInterval(5000)         // 5 seconds
            .setFastestInterval(16)    // 16ms = 60fps
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    /**
     * Number of ACTION_DOWN events in the current double-tap window; reset to 0 when the window
     * lapses or a marker is placed.
     */
    private int countTouch;
    /**
     * Time in milliseconds when the current double-tap window opened, compared against the 500 ms
     * limit.
     */
    private long timeTouch;

    private BasicActivity mAct;
    private Address mBestMatch;
    /**
     * Admin area of the last geocoded tap; stays empty until a tap resolves to an address that has
     * one.
     */
    private String mCity = "";
    /**
     * Coordinates as strings, given by the constructor or setLatLng and overwritten by each
     * double-tap marker; blank or the literal "null" means there is no position to show.
     */
    public String mlat = "", mlng = "";
    /**
     * Last camera position built from mlat and mlng; its target also anchors the stored-position
     * marker.
     */
    private com.google.android.gms.maps.model.CameraPosition StoreLatLong = null;
    /**
     * Set only by the async map callback; it stays null until the fragment's map is ready, and
     * that decides which branch setUpMapIfNeeded takes.
     */
    private GoogleMap mMap;

    public MyCustomDialogGoogleMap(Context context, BasicActivity activity, String lat, String lng) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dlg_google_map);

        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);

        Button btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);

        mAct = activity;
        mlat = lat;
        mlng = lng;

        btnOk.destroyDrawingCache();
    }

    /**
     * Only stores the values; they reach the map at the next show().
     */
    public void setLatLng(String lat, String lng) {
        mlat = lat;
        mlng = lng;
    }

    @Override
    public void show() {
        // Runs before the dialog appears so the camera and marker reflect the latest mlat and mlng
        // each time it is shown.
        setUpMapIfNeeded();
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Each button reports its result code before closing, 0 for Cancel and 1 for OK, so the
        // listener can tell whether to read the picked point.
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (myEvent != null)
                    myEvent.onDismiss(0);
                // Goes to the parent's dismiss, which is Dialog.dismiss because the parent class
                // does not override it, so no extra dismiss event fires.
                MyCustomDialogGoogleMap.super.dismiss();
                break;

            case R.id.btn_ok:
                if (myEvent != null)
                    myEvent.onDismiss(1);
                MyCustomDialogGoogleMap.super.dismiss();
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Sets up the map if it has not already been instantiated and places a marker
     * at the stored position.
     */
    @SuppressLint("MissingPermission")
    private void setUpMapIfNeeded() {
        // Clears any half-finished double tap left from a previous showing.
        countTouch = 0;
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            ((SupportMapFragment) mAct.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mMap = googleMap;
                    mMap.setMyLocationEnabled(true);
                    mMap.setOnMyLocationButtonClickListener(MyCustomDialogGoogleMap.this);
                    setUpMapIfNeeded();
                }
            });
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                mMap.setMyLocationEnabled(true);
                mMap.setOnMyLocationButtonClickListener(this);
            }
            // The camera work here runs only if mMap was already set; otherwise it happens when
            // the map callback calls this method again.
            if(mMap != null && mlng != null && mlat != null
                    && mlng.trim().length() > 0 && mlat.trim().length() > 0
                    && !mlat.equals("null") && !mlng.equals("null")){
                try {
                    // Example: mlat "10.5" and mlng "106.7" give a camera at zoom 5.5, bearing 300
                    // and tilt 50 centred on (10.5, 106.7); a value like "abc" makes parseDouble
                    // throw, and the catch leaves the map as it was.
                    StoreLatLong = new CameraPosition.Builder().zoom(5.5f).target(new LatLng(Double.parseDouble(mlat), Double.parseDouble(mlng))).bearing(300f).tilt(50).build();
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(StoreLatLong));
                    // Clearing before adding keeps a single marker on the map.
                    mMap.clear();

                    mMap.addMarker(new MarkerOptions().position(StoreLatLong.target).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            // A double tap within 500 ms places a marker at the touched point.
            findViewById(R.id.v_transparent).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {


                    // A gap of more than 500 ms since the window opened discards the earlier tap,
                    // so this touch starts a new pair.
                    if (System.currentTimeMillis() - timeTouch > 500) {
                        countTouch = 0;
                    }

                    switch (event.getAction()) {
                        // Trace: a first DOWN at t=0 sets timeTouch to 0 and countTouch to 1, then
                        // falls through into the ACTION_MOVE case and is passed to the view. A
                        // second DOWN at t=300 makes countTouch 2 within 500 ms and places the
                        // marker. A second DOWN at t=700 is instead reset by the check above and
                        // counted as a new first tap.
                        case MotionEvent.ACTION_DOWN:
                            if (countTouch == 0)
                                timeTouch = System.currentTimeMillis();

                            countTouch++;
                            if (System.currentTimeMillis() - timeTouch < 500 && countTouch == 2) {
                                timeTouch = System.currentTimeMillis();
                                createMarker(event);
                                countTouch = 0;
                                return true;
                            }
                        case MotionEvent.ACTION_MOVE:
                            break;
                        default:
                            // Up and all other actions are consumed here and never reach the view.
                            return true;
                    }
                    // Only unmatched first taps and moves reach the view's own touch handling.
                    return v.onTouchEvent(event);
                }
            });
        }else{
            // Same validity test as the first branch; reached on later shows and from the map
            // callback, and any parse error here is swallowed without output.
            if(mlng != null && mlat != null
                    && mlng.trim().length() > 0 && mlat.trim().length() > 0
                    && !mlat.equals("null") && !mlng.equals("null")){
                try {
                    StoreLatLong = new CameraPosition.Builder().zoom(5.5f).target(new LatLng(Double.parseDouble(mlat), Double.parseDouble(mlng))).bearing(300f).tilt(50).build();
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(StoreLatLong));
                    mMap.clear();

                    mMap.addMarker(new MarkerOptions().position(StoreLatLong.target).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));

                } catch (Exception ignored) {
                }

            }
        }
    }



    private void createMarker(MotionEvent event) {
        // Converts the touch's pixel position on the overlay to map coordinates through the map's
        // current projection.
        LatLng latLng = mMap.getProjection().fromScreenLocation(new Point((int) event.getX(), (int) event.getY()));
        // Stores the picked point as decimal strings, so 10.5 and 106.7 become "10.5" and "106.7"
        // and the next show() centres on them.
        mlat  = latLng.latitude + "";
        mlng  = latLng.longitude + "";
        mMap.clear();
        mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
        // Geocodes right after placing the marker, so getCity() reflects the latest tap once this
        // returns.
        refreshCityByLatLng(latLng);
    }

    private void refreshCityByLatLng(LatLng latLng) {
        try {
            // Uses an English locale and asks for at most one address.
            Geocoder geocoderSearch = new Geocoder(getContext(), new Locale("en"));
            List<Address> addressList = geocoderSearch.getFromLocation(latLng.latitude, latLng.longitude, 1);
            // With no result, mBestMatch becomes null and mCity keeps whatever it held before.
            mBestMatch = (addressList == null || addressList.isEmpty()) ? null : addressList.get(0);
            if (mBestMatch != null) {
                mCity = mBestMatch.getAdminArea();
                // An address without an admin area resets the city to empty rather than keeping
                // the older value.
                if (mCity == null) mCity = "";
            }
        } catch (IOException e) {
            // On a geocoder IO failure, mBestMatch and mCity keep their previous values.
            e.printStackTrace();
        }
    }

    /**
     * Empty until a double tap is geocoded to an address with an admin area.
     */
    public String getCity() {
        return mCity;
    }


    @Override
    public boolean onMyLocationButtonClick() {
        // Returning false lets the map keep its default behaviour of moving the camera to the
        // user's location.
        return false;
    }
}
