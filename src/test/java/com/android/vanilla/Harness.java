/*
 * Prepares each test: it starts the backend server once per test class, then before every test
 * empties the store, resets the app's static state, points the preferences at the Robolectric
 * application and grants the location permissions. Subclasses create members with member, log them
 * in with logIn, fix the device position with locate and start activities with start. They keep in
 * step with the main looper and the server through idle and await, while shows and dialogShows
 * search view trees for text.
 */
package com.android.vanilla;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.location.LocationBasicActivity;
import com.android.vanilla.model.ManagerSignalR;
import com.android.vanilla.myprofile.ObjectProfile;
import com.android.vanilla.myprofile.ObjectUserInfoLogin;
import com.android.vanilla.utils.DuyPreferenceManager;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;
import host.DeviceRunner;
import backend.Store;

/** Base of the app's tests: the backend stand-in runs in the test JVM, its store empty before each test. */
@RunWith(DeviceRunner.class)
public abstract class Harness {

    /**
     * The Robolectric application, set anew in resetState before each test.
     */
    protected Context app;

    @BeforeClass
    public static void startBackend() {
        // Runs once per test class; resetState only empties the store between tests.
        BackendServer.start();
    }

    @Before
    public void resetState() throws Exception {
        BackendServer.reset();
        // one process per test: the statics an earlier test's process left go
        ReflectionHelpers.setStaticField(DuyPreferenceManager.class, "mUtils", null);
        if (ManagerSignalR.mConnection != null) {
            // A live SignalR connection is stopped before the reference is dropped, so it does not
            // keep running into the next test.
            ManagerSignalR.mConnection.stop();
        }
        ManagerSignalR.mConnection = null;
        ReflectionHelpers.setStaticField(ManagerSignalR.class, "mInstance", null);
        ReflectionHelpers.setStaticField(LocationBasicActivity.class, "didUploadInitialCity", false);
        ReflectionHelpers.setStaticField(ChatActivity.class, "COUNT_ACTIVITY_CHAT", 0);
        // Clearing both loaded flags and both lists makes the next screen load prices and bought
        // features again from the emptied store. CreditsTest.price polls on this.
        ReflectionHelpers.setStaticField(BasicActivity.class, "sDynamicCreditLoaded", false);
        ReflectionHelpers.setStaticField(BasicActivity.class, "sDynamicCreditUserLoaded", false);
        BasicActivity.mListDynamicCredit = new ArrayList<>();
        BasicActivity.mListDynamicCreditUser = new ArrayList<>();
        VanillaApplication.hasPendingNotificationScreen = false;
        VanillaApplication.WEATHER_EXIT = false;
        VanillaApplication.GET_LOCATION = false;
        VanillaApplication.EXIT = false;
        // appJustStarted true and activityCount 0 match an app that has just launched.
        VanillaApplication.appJustStarted = true;
        VanillaApplication.activityCount = 0;
        BasicActivity.mProfile = null;
        app = RuntimeEnvironment.getApplication();
        // The preferences were nulled above, so they get this test's context before anything
        // stores a login or PIN.
        DuyPreferenceManager.setContext(app);
        // targetSdk 22: the device grants the manifest's permissions at install
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    protected static Store store() {
        return BackendServer.store();
    }

    /** A confirmed member with a location. */
    protected static Store.Member member(String name, int genderId, double lat, double lng) {
        return store().addMember(name.toLowerCase().replace(' ', '.') + "@mail.example", "secret1", name, genderId,
                "1990-05-17", lat, lng, "Amsterdam");
    }

    /** Stores a login as LoginActivity does after login2 answers, and sets the PIN 1234. */
    protected ObjectProfile logIn(Store.Member m) throws Exception {
        JSONObject body = new JSONObject().put("UserName", m.email).put("Password", m.password).put("Status", 1).put("Reactive", 0);
        String json;
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url("https://api.service-host.example/api/user/login2")
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build()).execute()) {
            // The response's "model" field is a string that holds a JSON array, and its element 0
            // is the user JSON the app keeps.
            json = new JSONArray(new JSONObject(r.body().string()).getString("model")).getString(0);
        }
        ObjectUserInfoLogin login = DuyPreferenceManager.getClassFromJson(json, ObjectUserInfoLogin.class);
        DuyPreferenceManager.setLoginUserInfo(DuyPreferenceManager.getJsonFromObject(login));
        DuyPreferenceManager.setUserInfo(json);
        DuyPreferenceManager.setUserEmail(m.email);
        DuyPreferenceManager.setUserPin("1234");
        // Caches the parsed profile in the static that activities read, so screens see the login
        // without going through LoginActivity.
        BasicActivity.mProfile = DuyPreferenceManager.getClassFromJson(json, ObjectProfile.class);
        return BasicActivity.mProfile;
    }

    /** The device's location, as the GPS reports it. */
    protected void locate(double lat, double lng) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setAccuracy(5);
        here.setTime(System.currentTimeMillis());
        // The same fix goes to both the GPS and the network provider, as last known and as a live
        // update, so code asking either provider gets it.
        for (String p : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(lm).setProviderEnabled(p, true);
            shadowOf(lm).setLastKnownLocation(p, here);
            shadowOf(lm).simulateLocation(here);
        }
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start and resume to visible; idle then runs
        // what those steps posted.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return c.get();
    }

    /** Runs what the main looper has queued. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets tasks and the server answer until the condition holds (10 s at most). */
    protected static void await(String what, BooleanSupplier condition) {
        // Polls up to 10 s, sleeping 20 ms per round. Each round runs the main looper first, so
        // results from background work get delivered before the condition is checked.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked only after the condition, so a condition that comes true in the last round
            // still passes.
            assertTrue("timed out waiting for: " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent awaitStarted(Activity a) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so the condition keeps it in the
        // array for the caller.
        await("a started activity", () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /** True when a visible TextView under the root shows this text (or contains it). */
    protected static boolean shows(View root, String text) {
        // Any view that is not VISIBLE ends the search for its whole subtree.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Uses contains, so a TextView whose text includes the wanted text also matches.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    /** True when the dialog shown last is showing and shows this text. */
    protected static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts; an older one still on screen is not searched.
        return d != null && d.isShowing() && shows(d.getWindow().getDecorView(), text);
    }
}
