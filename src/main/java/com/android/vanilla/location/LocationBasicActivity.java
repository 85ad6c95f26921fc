/*
 * Obtains one device location per getLocation call, reports it through an ICallback, and may then
 * upload the coordinate with a city name for the signed-in user. getLocation tries a last-known
 * fix less than ten minutes old first. If the providers are off, it falls back to the stored
 * coordinate of the profile city. Otherwise it registers for GPS and network updates and arms a
 * timeout; whichever of onLocationChanged or the timeout runnable comes first ends the request. A
 * success stores lastLocation, calls the callback, then resolves the city name through a
 * preference-backed cache or GetAddressTask before posting the update. The static
 * didUploadInitialCity is shared by every instance, so the first-city upload repeats until one
 * succeeds.
 */
package com.android.vanilla.location;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.gcm.GCMUtils;
import com.android.vanilla.httpservice.get.GetAddressTask;
import com.android.vanilla.httpservice.post.LoadDataUpdateLocationTask;
import com.android.vanilla.radar.ObjectDataInputUpdateLocation;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.android.vanilla.utils.UtilsPreference;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vanilla.umbrella.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocationBasicActivity extends FragmentActivity implements LocationListener {
    private static final String TAG = "user";
    /**
     * Shared by all instances and overwritten on every successful fix; until then it is an empty
     * Location tagged with the GPS provider.
     */
    public static Location lastLocation = new Location(LocationManager.GPS_PROVIDER);
    private Runnable runnable;
    private Handler handler;
    protected Context mContext = this;
    private boolean _isDestroyed = false;
    /**
     * Only one caller is tracked: a new getLocation call replaces this, so a previous pending
     * caller is never notified.
     */
    private ICallback<Location, String> locationCallback = null;
    private LocationManager locman = null;
    private long startGetLocationTime = 0;
    /**
     * Becomes true only after the server accepts an update, so every instance keeps uploading on
     * success until that happens.
     */
    private static boolean didUploadInitialCity = false;
    public UtilsPreference preference;

    public boolean isDestroyed() {
        // Also counts isFinishing, so this turns true as soon as finish starts, before onDestroy
        // sets the flag.
        return _isDestroyed || isFinishing();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The city cache helpers read this field, so they must not run before onCreate.
        preference = new UtilsPreference(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs only for a profile with a nonzero user id, and only while no upload has succeeded
        // yet.
        boolean shouldUpdateOriginalCityForUser =
                BasicActivity.mProfile != null &&
                BasicActivity.mProfile.getUserId() != 0 &&
                !didUploadInitialCity;

        if (shouldUpdateOriginalCityForUser) {
            Log.d(TAG, "Start updating user city");
            // The result is ignored; the call exists so that the success path reaches
            // submitUserCoordinateIfNeed. Twenty seconds is the timeout.
            getLocation(20, new ICallback<Location, String>() {
                @Override
                public void onreturn(Location location, String error) {
                    // Only used to trigger update user's city
                    Log.d(TAG, "Only used to trigger update user's city");
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        _isDestroyed = true;
        if (locman != null) {
            locman.removeUpdates(this);
        }
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * The result arrives synchronously when Play Services is missing, a recent fix exists or
     * providers are off; otherwise it comes later from onLocationChanged or the timeout. With
     * neither fine nor coarse permission, the method returns without ever invoking the callback.
     */
    public void getLocation(long timeoutInSecond, ICallback<Location, String> callback) {
        locationCallback = callback;
        if (!GCMUtils.checkPlayServices(this)) {
            locationCallback.onreturn(null, "Google player service is not available");
            return;
        }

        // Used only to log in onLocationChanged how long the fix took.
        startGetLocationTime = new Date().getTime();

        Location lastSavedLocation = tryReusePreviousLocation();
        if (lastSavedLocation != null) {
            onGetLocationSuccess(lastSavedLocation, null);
            return;
        }

        // Kept in a field so that onDestroy and cancelLocationUpdate can unregister this listener.
        locman = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (!isLocationServiceEnabled()) {
            // Passing the profile city name along lets submitUserCoordinate skip geocoding.
            Location cachedUserLoc = (BasicActivity.mProfile != null) ? getCityCoordinate(BasicActivity.mProfile.getCity()) : null;
            if (cachedUserLoc != null) {
                onGetLocationSuccess(cachedUserLoc, BasicActivity.mProfile.getCity());
            } else {
                locationCallback.onreturn(null, "Location service is not available");
            }
            return;
        }
        // Both providers report to this same listener, at a 10000 ms minimum interval and a 0 m
        // minimum distance. The first fix from either one wins, because onLocationChanged removes
        // all updates.
        locman.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 0, this);
        locman.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 0, this);

        //handling timeout
        if (handler != null) {
            // Drops the previous request's timeout so that a stale runnable cannot report a
            // timeout for this request.
            handler.removeCallbacks(runnable);
        } else {
            handler = new Handler();
        }

        runnable = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Cannot get location from GPS. Timeout!");
                cancelLocationUpdate();
                locationCallback.onreturn(null, "timeout");
            }
        };

        // For example, timeoutInSecond 20 gives a delay of 20000 ms.
        handler.postDelayed(runnable, timeoutInSecond * 1000);
    }

    /**
     * A null city means the name is resolved later from the coordinate.
     */
    private void onGetLocationSuccess(Location location, String city) {
        lastLocation = location;
        if (locationCallback != null) {
            locationCallback.onreturn(location, null);
        }
        submitUserCoordinateIfNeed(location, city);
    }

    private void submitUserCoordinateIfNeed(Location location, String city) {
        if (BasicActivity.mProfile == null) {
            return;
        }

        String className = this.getClass().getSimpleName();
        // Subclasses whose simple name contains RadarActivity upload on every fix; all others
        // upload only until the first success.
        boolean isRadarActivity = className != null && className.contains("RadarActivity");
        boolean shouldUpdateLocation = isRadarActivity || !didUploadInitialCity;
        if (shouldUpdateLocation) {
            submitUserCoordinate(location, city);
        }
    }

    /**
     * When city is null, this resolves the name and calls itself again with it. If resolution
     * yields null, nothing is uploaded.
     */
    private void submitUserCoordinate(final Location userLocation, final String city) {
        if (userLocation == null || BasicActivity.mProfile == null) {
            return;
        }
        if (city == null) {
            resolveLocation(userLocation, new ICallback<String, Void>() {
                @Override
                public void onreturn(String data, Void error) {
                    if (data != null) {
                        submitUserCoordinate(userLocation, data);
                    }
                }
            });
        } else {
            ObjectDataInputUpdateLocation dataInput = new ObjectDataInputUpdateLocation();
            dataInput.setCity(city);
            dataInput.setUserId(BasicActivity.mProfile.getUserId());
            dataInput.setLat(userLocation.getLatitude());
            dataInput.setLng(userLocation.getLongitude());
            Log.d(TAG, "Update user's city");
            LoadDataUpdateLocationTask task = new LoadDataUpdateLocationTask(DuyPreferenceManager.getJsonFromObject(dataInput));
            task.setLoadDataUpdateLocationTaskListener(new LoadDataUpdateLocationTask.onLoadDataUpdateLocationTaskListener() {
                @Override
                public void onPreLoadDataUpdateLocationTask() {
                }

                @Override
                public void onLoadDataUpdateLocationTaskSuccess(String data) {
                    Log.d(TAG, "Update user's city success");
                    // Set before the profile null check, so a successful upload stops further
                    // first-city uploads even if the profile has since been cleared.
                    didUploadInitialCity = true;
                    if (BasicActivity.mProfile == null) {
                        Log.e(TAG, "mProfile is NULL????");
                        return;
                    }
                    // Persists the new city in the in-memory profile and in preferences, then
                    // refreshes the profile UI when this activity is a BasicActivity.
                    BasicActivity.mProfile.setCity(city);
                    DuyPreferenceManager.setUserInfo(DuyPreferenceManager.getJsonFromObject(BasicActivity.mProfile));
                    if (LocationBasicActivity.this instanceof BasicActivity) {
                        ((BasicActivity) LocationBasicActivity.this).refreshGUIProfile();
                    }
                }

                @Override
                public void onLoadDataUpdateLocationTaskFailure(String error) {
                    Log.e(TAG, "Cannot update user info with message: " + error);
                }
            });
            task.execute();
        }
    }

    private void cancelLocationUpdate() {
        // Reached only after getLocation has assigned locman, because both callers run only after
        // updates were requested.
        locman.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        long locateTime = (new Date().getTime() - startGetLocationTime) / 1000;
        // Age of the fix itself in seconds: a fix stamped 5000 ms before now gives 5.
        long locationCollectTime = (new Date().getTime() - location.getTime()) / 1000;
        Log.d(TAG, String.format("Location updated %f, %f +- %f in %d seconds from provider %s %d seconds before",
                location.getLatitude(), location.getLongitude(), location.getAccuracy(),
                locateTime, location.getProvider(), locationCollectTime));
        // Removing the updates and the timeout before reporting makes sure each request reaches
        // the callback only once.
        cancelLocationUpdate();
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        onGetLocationSuccess(location, null);
    }

    /**
     * Gson-serialized entry of the city cache, pairing a name with the coordinate it was resolved
     * from.
     */
    private class CacheCity {
        public String city;
        public Double lat;
        public Double lng;
    }

    /**
     * Returns an empty list when the preference is missing or empty, or when parsing throws.
     */
    private ArrayList<CacheCity> getCacheCities() {
        String json = preference.getStringPref("CACHED_CITY");
        ArrayList<CacheCity> result = new ArrayList<>();
        if (json != null && !json.isEmpty()) {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<CacheCity>>() {
                }.getType();
                result = gson.fromJson(json, type);
            } catch (Exception e) {
                Log.e(TAG, "Cannot parse cached cities");
            }
        }

        return result;
    }

    private void setCacheCities(ArrayList<CacheCity> data) {
        if (data == null) {
            return;
        }
        String json = DuyPreferenceManager.getJsonFromObject(data);
        // Replaces the whole stored list under a single key.
        preference.setStringPref("CACHED_CITY", json);
    }

    /**
     * Metres, the unit of Location.distanceTo.
     */
    final static float THRESHOLD_LOCATION_CHANGE = 200;

    /**
     * Linear scan where the first entry closer than 200 m wins: an entry 150 m away returns its
     * city, one at 250 m is skipped.
     */
    private String lookupCityInCache(Location location) {
        if (location == null) {
            return null;
        }

        ArrayList<CacheCity> cacheCities = getCacheCities();
        String city = null;
        for (CacheCity cacheCity : cacheCities) {
            Location cityLoc = new Location(location);
            cityLoc.setLongitude(cacheCity.lng);
            cityLoc.setLatitude(cacheCity.lat);
            float distance = location.distanceTo(cityLoc);
            if (distance < THRESHOLD_LOCATION_CHANGE) {
                city = cacheCity.city;
                break;
            }
        }

        return city;
    }

    /**
     * Appends without looking for an existing entry for the same city, so every geocoded lookup
     * adds one entry.
     */
    protected void saveCityInCache(Location location, String city) {
        if (location == null || city == null || city.isEmpty()) {
            return;
        }

        ArrayList<CacheCity> cacheCities = getCacheCities();
        CacheCity newCacheCity = new CacheCity();
        newCacheCity.city = city;
        newCacheCity.lat = location.getLatitude();
        newCacheCity.lng = location.getLongitude();
        cacheCities.add(newCacheCity);
        setCacheCities(cacheCities);
    }

    /**
     * The callback receives null when no geocoder is present or no address is found, and a city
     * name otherwise. A cache hit answers synchronously; a miss answers after the GetAddressTask
     * completes.
     */
    public void resolveLocation(final Location location, final ICallback<String, Void> callback) {
        // Geocoder.isPresent exists only from Gingerbread on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && !Geocoder.isPresent()) {
            Toast.makeText(this, R.string.no_geocoder_available, Toast.LENGTH_LONG).show();
            callback.onreturn(null, null);
            return;
        }

        //lookup in the cached cities first
        String res = lookupCityInCache(location);
        if (res != null) {
            callback.onreturn(res, null);
            return;
        }

        LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
        GetAddressTask getAddressTask = new GetAddressTask(LocationBasicActivity.this);
        getAddressTask.setListener(new GetAddressTask.onGetAddressTaskListener() {
            public void onGetAddressTaskSuccessfully(String s) {
                String city = s;
                // This sentinel text from the task maps to null, and saveCityInCache ignores null,
                // so failed lookups are not cached.
                if (s.equals("No address found for location")) {
                    city = null;
                }
                saveCityInCache(location, city);
                callback.onreturn(city, null);
            }
        });
        getAddressTask.execute(latlng);
    }

    /**
     * Looks up the coordinate in three steps: the per-city preference keys, then the list cache,
     * then a synchronous Geocoder lookup, whose result is cached.
     */
    private Location getCityCoordinate(String cityName) {
        if (cityName == null) {
            return null;
        }

        Location loc = null;
        // Whitespace is stripped from the keys, so "New York" reads "NewYorkLat" and "NewYorkLng".
        String cachedLatKey = cityName.replaceAll("\\s", "") + "Lat";
        String cachedLngKey = cityName.replaceAll("\\s", "") + "Lng";
        String latitude = preference.getStringPref(cachedLatKey);
        String longitude = preference.getStringPref(cachedLngKey);
        try {
            if (latitude != null && !latitude.isEmpty() && longitude != null && !longitude.isEmpty()) {
                Double latitudeInDouble = Double.parseDouble(latitude);
                Double longitudeInDouble = Double.parseDouble(longitude);
                loc = new Location(LocationManager.GPS_PROVIDER);
                loc.setLatitude(latitudeInDouble);
                loc.setLongitude(longitudeInDouble);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Cannot convert city " + cityName + " to coordinate using old cache");
        }

        if (loc != null) {
            return loc;
        }

        List<CacheCity> cacheCities = getCacheCities();
        for (CacheCity cacheCity : cacheCities) {
            // Names are matched case-insensitively.
            if (cacheCity.city != null && cacheCity.city.equalsIgnoreCase(cityName)) {
                loc = new Location(LocationManager.GPS_PROVIDER);
                loc.setLatitude(cacheCity.lat);
                loc.setLongitude(cacheCity.lng);
                Log.d(TAG, "Convert city " + cityName + " to coordinate using new cache");
                return loc;
            }
        }

        Geocoder geocoder = new Geocoder(this);
        List<Address> address;
        try {
            // Blocks on the calling thread. An empty result makes get(0) throw, which is caught,
            // so the method returns null.
            address = geocoder.getFromLocationName(cityName, 1);
            if (address != null) {
                Address location = address.get(0);
                loc = new Location(LocationManager.GPS_PROVIDER);
                loc.setLatitude(location.getLatitude());
                loc.setLongitude(location.getLongitude());

                // Stores the result in the list cache, so the next call for this name stops at the
                // second step.
                saveCityInCache(loc, cityName);
            }
        } catch (Exception e) {
            // swallow
        }

        return loc;
    }

    private Location tryReusePreviousLocation() {
        String location_context = Context.LOCATION_SERVICE;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        LocationManager locationManager = (LocationManager) this.getSystemService(location_context);
        // Passing false lets disabled providers be considered when choosing the best provider.
        String providers = locationManager.getBestProvider(new Criteria(), false);

        Location location = locationManager.getLastKnownLocation(providers);
        if (location == null) {
            return null;
        }
        // abs also accepts fix timestamps that lie slightly in the future.
        long accquiredTime = Math.abs(new Date().getTime() - location.getTime());
        // For example, a fix 9 minutes old is 540000 ms, under 600000, and is reused; one 11
        // minutes old is rejected.
        if (accquiredTime < 10 * 60 * 1000) {//10 minutes
            long inSeconds = accquiredTime / 1000;
            Log.d(TAG, String.format("Reusing location %f,%f accquired %d(s) ago",
                    location.getLatitude(), location.getLongitude(), inSeconds));
            return location;
        }
        return null;
    }

    public boolean isLocationServiceEnabled() {
        boolean gps_enabled, network_enabled;

        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        gps_enabled = network_enabled = false;

        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            // swallow
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            // swallow
        }

        // A provider whose check throws counts as disabled.
        return gps_enabled || network_enabled;
    }

    /**
     * Required by LocationListener; provider changes are ignored.
     */
    public void onProviderDisabled(String provider) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    protected boolean isApplicationSentToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is fetched. An empty list yields false; otherwise the result is true
        // when that task's top activity belongs to another package.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return !tasks.isEmpty() && !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName());
    }

    /**
     * Generic data/error pair. getLocation callbacks get a null error on success, and
     * resolveLocation may pass null for both.
     */
    public interface ICallback<T, E> {
        void onreturn(T data, E error);
    }
}
