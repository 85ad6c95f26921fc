/*
 * Exercises the profile home screen and the screens reached from it under Robolectric, against the
 * backend Store and BackendServer. The tests cover attribute and description edits, the
 * unsaved-changes prompt, unit display, verification through a web page, menu badges, push token
 * registration, the rate prompt and the no-connection paths. The class also holds static helpers
 * that ProfilePhotosTest imports: processStart, tap, inDialog and find for text-based lookup,
 * fetch for HTTP reads, and photo for seeding a member's pictures. Views are found by their
 * visible text, walking dialog and popup decor views. App internals with no public hook are
 * reached through ReflectionHelpers. Tests that stop BackendServer restart it in a finally block
 * so later tests still get a server.
 */
package com.android.vanilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vanilla.settings.VerifyActivity;
import com.android.vanilla.tools.Tools;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.android.vanilla.utils.UIUtils;
import com.android.vanilla.utils.UpdateMenu;
import com.android.vanilla.utils.UtilsPreference;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.provider.FirebaseInitProvider;
import com.vanilla.umbrella.R;

import java.awt.image.BufferedImage;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;
import backend.Store;

/** The home screen and what it leads to: edit profile, units, verify, menu badges, push token, rate prompt, no connection. */
public class ProfileTest extends Harness {

    @Before
    public void device() {
        processStart();
    }

    /** What a device does when the app's process starts: Firebase's init provider runs. */
    static void processStart() {
        // FirebaseInitProvider initialises the default Firebase app. The push-token test depends
        // on that when it calls FirebaseInstanceId.getInstance().
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.vanilla.umbrella.firebaseinitprovider");
    }

    /** Clicks the view showing exactly this text in the newest showing dialog that has one. */
    static void tap(String text) {
        // A missing text fails as an AssertionError naming the text, rather than as a
        // NullPointerException on the click.
        View v = inDialog(text);
        if (v == null) {
            throw new AssertionError("no dialog shows " + text);
        }
        v.performClick();
        // Every tap is followed by idle(), so the next lookup sees whatever the click posted, such
        // as a follow-up dialog.
        idle();
    }

    /** The view showing exactly this text in the newest showing dialog that has one, or null. */
    static View inDialog(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walked from the end, so when several shown dialogs hold the text, the latest one wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = find(shown.get(i).getWindow().getDecorView(), text);
            // Dialogs stay in the shown list after dismissal, so isShowing filters out closed
            // ones.
            if (shown.get(i).isShowing() && v != null) {
                return v;
            }
        }
        return null;
    }

    /**
     * Depth-first search returning the first TextView, in child order, whose whole text equals the
     * given string. isShown skips views that are hidden themselves or under a hidden ancestor.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * Opens a new OkHttp client per call. It returns the body only for a 2xx answer, otherwise
     * null, and try-with-resources closes the response either way.
     */
    static byte[] fetch(String url) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return r.isSuccessful() ? r.body().bytes() : null;
        }
    }

    @Test
    public void editedProfileIsSavedAndShownOnTheHomeScreenInTheMembersUnits() throws Exception {
        Store.Member m = member("Ed Itor", 1, 52.37, 4.89);
        photo(m, 2);
        m.unitId = 1;
        logIn(m);
        // The controller is kept so the home screen can be paused and resumed after the edit to
        // reload its values.
        ActivityController<ProfileActivity> home = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity p = home.get();
        p.findViewById(R.id.img_edit_profile).performClick();
        EditProfileActivity e = start(EditProfileActivity.class, shadowOf(p).getNextStartedActivity());
        LinearLayout rows = e.findViewById(R.id.ln_parent_content_tool);
        // The editor builds one row per entry in the store's tools list.
        await("the attribute rows", () -> rows.getChildCount() == store().tools.size());

        // Rows are matched by prefix because a row's name text also carries its value, as the
        // check below shows.
        row(rows, "Sexual orientation").findViewById(R.id.img_arrow_tool).performClick();
        choose("Bisexual");
        // Back is sent as a down then an up event, as a device key press would be, to close the
        // popup.
        popup().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        popup().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(shows(rows, "Sexual orientation: Bisexual"));

        View height = row(rows, "Height");
        height.findViewById(R.id.img_arrow_tool).performClick();
        View slider = popup().findViewById(R.id.slider_bar);
        slider.requestLayout(); // a device measures the shown popup again; the slider sizes its track from that pass
        idle();
        // Touch coordinates are the slider's centre, so the chosen height lands mid-range; the
        // test only requires it to fall between 140 and 220.
        float y = slider.getHeight() / 2f, x = slider.getWidth() / 2f;
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        ((EditText) e.findViewById(R.id.ed_content_profile)).setText("Likes long walks");
        e.findViewById(R.id.img_edit_profile_submit).performClick();

        await("the saved profile", () -> "Edit Profile Success".equals(ShadowToast.getTextOfLatestToast()) && e.isFinishing());
        assertEquals("Likes long walks", m.description);
        // The height is stored as a string attribute under "HeightId", in centimetres.
        int cm = Integer.parseInt(m.attrs.get("HeightId"));
        assertTrue(cm > 140 && cm < 220);
        home.pause().resume();
        await("the new values at home", () -> shows(p, "Likes long walks") && shows(p, "Bisexual"));
        double feet = cm / Tools.FOOT;
        // Expects the whole feet, an apostrophe and the rounded remaining twelfths as inches; 180
        // cm renders as 5'11" in the unit test below.
        assertTrue(shows(p, (int) feet + "'" + Math.round((feet - (int) feet) * 12) + "\""));
    }

    @Test
    public void leavingTheEditorWithUnsavedChangesAsksFirst() throws Exception {
        Store.Member m = member("Un Saved", 1, 52.37, 4.89);
        photo(m, 2);
        logIn(m);
        EditProfileActivity e = start(EditProfileActivity.class);
        LinearLayout rows = e.findViewById(R.id.ln_parent_content_tool);
        await("the attribute rows", () -> rows.getChildCount() > 0);
        // With nothing changed, back must close the editor at once without a prompt.
        e.onBackPressed();
        assertTrue("nothing changed: it just closes", e.isFinishing());

        EditProfileActivity e2 = start(EditProfileActivity.class);
        LinearLayout rows2 = e2.findViewById(R.id.ln_parent_content_tool);
        await("the attribute rows", () -> rows2.getChildCount() > 0);
        // Changing one attribute is what makes the editor count as having unsaved changes.
        row(rows2, "Smoker").findViewById(R.id.img_arrow_tool).performClick();
        choose("No");
        e2.findViewById(R.id.img_edit_profile_back).performClick();
        assertTrue(dialogShows("Your changes will not be saved."));
        tap("Cancel");
        assertFalse(e2.isFinishing());
        e2.onBackPressed();
        tap("OK");
        assertTrue(e2.isFinishing());
        // Discarding must send nothing, so the member's attribute map stays empty.
        assertTrue("nothing was sent", m.attrs.isEmpty());
    }

    @Test
    public void homeScreenShowsHeightAndWeightInTheMembersUnit() throws Exception {
        Store.Member m = member("Unit Test", 1, 52.37, 4.89);
        photo(m, 2);
        // In the unit the test asserts, 180 cm is expected as 5'11" and 80 kg as 176 pounds.
        m.attrs.put("HeightId", "180");
        m.attrs.put("WeightId", "80");
        m.unitId = 1;
        logIn(m);
        ActivityController<ProfileActivity> home = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity p = home.get();
        await("imperial units", () -> shows(p, "5'11\"") && shows(p, "176 Pounds"));
        // Changing unitId in the store shows only after resume, when the profile is read again.
        m.unitId = 2;
        home.pause().resume();
        await("metric units", () -> shows(p, "180cm") && shows(p, "80kg"));
    }

    @Test
    public void verifyingThroughANetworkPutsTheTickOnTheHomeScreen() throws Exception {
        Store.Member m = member("Vera Fied", 0, 52.37, 4.89);
        photo(m, 2);
        logIn(m);
        ActivityController<ProfileActivity> home = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity p = home.get();
        p.findViewById(R.id.img_verify_profile).performClick();
        VerifyActivity v = start(VerifyActivity.class, shadowOf(p).getNextStartedActivity());
        v.findViewById(R.id.btn_twitter_verify_activity).performClick();
        ShadowActivity.IntentForResult web = shadowOf(v).getNextStartedActivityForResult();
        WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, web.intent).setup().get();
        // the web view: loads the network's page, which sends it on to the app's callback
        WebView view = w.findViewById(R.id.webView);
        // Robolectric's web view loads nothing, so the test fetches the last loaded address itself
        // over HTTP.
        String page = new String(fetch(shadowOf(view).getLastLoadedUrl()), "UTF-8");
        // Captures everything after the first "url=" up to the next double quote, which is the
        // address the page forwards to.
        java.util.regex.Matcher next = java.util.regex.Pattern.compile("url=([^\"]+)").matcher(page);
        assertTrue(next.find());
        // The client must claim the callback address by returning true, and handling it finishes
        // the web activity.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, next.group(1)));
        assertTrue(w.isFinishing());
        // Hands the web activity's own result code and intent back to the verify activity, as the
        // platform would on return.
        shadowOf(v).receiveResult(web.intent, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
        await("the verified notice", () -> dialogShows("Your account is verified."));
        assertTrue(m.verify);
        home.pause().resume();
        ImageView tick = p.findViewById(R.id.img_plus_verify_profile);
        // Matched by the resource the tick drawable was created from, since drawables have no
        // simpler identity to compare.
        await("the tick", () -> shadowOf(tick.getDrawable()).getCreatedFromResId() == R.drawable.myprofile_verify_tick);
    }

    @Test
    public void menuBadgesCountWhatTheStandInHoldsAndRefreshOnEachPoll() throws Exception {
        Store.Member m = member("Badge Me", 0, 52.37, 4.89), o = member("Other One", 1, 52.37, 4.89);
        photo(m, 2);
        Store.Msg hi = new Store.Msg();
        hi.from = o.id;
        hi.to = m.id;
        hi.text = "Hi";
        // One stored message from o to m is what the message badge should count.
        store().messages.add(hi);
        logIn(m);
        ProfileActivity p = start(ProfileActivity.class);
        TextView messages = p.findViewById(R.id.tv_badge_messages), likes = p.findViewById(R.id.tv_badge_like);
        await("the message badge", () -> messages.getVisibility() == View.VISIBLE && "1".equals(messages.getText().toString()));
        // No likes exist yet, so the like badge stays hidden.
        assertEquals(View.GONE, likes.getVisibility());
        // Adds a like from o to m through the server's API, so the next poll has one like to
        // count.
        post("https://api.service-host.example/api/user/likes", "{\"UserId\":" + o.id + ",\"UserFriendId\":" + m.id + ",\"Allow\":1}");
        // one tick of the 30-second poll
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getStaticField(UpdateMenu.class, "mInstance"), "getMenuData");
        await("the like badge", () -> likes.getVisibility() == View.VISIBLE && "1".equals(likes.getText().toString()));
    }

    @Test
    public void pushTokenIsRegisteredOnceForTheMember() throws Exception {
        Store.Member m = member("Push Token", 0, 52.37, 4.89);
        photo(m, 2);
        logIn(m);
        ActivityController<ProfileActivity> home = Robolectric.buildActivity(ProfileActivity.class).setup();
        String token = FirebaseInstanceId.getInstance().getToken();
        // The token must reach both the member record on the server and the "fcm_token"
        // preference.
        await("the registered token", () -> token.equals(m.deviceToken) && token.equals(new UtilsPreference(app).getStringPref("fcm_token")));
        // Clearing the server copy makes any second registration visible as a non-empty value.
        m.deviceToken = "";
        home.pause().resume();
        idle();
        // Idle, a 300 ms sleep, then idle again give any background send time to land. The check
        // can only show that nothing was sent within that window.
        Thread.sleep(300);
        idle();
        assertEquals("the same token is not sent again", "", m.deviceToken);
    }

    @Test
    public void ratePromptComesTwoDaysAfterTheFirstRunAndLeadsToTheStorePage() throws Exception {
        Store.Member m = member("Rate Me", 0, 52.37, 4.89);
        photo(m, 2);
        logIn(m);
        start(ProfileActivity.class);
        // On the first start the prompt must not appear.
        assertNull(inDialog("Do you like \n Vanilla Umbrella?"));
        // The time point is stored as epoch milliseconds in a string; backdating it two days plus
        // one second makes the next start due for the prompt.
        DuyPreferenceManager.setRateTimePoint(String.valueOf(System.currentTimeMillis() - UIUtils.TWO_DAYS - 1000));
        start(ProfileActivity.class);
        assertNotNull(inDialog("Do you like \n Vanilla Umbrella?"));
        tap("Not sure yet");
        // "Not sure yet" stores a five-day gap, so the next prompt waits five days instead of two.
        assertEquals(String.valueOf(UIUtils.FIVE_DAYS), DuyPreferenceManager.getRateTimeBetween());
        // Backdated past the new five-day gap, so the next start prompts again.
        DuyPreferenceManager.setRateTimePoint(String.valueOf(System.currentTimeMillis() - UIUtils.FIVE_DAYS - 1000));
        ProfileActivity again = start(ProfileActivity.class);
        tap("Yes, love it!");
        assertNotNull(inDialog("Rate 5 stars? \nYour rating would really help the community to grow!"));
        tap("Yes, I want to help now!");
        Intent store = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("id=com.vanilla.umbrella"));
        // Reaching the store page sets the time point to "-1", the value asserted as never asking
        // again.
        assertEquals("never asked again", "-1", DuyPreferenceManager.getRateTimePoint());
    }

    @Test
    public void savingWithoutAConnectionOpensTheNoInternetPageWithTheMenu() throws Exception {
        Store.Member m = member("Off Line", 0, 52.37, 4.89);
        photo(m, 2);
        logIn(m);
        EditProfileActivity e = start(EditProfileActivity.class);
        LinearLayout rows = e.findViewById(R.id.ln_parent_content_tool);
        await("the attribute rows", () -> rows.getChildCount() > 0);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network and a stopped server together mean the save can neither see a
        // connection nor reach the backend.
        shadowOf(cm).setActiveNetworkInfo(null);
        BackendServer.stop();
        try {
            e.findViewById(R.id.img_edit_profile_submit).performClick();
            // awaitStarted waits for the editor to start its next activity after the failed save.
            Intent next = awaitStarted(e);
            assertEquals(NoInternetConnectionActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(e.isFinishing());
            NoInternetConnectionActivity n = start(NoInternetConnectionActivity.class, next);
            assertTrue(shows(n, "No internet connection"));
            n.findViewById(R.id.rl_tab_profile).performClick();
            assertEquals(ProfileActivity.class.getName(), shadowOf(n).getNextStartedActivity().getComponent().getClassName());
        } finally {
            BackendServer.start();
        }
    }

    @Test
    public void editProfileStopsLoadingWhenTheServerCannotBeReached() throws Exception {
        Store.Member m = member("Off Line", 0, 52.37, 4.89);
        photo(m, 2);
        logIn(m);
        BackendServer.stop();
        try {
            EditProfileActivity e = start(EditProfileActivity.class);
            // The loading dialog is read from the editor's private "dialog" field; renaming that
            // field breaks this test only at run time.
            Dialog loading = ReflectionHelpers.getField(e, "dialog");
            // With the server down, the load must still end by closing this dialog rather than
            // leaving it shown.
            await("the loading dialog closed", () -> !loading.isShowing());
        } finally {
            BackendServer.start();
        }
    }

    /**
     * Sends the JSON body as a POST and fails the test on any non-2xx answer; the response is
     * closed on the way out.
     */
    static void post(String url, String json) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute()) {
            assertTrue(r.isSuccessful());
        }
    }

    /** The attribute row whose name starts with this text. */
    static View row(LinearLayout rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView t = rows.getChildAt(i).findViewById(R.id.txt_name_tool);
            // A prefix match, since the name text may carry the chosen value after the name. The
            // first matching row wins, and no match fails the test.
            if (t.getText().toString().startsWith(name)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps the entry with this text in the popup shown last (the tap lands on its clickable row). */
    static void choose(String text) {
        View v = find(popup(), text);
        // The matched text view is climbed to its first clickable ancestor, so the click lands on
        // the list row that handles it.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    /** The popup window shown last. */
    @SuppressWarnings("unchecked")
    static View popup() {
        // Idling first lets a popup shown by the last click attach its window before the list is
        // read.
        idle();
        // WindowManagerGlobal's private mViews holds every attached root view in the order added,
        // so walking it backwards finds the newest first.
        List<View> views = (List<View>) ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = views.size() - 1; i >= 0; i--) {
            // Popup roots are recognised by class name, since their decor class is internal to the
            // platform.
            if (views.get(i).getClass().getName().contains("PopupDecorView") && views.get(i).isShown()) {
                return views.get(i);
            }
        }
        throw new AssertionError("no popup");
    }

    /** Puts a photo of the given status (2 = avatar) in the member's store. */
    static Store.Photo photo(Store.Member m, int status) throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A 64x48 PNG is built in memory; only a valid image file is needed, not its content.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
        Store.Photo ph = new Store.Photo();
        // Ids are 900 plus the member's current photo count, so a member's first three photos get
        // 900, 901 and 902.
        ph.id = 900 + m.photos.size();
        ph.status = status;
        // The bytes go to the store under a name built from "u", the member id and ".png", and the
        // returned name becomes the photo's file.
        ph.file = store().keepFile(png.toByteArray(), "u" + m.id, ".png");
        // A status-2 photo also becomes the member's avatar, so a later one replaces the earlier
        // avatar name.
        if (status == 2) {
            m.avatar = ph.file;
        }
        m.photos.add(ph);
        return ph;
    }
}
