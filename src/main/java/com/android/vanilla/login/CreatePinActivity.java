/*
 * Collects a PIN twice, checks the two entries and stores the PIN before moving on to
 * StartActivity. initUi binds the views and adds text watchers that move focus from the PIN field
 * to the confirmation field, then to the button, as each field reaches four characters. onResume
 * makes the soft keyboard appear on the PIN field. A button click runs verifyPin, and only on
 * success createPinProcess, which saves the value and closes this screen.
 */
package com.android.vanilla.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.tools.AnimationUtils;
import com.android.vanilla.tools.Tools;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.vanilla.umbrella.R;

public class CreatePinActivity extends BasicActivity {
	private EditText pinEdt;
	private EditText confirmPinEdt;
	private Button createPinBtn;
	private TextView mTextViewWarning;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_pin_layout);
		hideToolActionBar();
		initUi();
	}

	private void initUi() {
		mTextViewWarning = (TextView) findViewById(R.id.tv_warning_create_pin_activity);
		mTextViewWarning.setText(Html.fromHtml("<strong>CAREFUL !</strong> You <strong>MUST</strong> remember "
				+ "your PIN. If you forget it we will not be able to help you."));
		pinEdt = (EditText) findViewById(R.id.new_pin_editText);
		pinEdt.setHint(Html.fromHtml("<small>(4 digits)</small>"));
		confirmPinEdt = (EditText) findViewById(R.id.confirm_pin_editText);
		confirmPinEdt.setHint(Html.fromHtml("<small>(4 digits)</small>"));
		createPinBtn = (Button) findViewById(R.id.create_pin_btn);
		createPinBtn.setOnClickListener(this);

		pinEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence text, int start, int before,
					int count) {
				// The watcher reads the field's current text, not the callback arguments. Focus
				// jumps only when the length is exactly four, so typing a fifth character leaves
				// focus where it is.
				String pin = pinEdt.getText().toString();
				if (pin != null) {
					if (pin.length() == 4) {
						confirmPinEdt.requestFocus();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		confirmPinEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence text, int start, int before,
					int count) {
				String confirmPin = confirmPinEdt.getText().toString();
				if (confirmPin != null) {
					if (confirmPin.length() == 4) {
						// On the fourth confirmation digit the keyboard closes and focus moves to
						// the button, so the user can submit without more typing.
						Tools.closeKeyBoard(confirmPinEdt, mContext);
						createPinBtn.requestFocus();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onResume() {
		if (pinEdt != null) {
			// The listener is installed before requestFocus below, so that call already triggers
			// it. It runs on both gaining and losing focus. Posting the request puts the keyboard
			// call on the view's message queue instead of running it inside the focus change.
			pinEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					pinEdt.post(new Runnable() {
						public void run() {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(pinEdt,
									InputMethodManager.SHOW_IMPLICIT);
						}
					});
				}
			});
			pinEdt.requestFocus();
		}
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.create_pin_btn:
			if (verifyPin()) {
				this.createPinProcess();
			}

			break;
		}
	}

	/*
	 * verify pin code
	 * 
	 * @return true if success
	 */
	private boolean verifyPin() {
		// Each check below returns at its first failure, so after clearing old errors only one
		// field shows a message.
		pinEdt.setError(null);
		confirmPinEdt.setError(null);

		String pin = pinEdt.getText().toString();
		String confirmPin = confirmPinEdt.getText().toString();

		// Input shorter than four characters fails, e.g. "123". There is no upper bound here, so
		// longer input passes this method.
		if (pin.isEmpty() || pin.length() < 4) {
			pinEdt.setError(getString(R.string.error_sign_up_infor_message));
			AnimationUtils.shake(getApplicationContext(), pinEdt);
			return false;
		}

		if (confirmPin.isEmpty() || confirmPin.length() < 4) {
			confirmPinEdt
					.setError(getString(R.string.error_sign_up_infor_message));
			AnimationUtils.shake(getApplicationContext(), confirmPinEdt);
			return false;
		}

		// compareTo returns zero only for identical strings, so "1234" against "1243" fails and
		// marks the confirmation field.
		if (confirmPin.compareTo(pin) != 0) {
			confirmPinEdt
					.setError("Confirm PIN must have a same value with PIN");
			AnimationUtils.shake(getApplicationContext(), confirmPinEdt);
			return false;
		}

		return true;
	}

	/*
	 * create Pin Process
	 */
	private void createPinProcess() {
		// verifyPin has just matched this text to the confirmation. Finishing afterwards keeps
		// Back from returning to this screen.
		DuyPreferenceManager.setUserPin(pinEdt.getText().toString());
		Intent intent = new Intent(CreatePinActivity.this, StartActivity.class);
		startActivity(intent);
		finish();
	}
}
