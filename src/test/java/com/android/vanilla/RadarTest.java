/*
 * Robolectric tests drive the radar screen from the home screen's side menu and check what it
 * draws, how it turns and when the location is uploaded. Places answers the app's Geocoder calls
 * from a static list that each test fills and freshProcess empties. openRadar logs a member in,
 * fixes the device location, taps the menu row and waits until the distance label is filled. frame
 * then lays the screen out and draws it so the dots get their positions, and dots and offset read
 * those positions back relative to the radar centre. The member, logIn, locate, start and await
 * calls are inherited from Harness.
 */
package com.android.vanilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.vanilla.radar.RadarView2;
import com.android.vanilla.utils.UtilsPreference;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.vanilla.umbrella.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import backend.Store;

/** The radar and the location upload. */
@Config(shadows = RadarTest.Places.class)
public class RadarTest extends Harness {

    /** The device's geocoder: answers from the places a test puts here (nearest first; by name). */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * Static, so it lives on from one test to the next and is shared with any test class that
         * installs this shadow; freshProcess clears it before every test here.
         */
        static final List<Address> KNOWN = new ArrayList<>();

        /**
         * Each address gets the default locale and the fixed country "Netherlands"; only the
         * locality and the coordinates vary.
         */
        static void add(String city, double lat, double lng) {
            Address a = new Address(Locale.getDefault());
            a.setLocality(city);
            a.setCountryName("Netherlands");
            a.setLatitude(lat);
            a.setLongitude(lng);
            KNOWN.add(a);
        }

        /**
         * Returning true makes Geocoder.isPresent() report a geocoder on the test device.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            List<Address> out = new ArrayList<>();
            for (Address a : KNOWN) {
                // A place matches when both its latitude and its longitude lie within 0.1 degree
                // of the query, a box about 11 km from north to south; Utrecht at 52.09, 5.12
                // matches a fix at 52.0905, 5.1205 but not one at 50.0, 3.0. Matches come in the
                // order the places were added.
                if (Math.abs(a.getLatitude() - lat) < 0.1 && Math.abs(a.getLongitude() - lng) < 0.1) {
                    out.add(a);
                }
            }
            // Caps the answer at max; with no match the list is empty rather than null.
            return out.subList(0, Math.min(max, out.size()));
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            List<Address> out = new ArrayList<>();
            for (Address a : KNOWN) {
                // Case-insensitive substring match on the locality, lowered with Locale.ROOT so
                // the default locale's case rules cannot change the result; "utr" finds Utrecht.
                if (a.getLocality().toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) {
                    out.add(a);
                }
            }
            return out.subList(0, Math.min(max, out.size()));
        }
    }

    private Store.Member me;

    @Before
    public void freshProcess() {
        Places.KNOWN.clear();
        // Each test starts as this member at 52.37, 4.89, the point the radar tests also pass to
        // locate.
        me = member("Ann Radar", 0, 52.37, 4.89);
    }

    /** Lays out and draws the screen as the device's next frame does (the radar view sizes the dots then). */
    static void frame(Activity a) {
        // Runs queued main-thread work, including posted layout passes, for 20 ms of looper time
        // before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        View root = a.getWindow().getDecorView();
        // Drawing into an offscreen bitmap the size of the decor view runs every view's onDraw
        // without a real screen.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Opens the radar from the side menu of the home screen, drawing it before the members arrive. */
    private RadarActivity openRadar() throws Exception {
        logIn(me);
        locate(52.37, 4.89);
        ProfileActivity home = start(ProfileActivity.class);
        home.findViewById(R.id.rl_tab_radar).performClick();
        Intent next = awaitStarted(home);
        assertEquals(RadarActivity.class.getName(), next.getComponent().getClassName());
        RadarActivity r;
        // While this thread holds the store's monitor, any other code synchronizing on the same
        // store object waits, so the radar is started and drawn once before that code can run.
        synchronized (store()) {
            r = start(RadarActivity.class, next);
            frame(r);
        }
        // The label is filled once members have been placed; the second frame then draws the
        // screen with their dots.
        await("the radar's members", () -> ((TextView) r.findViewById(R.id.tv_km_radar_activity)).length() > 0);
        frame(r);
        return r;
    }

    /** Gives background tasks time to answer when nothing on screen tells that they did. */
    private static void settle() throws InterruptedException {
        // Fifteen rounds of idling and sleeping 20 ms give at least 300 ms of wall time.
        for (int i = 0; i < 15; i++) {
            idle();
            Thread.sleep(20);
        }
    }

    private static List<ImageView> dots(RadarActivity r) {
        RelativeLayout layer = r.findViewById(R.id.rl_user_radar_activity);
        List<ImageView> out = new ArrayList<>();
        // Starts at child 1 because the layer's first child is not a dot; every later child is
        // cast to ImageView, so any other view there would throw.
        for (int i = 1; i < layer.getChildCount(); i++) {
            out.add((ImageView) layer.getChildAt(i));
        }
        return out;
    }

    /** The dot's centre relative to the radar's centre, y up. */
    private static int[] offset(ImageView dot) {
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) dot.getLayoutParams();
        // Works from the layout margins and size, not from the drawn position; with sizeRadar 300,
        // a 20 px dot at leftMargin 140 and topMargin 40 gives x 0 and y 100, straight above the
        // centre.
        return new int[] {p.leftMargin + p.width / 2 - RadarView2.sizeRadar / 2, RadarView2.sizeRadar / 2 - p.topMargin - p.height / 2};
    }

    private static String km(RadarActivity r) {
        return ((TextView) r.findViewById(R.id.tv_km_radar_activity)).getText().toString();
    }

    @Test
    public void radarShowsNearbyMembersByBearingAndATappedDotOpensTheProfile() throws Exception {
        // Bob is 0.005 degree north (about 0.56 km), Vera 0.01 degree east (about 0.68 km) and Dan
        // 0.05 degree north (about 5.6 km).
        Store.Member bob = member("Bob North", 1, 52.375, 4.89);
        Store.Member vera = member("Vera East", 0, 52.37, 4.90);
        // The role change is Vera's only difference in setup, and her dot is expected to use the
        // VIP drawable below.
        vera.roleId = 2;
        member("Dan Far", 1, 52.42, 4.89);
        RadarActivity r = openRadar();

        // half the farthest member's distance (5.6 km) is the first range: Dan is outside it
        assertEquals("2 KINKSTERS IN 2.7 KM", km(r));
        List<ImageView> dots = dots(r);
        assertEquals(2, dots.size());
        // Dots follow the order their views were added: Bob, north, first and Vera, east, second.
        int[] north = offset(dots.get(0)), east = offset(dots.get(1));
        // Within a pixel of the vertical axis and with y positive, so north is straight up from
        // the centre.
        assertTrue("north is up", north[1] > 0 && Math.abs(north[0]) <= 1);
        assertTrue("east is right", east[0] > 0 && Math.abs(east[1]) <= 1);
        assertEquals(R.drawable.radar_dot_normal, shadowOf(dots.get(0).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.radar_dot_vip, shadowOf(dots.get(1).getDrawable()).getCreatedFromResId());

        int[] at = new int[2];
        dots.get(0).getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same moment, 2 px inside the dot's top-left corner, make a tap
        // on that dot.
        r.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 2, at[1] + 2, 0));
        r.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[0] + 2, at[1] + 2, 0));
        frame(r);
        HorizontalListView picked = r.findViewById(R.id.hl_people_radar_activity);
        assertEquals(View.VISIBLE, picked.getVisibility());
        // Selecting a dot swaps the distance controls for the strip of picked members.
        assertEquals(View.GONE, r.findViewById(R.id.ll_change_distance_radar_activity).getVisibility());
        assertEquals(1, picked.getAdapter().getCount());
        assertTrue(shows(picked, "Bob North, M, " + bob.age()));
        assertEquals(R.drawable.radar_dot_normal_selected, shadowOf(dots.get(0).getDrawable()).getCreatedFromResId());

        // Clicking the only row opens the profile with Bob's id in KEY_USER_ID.
        picked.performItemClick(picked.getChildAt(0), 0, 0);
        assertEquals(bob.id, shadowOf(r).getNextStartedActivity().getIntExtra(OtherProfileActivity.KEY_USER_ID, 0));
    }

    @Test
    public void rangeControlsChangeWhichMembersShowAndWhere() throws Exception {
        member("Near Nick", 1, 52.3702, 4.89);   // 22 m: inside the avatar, pushed to its edge
        member("Mid Mia", 0, 52.38, 4.89);       // 1.1 km
        member("Far Fred", 1, 52.37, 4.95);      // 4.1 km east, the farthest
        RadarActivity r = openRadar();
        SeekBar range = r.findViewById(R.id.sb_radar_activity);
        int max = range.getMax();
        assertEquals(4075, max, 5); // the farthest member's distance in metres
        // Half of about 4075 m is 2037 m, which holds Nick and Mia and is shown as 2.0 KM.
        assertEquals("2 KINKSTERS IN 2.0 KM", km(r));
        int avatar = r.findViewById(R.id.img_avatar_radar_activity).getWidth(), dot = RadarView2.sizeRadar / 15;
        // At 22 m Nick would sit under the avatar; his dot's centre is pushed straight up to the
        // avatar's edge plus half a dot, a dot being one fifteenth of sizeRadar.
        assertEquals(avatar / 2 + dot / 2, offset(dots(r).get(0))[1]);

        r.findViewById(R.id.img_up_radar_activity).performClick(); // one twentieth of the farthest distance more
        // The half is integer division and the twentieth a double; for max 4075 that is 2037 +
        // 203.75, cast to 2240.
        assertEquals((int) (max / 2 + max / 20.0), range.getProgress());
        range.setProgress(range.getMax());
        // At the full range all three show, and 4075 m appears as 4.0 KM.
        assertEquals("3 KINKSTERS IN 4.0 KM", km(r));
        int[] rim = offset(dots(r).get(2));
        // Fred's dot is the third and lies east, its centre 20 px inside the radar's half width.
        assertEquals(RadarView2.sizeRadar / 2 - 20, rim[0], 1); // the farthest sits on the rim

        r.findViewById(R.id.img_up_radar_activity).performClick();
        // A further up click at the maximum leaves the bar at the maximum.
        assertEquals(range.getMax(), range.getProgress());
        range.setProgress(30);
        // 30 m holds only Nick at 22 m.
        assertEquals("1 KINKSTERS IN 0.1 KM", km(r));
        // Twenty-five clicks are more than enough to get down from 30; the bar stops at 0, and
        // with no range no dot is left.
        for (int i = 0; i < 25; i++) {
            r.findViewById(R.id.img_down_radar_activity).performClick();
        }
        assertEquals(0, range.getProgress());
        assertTrue(dots(r).isEmpty());
    }

    @Test
    public void theCompassTurnsTheRadar() throws Exception {
        SensorManager sm = (SensorManager) app.getSystemService(Activity.SENSOR_SERVICE);
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // The sensors are registered before the radar opens, so its listeners find both an
        // accelerometer and a magnetometer.
        shadowOf(sm).addSensor(accel);
        shadowOf(sm).addSensor(magnet);
        RadarActivity r = openRadar();
        View layer = r.findViewById(R.id.rl_user_radar_activity);
        // lying flat, the top of the phone facing east: magnetic north is to its left
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel).setValues(new float[] {0, 0, 9.81f}).build());
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnet).setValues(new float[] {-20, 0, -40}).build());
        // The layer turns by minus 90 degrees, with one degree of tolerance.
        assertEquals(-90, layer.getRotation(), 1);
        // With the horizontal field along y, toward the top of the phone, north is up and the
        // layer turns back to 0.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnet).setValues(new float[] {0, 20, -40}).build());
        assertEquals(0, layer.getRotation(), 1);
    }

    @Test
    public void withLocationOffTheRadarLeadsToTheLocationSettings() throws Exception {
        logIn(me);
        LocationManager lm = (LocationManager) app.getSystemService(Activity.LOCATION_SERVICE);
        // With both providers off the radar has no location, so it shows the dialog instead of
        // searching for members.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        RadarActivity r = start(RadarActivity.class);
        assertTrue(dialogShows("Your GPS must be turned on for the radar to work."));
        // OK on the dialog opens the system location settings, and no dot is ever added.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_dialog_custom_question).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(r).getNextStartedActivity().getAction());
        assertTrue(dots(r).isEmpty());
    }

    @Test
    public void aScreenUploadsTheLocationOnceWithTheGeocodedCityAndTheRadarOnEveryFix() throws Exception {
        // Only Utrecht is known, so the home screen's fix at its exact coordinates geocodes to it.
        Places.add("Utrecht", 52.09, 5.12);
        logIn(me);
        locate(52.09, 5.12);
        ProfileActivity home = start(ProfileActivity.class);
        await("the upload", () -> me.city.equals("Utrecht"));
        assertEquals(52.09, me.lat, 1e-9);
        assertEquals(5.12, me.lng, 1e-9);
        // The city is also kept in the preferences under CACHED_CITY, which the radar falls back
        // on later in this test.
        assertTrue(new UtilsPreference(app).getStringPref("CACHED_CITY").contains("Utrecht"));
        await("the menu's city", () -> ((TextView) home.findViewById(R.id.tv_city_side_menu)).getText().toString().equals("Utrecht"));

        // once per process: a later screen at another place sends nothing
        Places.add("Rotterdam", 51.92, 4.48);
        locate(51.92, 4.48);
        start(SearchActivity.class);
        settle();
        // Still Utrecht: the screen at Rotterdam sent nothing.
        assertEquals("Utrecht", me.city);

        // the radar sends every fix; the city comes from the cache when the geocoder has no answer
        Places.KNOWN.clear();
        locate(52.0905, 5.1205);
        start(RadarActivity.class);
        // The upload shows when the member's latitude becomes the new fix.
        await("the radar's upload", () -> me.lat == 52.0905);
        assertEquals("Utrecht", me.city);

        // no city for a fix: nothing is sent
        locate(50.0, 3.0);
        start(RadarActivity.class);
        settle();
        // The latitude keeps the previous fix, so this one was never sent.
        assertEquals(52.0905, me.lat, 1e-9);
    }
}
