/*
 * Drives the settings screen end to end: each test logs in a member, starts SettingActivity, picks
 * a tab by its label and taps views by id. It then checks what the change left in the backend's
 * member record, in DuyPreferenceManager, in a toast or dialog, or in the next activity started.
 * Many tabs save when the toolbar's left button leaves them, so tests tap back and wait for the
 * "Update Successfully" toast before asserting. Dialog buttons are clicked through ShadowDialog
 * because dialogs have their own window, which the view search does not reach.
 */
package com.android.vanilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.login.StartActivity;
import com.android.vanilla.settings.AboutActivity;
import com.android.vanilla.settings.HelpActivity;
import com.android.vanilla.settings.SettingActivity;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.android.vanilla.utils.UtilsPreference;
import com.vanilla.umbrella.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** Settings tabs, help and about, the account, feedback and the crash report. */
public class SettingsTest extends Harness {

    /**
     * The member the current test logged in; the lambdas passed to await read its fields, which
     * change as the backend saves.
     */
    private Store.Member me;

    /**
     * Replaces me with a fresh member, logs it in, starts the screen and selects the tab; tests
     * that need member fields set before the login build the member themselves.
     */
    private SettingActivity openSettings(int tabLabel) throws Exception {
        me = member("Ann Settings", 0, 52.37, 4.89);
        logIn(me);
        SettingActivity s = start(SettingActivity.class);
        openTab(s, tabLabel);
        return s;
    }

    /**
     * Clicks every row whose text equals the label, since there is no break, or none when no row
     * matches; the position is also passed as the row id, and idling afterwards lets the work the
     * click posts run before the caller looks at views.
     */
    private static void openTab(SettingActivity s, int tabLabel) {
        ListView tabs = (ListView) s.findViewById(R.id.lv_tabs_setting_activity);
        for (int i = 0; i < tabs.getCount(); i++) {
            if (tabs.getItemAtPosition(i).equals(s.getString(tabLabel))) {
                tabs.performItemClick(null, i, i);
            }
        }
        idle();
    }

    /**
     * Depth first, parent before children, so tap's index counts matches in layout order: with
     * three rows sharing an id, index 1 is the second one met.
     */
    private static List<View> all(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    /**
     * Only the activity's window is searched; an index past the last match throws
     * IndexOutOfBoundsException instead of tapping nothing.
     */
    private static void tap(Activity a, int id, int index) {
        all(a.getWindow().getDecorView(), id).get(index).performClick();
        idle();
    }

    private static void back(Activity a) {
        tap(a, R.id.button_tool_bar_left, 0);
    }

    /** The page the screen's WebView loaded, as the server serves it. */
    private static String page(Activity a) throws Exception {
        // Robolectric's WebView records the URL without downloading it, so the page is fetched
        // here over HTTP; the response is closed once its body is read in full.
        String url = shadowOf((android.webkit.WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            return r.body().string();
        }
    }

    /**
     * Goes straight to the backend API, bypassing the app, to prepare state or check a server
     * answer; the reply text is returned whatever its status code.
     */
    private static String post(String path, String json) throws Exception {
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("https://api.app-backend.example/api/" + path)
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), json)).build()).execute()) {
            return r.body().string();
        }
    }

    private static void awaitSaved() {
        await("Update Successfully", () -> "Update Successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pinTabChangesThePinLocally() throws Exception {
        SettingActivity s = openSettings(R.string.fragment_pin_access_label);
        ((EditText) s.findViewById(R.id.pinnew_edit_text)).setText("4321");
        ((EditText) s.findViewById(R.id.pinconfirm_edit_text)).setText("4321");
        // New PIN and confirmation match, so the confirm button saves.
        tap(s, R.id.confirm_button, 0);
        awaitSaved();
        // The PIN is kept on the device, the saved login info string carries it too, and
        // afterwards the tab list shows again.
        assertEquals("4321", DuyPreferenceManager.getUserPin());
        assertTrue(DuyPreferenceManager.getLoginUserInfo().contains("4321"));
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_tabs_setting_activity).getVisibility());
    }

    @Test
    public void withThePinOffTheNextStartSkipsTheWeatherScreen() throws Exception {
        SettingActivity s = openSettings(R.string.fragment_pin_access_label);
        // The disable row brings up a confirm button on the same screen, and that button sets the
        // disable-PIN flag.
        tap(s, R.id.ll_disable_pin_access_layout, 0);
        tap(s, R.id.confirm_disable_button, 0);
        assertTrue(DuyPreferenceManager.getDisablePin());

        // With no cached profile, each WeatherActivity start below decides only from the stored
        // preferences.
        BasicActivity.mProfile = null;
        WeatherActivity w = start(WeatherActivity.class);
        // PIN off and a login saved: the weather screen forwards to ProfileActivity and finishes
        // itself.
        assertEquals(ProfileActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
        assertTrue(w.isFinishing());

        // With the saved login emptied, it goes to StartActivity instead.
        DuyPreferenceManager.setLoginUserInfo("");
        w = start(WeatherActivity.class);
        assertEquals(StartActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());

        // With the PIN back on, nothing is started and the weather screen stays open.
        DuyPreferenceManager.setDisablePin(false);
        w = start(WeatherActivity.class);
        assertNull(shadowOf(w).getNextStartedActivity());
        assertFalse(w.isFinishing());
    }

    @Test
    public void privacyModesAreForVipOnly() throws Exception {
        SettingActivity s = openSettings(R.string.fragment_privacy_label);
        // The new member is not a VIP, so tapping ghost mode opens the VIP-only question instead
        // of switching the mode.
        tap(s, R.id.ghostModeLL, 0);
        assertTrue(dialogShows(s.getString(R.string.available_vip_only)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_dialog_custom_question).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        s.finish();

        // Role 2 is set on the backend's member and on the cached profile so both agree, then the
        // screen is restarted to reread it.
        me.roleId = 2;
        BasicActivity.mProfile.setRoleId(2);
        s = start(SettingActivity.class);
        openTab(s, R.string.fragment_privacy_label);
        idle();
        tap(s, R.id.ghostModeLL, 0);
        tap(s, R.id.invisibleLL, 0);
        // Leaving the tab saves both modes; each stored field becomes 1.
        back(s);
        awaitSaved();
        assertEquals(1, me.privacyStatus);
        assertEquals(1, me.privacyVisible);
    }

    @Test
    public void aModeLeftOnForANonVipIsTurnedOffAndTheScreenStillCloses() throws Exception {
        me = member("Ann Settings", 0, 52.37, 4.89);
        me.privacyStatus = 1;
        logIn(me);
        SettingActivity s = start(SettingActivity.class);
        openTab(s, R.string.fragment_privacy_label);
        // Opening the privacy tab for a non-VIP whose mode is on switches the mode off on the
        // backend by itself.
        await("the mode turned off", () -> me.privacyStatus == 0);
        tap(s, R.id.ghostModeLL, 0);
        // Cancelling the VIP question must not block leaving: back still saves, as the awaited
        // toast shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel_dialog_custom_question).performClick();
        back(s);
        awaitSaved();
    }

    @Test
    public void notificationTogglesAreStoredAndReadBack() throws Exception {
        SettingActivity s = openSettings(R.string.fragment_notification_label);
        // Index 1 is the second left-hand radio image in layout order; after saving, newChat reads
        // 2, which the comment below calls email.
        tap(s, R.id.img_radio_choice_custom_left, 1);
        back(s);
        awaitSaved();
        assertEquals(2, (int) me.notify.get("newChat"));

        // read back as email: a second tap on email turns it off
        openTab(s, R.string.fragment_notification_label);
        // Waits for the latest dialog to close so the next tap toggles the value the tab loaded,
        // not a default.
        await("the stored values", () -> !ShadowDialog.getLatestDialog().isShowing());
        tap(s, R.id.img_radio_choice_custom_left, 1);
        back(s);
        await("email off", () -> me.notify.get("newChat") == 0);
    }

    @Test
    public void chatBlockRulesAreStored() throws Exception {
        SettingActivity s = openSettings(R.string.fragment_chat_block_label);
        // The first radio row of this tab maps to memberNoPhoto, stored as 1.
        tap(s, R.id.layout_custom_radio_choice, 0);
        back(s);
        awaitSaved();
        assertEquals(1, (int) me.chatBlock.get("memberNoPhoto"));
    }

    @Test
    public void blockedMembersListUnblocksAndOpensTheProfile() throws Exception {
        me = member("Ann Settings", 0, 52.37, 4.89);
        Store.Member bob = member("Bob Blocked", 1, 52.3, 4.8);
        // The block is made on the backend with Status 0 before the login, so the list loads with
        // Bob in it.
        post("settings/memberblock", "{\"UserId\":" + me.id + ",\"BlockMemberId\":" + bob.id + ",\"Status\":0}");
        logIn(me);
        SettingActivity s = start(SettingActivity.class);
        openTab(s, R.string.fragment_block_member_title);
        await("the blocked member", () -> shows(s, "Bob Blocked"));
        // Tapping the row starts the profile screen with Bob's id under key_user_id.
        tap(s, R.id.linearContentView, 0);
        Intent profile = shadowOf(s).getNextStartedActivity();
        assertEquals(bob.id, profile.getIntExtra("key_user_id", 0));
        // The isblocked view unblocks: first the backend record goes, then the row leaves the
        // list.
        tap(s, R.id.isblocked, 0);
        await("the unblock", () -> !store().has("block", me.id, bob.id));
        await("the list without him", () -> !shows(s, "Bob Blocked"));
    }

    @Test
    public void unitTabSavesImperial() throws Exception {
        SettingActivity s = openSettings(R.string.fragment_unit_setting_label);
        await("the units", () -> shows(s, "Imperial"));
        tap(s, R.id.layout_custom_radio_unit_choice, 0);
        back(s);
        // The first unit row is imperial, stored as unitId 1; the tab list shows again after the
        // save.
        await("imperial stored", () -> me.unitId == 1);
        await("the tabs again", () -> s.findViewById(R.id.ll_tabs_setting_activity).getVisibility() == View.VISIBLE);
    }

    @Test
    public void lookingForIsStored() throws Exception {
        SettingActivity s = openSettings(R.string.fragment_flirt_interest_label);
        // Only checks that the second choice leaves lookingFor non-empty, not which value it
        // holds.
        tap(s, R.id.layout_custom_radio_choice, 1);
        back(s);
        awaitSaved();
        assertFalse(me.lookingFor.isEmpty());
    }

    @Test
    public void helpAndAboutShowTheirPages() throws Exception {
        // Selecting the safety policy tab starts HelpActivity, with 3 as the serializable "Object"
        // extra.
        SettingActivity s = openSettings(R.string.safety_policy);
        Intent help = shadowOf(s).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(3, help.getSerializableExtra("Object"));
        // The help screen is started from that same intent, shows the tab's label and loads a page
        // mentioning the policy.
        HelpActivity h = start(HelpActivity.class, help);
        assertTrue(shows(h, s.getString(R.string.safety_policy)));
        assertTrue(page(h).contains("Safety policy"));

        openTab(s, R.string.fragment_about_label);
        AboutActivity a = start(AboutActivity.class, shadowOf(s).getNextStartedActivity());
        assertTrue(page(a).contains("About"));
    }

    @Test
    public void feedbackIsSentAndThanked() throws Exception {
        SettingActivity s = openSettings(R.string.feedback_textview_title);
        ((EditText) s.findViewById(R.id.bug_edit_text)).setText("The map is slow");
        // The backend keeps the report with the typed text under ContentBugs, and a thank-you
        // dialog follows.
        tap(s, R.id.report_button, 0);
        await("the thanks", () -> dialogShows("Thank you"));
        assertEquals("The map is slow", store().reports.get(0).get("ContentBugs").getAsString());
    }

    @Test
    public void myAccountIsUpdated() throws Exception {
        SettingActivity s = openSettings(R.string.my_account_label);
        ((EditText) s.findViewById(R.id.et_name_my_account)).setText("Ann Renamed");
        ((EditText) s.findViewById(R.id.et_email_my_account)).setText("ann.new@mail.example");
        // One save reaches three places: the backend member, the cached profile's name and the
        // email kept in preferences.
        tap(s, R.id.btn_save_my_account, 0);
        awaitSaved();
        assertEquals("Ann Renamed", me.fullName);
        assertEquals("ann.new@mail.example", me.email);
        assertEquals("Ann Renamed", BasicActivity.mProfile.getFullName());
        assertEquals("ann.new@mail.example", DuyPreferenceManager.getUserEmail());
    }

    @Test
    public void deactivatingLogsOutAndLoginThenAsksToReactivate() throws Exception {
        SettingActivity s = openSettings(R.string.my_account_label);
        tap(s, R.id.btn_deactivate_my_account, 0);
        // OK in the confirmation deactivates; awaitStarted waits for the next activity, the
        // welcome screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_dialog_custom_question).performClick();
        Intent welcome = awaitStarted(s);
        assertEquals(StartActivity.class.getName(), welcome.getComponent().getClassName());
        assertTrue(me.deactivated);
        // A direct login with Reactive set to 0 is expected to carry code 1033.
        String login = post("user/login2", "{\"UserName\":\"" + me.email + "\",\"Password\":\"secret1\",\"Reactive\":0}");
        assertTrue(login.contains("\"code\":1033"));
    }

    @Test
    public void logOutForgetsTheLoginAndShowsTheWelcomeScreen() throws Exception {
        me = member("Ann Settings", 0, 52.37, 4.89);
        logIn(me);
        SettingActivity s = start(SettingActivity.class);
        tap(s, R.id.btn_logout_setting_activity, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_dialog_custom_question).performClick();
        idle();
        Intent welcome = shadowOf(s).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), welcome.getComponent().getClassName());
        assertNull(BasicActivity.mProfile);
        assertEquals("", DuyPreferenceManager.getLoginUserInfo());
        // Logout clears the cached profile and saved login, sets the PIN back to 1234 and closes
        // the screen.
        assertEquals("1234", DuyPreferenceManager.getUserPin());
        assertTrue(s.isFinishing());
    }

    @Test
    public void aCrashLeavesItsLogAndTheNextStartOffersToSendIt() throws Exception {
        me = member("Ann Settings", 0, 52.37, 4.89);
        logIn(me);
        SecurityManager before = System.getSecurityManager();
        // Permits every check except exit, which throws, so the crash handler's System.exit
        // surfaces here as a SecurityException instead of ending the test JVM; the previous
        // manager is restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission p) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ((VanillaApplication) app).handleUn(Thread.currentThread(), new IllegalStateException("boom at start"));
            org.junit.Assert.fail("the handler ends the process");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
        // The handler leaves a "report" flag in preferences for the next start.
        assertTrue(new UtilsPreference(app).getBooleanPref("report"));

        // With no cached profile, the weather screen's start reads the flag, starts settings with
        // EXTRA_REPORT true and clears the flag.
        BasicActivity.mProfile = null;
        WeatherActivity w = start(WeatherActivity.class);
        Intent offer = shadowOf(w).getNextStartedActivity();
        assertTrue(offer.getBooleanExtra(SettingActivity.EXTRA_REPORT, false));
        assertFalse(new UtilsPreference(app).getBooleanPref("report"));
        SettingActivity s = start(SettingActivity.class, offer);
        // In report mode the privacy tab label is not shown, and the feedback field is used
        // directly.
        assertFalse(shows(s, s.getString(R.string.fragment_privacy_label)));
        ((EditText) s.findViewById(R.id.bug_edit_text)).setText("It closed itself");
        tap(s, R.id.report_button, 0);
        await("the thanks", () -> dialogShows("Thank you"));
        com.google.gson.JsonObject report = store().reports.get(0);
        assertEquals("It closed itself", report.get("ContentBugs").getAsString());
        // The crash log is uploaded too: the report's File value keys the stored bytes, which
        // contain the exception's message.
        assertTrue(new String(store().files.get(report.get("File").getAsString())).contains("boom at start"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_dialog_custom_notify).performClick();
        assertEquals(WeatherActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCrashReportIsSentAlsoWithoutACrashLog() throws Exception {
        me = member("Ann Settings", 0, 52.37, 4.89);
        logIn(me);
        // Removing the log first keeps this test independent of an earlier crash, so the report
        // goes out with no File field.
        new File(Environment.getExternalStorageDirectory(), "vanilla/error_log/error_vanilla.txt").delete();
        SettingActivity s = start(SettingActivity.class, new Intent(app, SettingActivity.class).putExtra(SettingActivity.EXTRA_REPORT, true));
        ((EditText) s.findViewById(R.id.bug_edit_text)).setText("It closed itself");
        tap(s, R.id.report_button, 0);
        await("the thanks", () -> dialogShows("Thank you"));
        assertEquals("It closed itself", store().reports.get(0).get("ContentBugs").getAsString());
        assertNull(store().reports.get(0).get("File"));
    }
}
