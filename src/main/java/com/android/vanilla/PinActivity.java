/*
 * Locks the app behind a PIN screen. A text watcher on the PIN field checks each edit once at
 * least four characters are typed and compares them with the stored user PIN. On a match it routes
 * onward and closes this screen; otherwise it clears the field and shows a notice. Whether
 * ProfileActivity is opened depends on the HOME_PRESS extra read in onCreate and on the
 * application-wide pending-notification flag. Back presses are refused, and onResume refocuses the
 * field and raises the keyboard.
 */
package com.android.vanilla;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.customlayout.EventDialog;
import com.android.vanilla.customlayout.MyCustomDialogNotify;
import com.android.vanilla.tools.Tools;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.vanilla.umbrella.R;

public class PinActivity extends BasicActivity {

    private EditText edtPinNumber;

    /**
     * Taken from the HOME_PRESS extra. When true, a correct PIN opens ProfileActivity only if no
     * current activity name is stored, and the flag is reset after that first match.
     */
    private boolean isHomePress = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pin_activity_layout);
        hideToolActionBar();
        init();

        final Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("HOME_PRESS")) {
            isHomePress = bundle.getBoolean("HOME_PRESS", false);
        }
    }

    private void init() {
        edtPinNumber = (EditText) findViewById(R.id.edtPinNumber);

        edtPinNumber.addTextChangedListener(new TextWatcher() {
            // Runs on every edit, and anything shorter than four characters is ignored. When the
            // field is cleared after a wrong PIN, this re-enters with empty text and returns at
            // once.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String lasStr = edtPinNumber.getText().toString();
                if (lasStr != null && lasStr.length() < 4)
                    return;
                String currentPin = DuyPreferenceManager.getUserPin();
                // The whole field text is compared with the stored PIN, ignoring case. So a fifth
                // character typed past a correct four-character PIN no longer matches, and it is
                // treated as wrong.
                if (currentPin != null
                        && currentPin.equalsIgnoreCase(
                        edtPinNumber.getText().toString())) {
                    WeatherActivity.isShowing = false;
                    Tools.closeKeyBoard(edtPinNumber,
                            mContext);
                    // With a notification screen pending, no new screen is started. The activity
                    // just finishes, and the flag is cleared after finish is called.
                    if (!VanillaApplication.hasPendingNotificationScreen) {
                        if (isHomePress) {
                            isHomePress = false;
                            String className = DuyPreferenceManager.getCurrentActivity();
                            if (className == null || className.length() <= 0) {
                                Intent intent = new Intent(mContext,
                                        ProfileActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(mContext,
                                    ProfileActivity.class);
                            startActivity(intent);
                        }
                    }
                    finish();
                    VanillaApplication.hasPendingNotificationScreen = false;
                } else {
                    // A wrong PIN empties the field, so the next attempt starts from nothing, and
                    // a notice that closes on submit is shown.
                    edtPinNumber.setText("");
                    final MyCustomDialogNotify notify = new MyCustomDialogNotify(mContext,
                            "If you forgot your PIN, uninstall and reinstall the app and you can set up a new PIN");
                    notify.setEvendialog(new EventDialog() {
                        @Override
                        public void onSubmit(int whatValue) {
                            notify.dismiss();
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismiss(int whatValue) {

                        }
                    });
                    notify.show();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * super is not called, so Back never leaves this screen; a toast is shown instead.
     */
    @Override
    public void onBackPressed() {

        Toast.makeText(mContext,  "Can not go back at this state!" , Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        // Focus and the soft keyboard are requested on every resume, so the PIN can be typed at
        // once; super.onResume runs afterwards.
        if (edtPinNumber != null) {
            edtPinNumber.requestFocus();
            Tools.showInputMethod(edtPinNumber, mContext);
        }
        super.onResume();
    }
}
