/*
 * Walks the way into the app screen by screen: the weather launcher, PIN creation, the welcome
 * choices, sign-up, login, password reset, PIN unlock and the home profile. Each test opens one
 * activity with start and acts on its views. It then checks the next started intent via
 * awaitStarted, a dialog's text via dialogShows, a field error, or the store and the preferences.
 * When a test follows a transition, it starts the target activity itself from the captured intent
 * and carries on there.
 */
package com.android.vanilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vanilla.customlayout.MyCustomDialogNotify;
import com.android.vanilla.login.CreatePinActivity;
import com.android.vanilla.login.ForgotPassActivity;
import com.android.vanilla.login.LoginActivity;
import com.android.vanilla.login.StartActivity;
import com.android.vanilla.signup.SignUpActivity;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.vanilla.umbrella.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import backend.Store;

/** The launcher and the way in: weather, PIN, welcome, sign-up, login, forgot password, unlock, home. */
public class EntryTest extends Harness {

    @Test
    public void launcherShowsTheForecastForTheDeviceLocationInEitherUnit() {
        // The location is set both before and after start, so the activity gets a fix whether it
        // reads the last known location while starting or listens for updates afterwards.
        locate(52.37, 4.89);
        WeatherActivity w = start(WeatherActivity.class);
        locate(52.37, 4.89);
        LinearLayout daily = w.findViewById(R.id.weather_daily_bar);
        await("the forecast", () -> daily.getChildCount() > 0);
        // The forecast fills 6 daily entries and 5 hourly entries.
        assertEquals(6, daily.getChildCount());
        assertEquals(5, ((LinearLayout) w.findViewById(R.id.weather_hourly_bar)).getChildCount());
        TextView temp = w.findViewById(R.id.weather_temperature_txt);
        assertFalse(((TextView) w.findViewById(R.id.weather_location_txt)).getText().toString().isEmpty());
        assertFalse(((TextView) w.findViewById(R.id.weather_contidion_txt)).getText().toString().isEmpty());
        // Strips the degree sign so the shown number parses as an int.
        int celsius = Integer.parseInt(temp.getText().toString().replace("°", ""));

        w.findViewById(R.id.ll_temperature_unit).performClick();
        idle();
        int fahrenheit = Integer.parseInt(temp.getText().toString().replace("°", ""));
        // The unit switch shows Fahrenheit. A delta of 1 allows for both values being rounded for
        // display; for example, 20 °C gives 20 * 1.8 + 32 = 68 °F.
        assertEquals(Math.round(celsius * 1.8 + 32), fahrenheit, 1);

        w.onBackPressed();
        // Back on the launcher asks about exiting instead of closing at once.
        assertTrue(dialogShows("exit"));
    }

    @Test
    public void createPinRefusesTwoDifferentPinsAndStoresTwoEqualOnes() {
        WeatherActivity w = start(WeatherActivity.class);
        // With no PIN stored, the logo leads to PIN creation. The unlock test below shows that
        // with a PIN stored it leads to PinActivity instead.
        w.findViewById(R.id.imgLogo).performClick();
        Intent next = awaitStarted(w);
        assertEquals(CreatePinActivity.class.getName(), next.getComponent().getClassName());

        CreatePinActivity c = start(CreatePinActivity.class, next);
        EditText pin = c.findViewById(R.id.new_pin_editText), confirm = c.findViewById(R.id.confirm_pin_editText);
        pin.setText("1234");
        confirm.setText("4321");
        c.findViewById(R.id.create_pin_btn).performClick();
        // Mismatched PINs put an error on the confirm field and store nothing.
        assertNotNull(confirm.getError());
        assertNull(DuyPreferenceManager.getUserPin());

        confirm.setText("1234");
        c.findViewById(R.id.create_pin_btn).performClick();
        // Equal PINs are stored, and the welcome screen comes next.
        assertEquals("1234", DuyPreferenceManager.getUserPin());
        assertEquals(StartActivity.class.getName(), awaitStarted(c).getComponent().getClassName());
    }

    @Test
    public void welcomeLeadsToLoginAndSignUp() {
        StartActivity s = start(StartActivity.class);
        s.findViewById(R.id.btn_login_start_activity).performClick();
        assertEquals(LoginActivity.class.getName(), awaitStarted(s).getComponent().getClassName());
        // A fresh instance is needed because the first one has already navigated away.
        s = start(StartActivity.class);
        s.findViewById(R.id.btn_signup_start_activity).performClick();
        assertEquals(SignUpActivity.class.getName(), awaitStarted(s).getComponent().getClassName());
    }

    @Test
    public void signUpChecksTheFormThenCreatesTheMemberAndOpensLogin() {
        // The inviter's invite code fills the invitation field further down.
        Store.Member inviter = member("Ann Inviter", 0, 52.0, 4.0);
        SignUpActivity s = start(SignUpActivity.class);
        EditText name = s.findViewById(R.id.txtName);
        s.findViewById(R.id.txtBirth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month counts from 0, so 4 is May and the date is 17 May 1990; idle lets the picker's
        // listener fill the birth field.
        picker.updateDate(1990, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        s.findViewById(R.id.btnSignUp).performClick();
        // The name is still empty, so the form is refused with an error on it.
        assertNotNull(name.getError());
        int before = store().members.size();

        name.setText("Bea New");
        ((EditText) s.findViewById(R.id.edt_iam_looking_for)).setText("Friends");
        ((EditText) s.findViewById(R.id.txtCity)).setText("Utrecht");
        ((EditText) s.findViewById(R.id.txtLanguage)).setText("English");
        ((EditText) s.findViewById(R.id.txtEmail)).setText("bea@mail.example");
        ((EditText) s.findViewById(R.id.txtEmail2)).setText("bea@mail.example");
        ((EditText) s.findViewById(R.id.txtPassword)).setText("secret1");
        ((EditText) s.findViewById(R.id.txtConfirmPassword)).setText("secret1");
        ((EditText) s.findViewById(R.id.txtInvitationCode)).setText(inviter.inviteCode);
        s.findViewById(R.id.btnSignUp).performClick();
        // Every field is filled but the three consent boxes are unchecked, so no member is added
        // and a toast explains why.
        assertEquals("the consents are required", before, store().members.size());
        assertNotNull(ShadowToast.getTextOfLatestToast());

        for (int id : new int[] {R.id.age_agree_checkbox, R.id.privacy_agree_checkbox, R.id.term_and_content_agree_checkbox}) {
            ((CheckBox) s.findViewById(id)).setChecked(true);
        }
        s.findViewById(R.id.btnSignUp).performClick();
        // The wait needs both the stored member and the showing notice dialog, because they come
        // in separately.
        await("the member", () -> store().byEmail("bea@mail.example") != null
                && ShadowDialog.getLatestDialog() instanceof MyCustomDialogNotify && ShadowDialog.getLatestDialog().isShowing());
        // OK on the notice opens login. Starting login from that intent shows the new email
        // carried over into its field.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_dialog_custom_notify).performClick();
        Intent login = awaitStarted(s);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity l = start(LoginActivity.class, login);
        assertEquals("bea@mail.example", ((EditText) l.findViewById(R.id.edtEmail)).getText().toString());
    }

    @Test
    public void signUpRefusesWhoTurnsEighteenOnlyTomorrow() {
        SignUpActivity s = start(SignUpActivity.class);
        Calendar birth = Calendar.getInstance();
        // Today minus 18 years is the 18th birthday, and one day later puts that birthday
        // tomorrow, so the member is still 17.
        birth.add(Calendar.YEAR, -18);
        birth.add(Calendar.DATE, 1);
        s.findViewById(R.id.txtBirth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(birth.get(Calendar.YEAR), birth.get(Calendar.MONTH), birth.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        s.findViewById(R.id.btnSignUp).performClick();
        assertTrue(dialogShows("you are underage"));
        // The underage dialog appears while the name field, empty here, gets no error.
        assertNull(((EditText) s.findViewById(R.id.txtName)).getError());
    }

    @Test
    public void loginAnswersEachServerCodeAndOpensThePinOnSuccess() {
        Store.Member m = member("Cas Login", 1, 52.0, 4.0);
        // With a PIN stored, a successful login leads to the unlock screen.
        DuyPreferenceManager.setUserPin("1234");
        LoginActivity l = start(LoginActivity.class);
        EditText email = l.findViewById(R.id.edtEmail), pass = l.findViewById(R.id.edtPass);
        // Submitting empty fields marks both the email and the password with errors.
        l.findViewById(R.id.loginbtn).performClick();
        assertNotNull(email.getError());
        assertNotNull(pass.getError());

        email.setText(m.email);
        pass.setText("wrong-one");
        l.findViewById(R.id.loginbtn).performClick();
        // A wrong password gets the dialog offering "Forgot".
        await("the 1008 dialog", () -> dialogShows("Forgot"));

        // The right password for an unconfirmed member gets a dialog asking to confirm.
        m.confirmed = false;
        pass.setText(m.password);
        l.findViewById(R.id.loginbtn).performClick();
        await("the 1012 dialog", () -> dialogShows("confirm"));

        m.confirmed = true;
        // A deactivated member is asked to reactivate. Accepting clears the flag, logs in and
        // stores the login info with the email.
        m.deactivated = true;
        l.findViewById(R.id.loginbtn).performClick();
        await("the 1033 dialog", () -> dialogShows("Reactivate"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_dialog_custom_question).performClick();

        Intent pin = awaitStarted(l);
        assertFalse(m.deactivated);
        assertEquals(PinActivity.class.getName(), pin.getComponent().getClassName());
        assertTrue(DuyPreferenceManager.getLoginUserInfo().contains(m.email));
    }

    @Test
    public void aFailedLoginWithoutNetworkOpensTheOfflinePage() {
        LoginActivity l = start(LoginActivity.class);
        // Removing the active network before submitting makes the failed login open the offline
        // page.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((EditText) l.findViewById(R.id.edtEmail)).setText("nobody@mail.example");
        ((EditText) l.findViewById(R.id.edtPass)).setText("secret1");
        l.findViewById(R.id.loginbtn).performClick();
        assertEquals(NoInternetConnectionActivity.class.getName(), awaitStarted(l).getComponent().getClassName());
    }

    @Test
    public void forgotPasswordRefusesABadEmailAndMailsAResetLink() {
        Store.Member m = member("Dan Forgot", 1, 52.0, 4.0);
        ForgotPassActivity f = start(ForgotPassActivity.class);
        EditText email = f.findViewById(R.id.edtEmailAddress);
        email.setText("not-an-email");
        f.findViewById(R.id.btnResetEmailSb).performClick();
        // A text without a valid email form is refused on the field itself.
        assertNotNull(email.getError());

        email.setText(m.email);
        // A known email brings the reset notice, and the store holds a mail sent to that address.
        f.findViewById(R.id.btnResetEmailSb).performClick();
        await("the notice", () -> dialogShows(f.getString(R.string.reset_pass_notify)));
        assertNotNull(store().lastMail(m.email));
    }

    @Test
    public void unlockRefusesAWrongPinAndOpensHomeWithTheRightOne() throws Exception {
        // logIn stores PIN 1234, so the logo leads to unlock rather than to PIN creation.
        logIn(member("Eva Pin", 0, 52.0, 4.0));
        WeatherActivity w = start(WeatherActivity.class);
        w.findViewById(R.id.imgLogo).performClick();
        Intent next = awaitStarted(w);
        assertEquals(PinActivity.class.getName(), next.getComponent().getClassName());

        PinActivity p = start(PinActivity.class, next);
        EditText pin = p.findViewById(R.id.edtPinNumber);
        // The PIN is checked as the text changes, with no button press: a wrong one raises a
        // dialog mentioning the PIN, and the right one opens home.
        pin.setText("9999");
        assertTrue(dialogShows("PIN"));
        pin.setText("1234");
        assertEquals(ProfileActivity.class.getName(), awaitStarted(p).getComponent().getClassName());
    }

    @Test
    public void homeShowsTheStoredProfileAndTheMenuLeadsOn() throws Exception {
        Store.Member m = member("Finn Home", 1, 52.0, 4.0);
        // Credits are set before logIn, so the stored profile shows 42.
        m.credits = 42;
        logIn(m);
        ProfileActivity h = start(ProfileActivity.class);
        await("the credits", () -> "42".equals(((TextView) h.findViewById(R.id.txt_profile_number_credit)).getText().toString()));
        assertEquals("Finn Home", ((TextView) h.findViewById(R.id.tv_name_side_menu)).getText().toString());
        // member() gives every member the city Amsterdam.
        assertEquals("Amsterdam", ((TextView) h.findViewById(R.id.tv_city_side_menu)).getText().toString());
        h.findViewById(R.id.rl_tab_radar).performClick();
        assertEquals(RadarActivity.class.getName(), awaitStarted(h).getComponent().getClassName());
    }
}
