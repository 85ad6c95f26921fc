/*
 * Lets the user set a new numeric PIN, typed twice, and separately switch the PIN check on or off.
 * onCreateView calls initView before initEvent, because initEvent registers listeners on the views
 * that initView looks up. The two PIN fields start non-focusable: a tap (onClick) makes one
 * focusable and opens the keyboard, and a Done action (onEditorAction) makes it non-focusable
 * again. While the fragment is resumed, text watchers move focus from the first field to the
 * second and then to the confirm button once four characters are typed. Confirming a matching PIN
 * writes it to preferences, confirming the toggle writes the disable flag, and both then pop this
 * fragment off the back stack.
 */
package com.android.vanilla.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.customlayout.MyCustomProgressDialog;
import com.android.vanilla.myprofile.ObjectUserInfoLogin;
import com.android.vanilla.tools.Tools;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.vanilla.umbrella.R;

import java.util.regex.Pattern;

public class PinAccessFragment extends Fragment implements View.OnClickListener,
		View.OnFocusChangeListener, TextView.OnEditorActionListener {

	private View mView;
	/**
	 * Pending disable-PIN choice. It is loaded from preferences in onCreate, flipped by each tap
	 * on the disable row, and written back only when the disable confirm button is pressed.
	 */
	private boolean mDisablePin;
	private Button btnConfiramPin;
	private LinearLayout mLinearLayoutDisable;
	private TextView mTextViewDiscriptionDisable;
	private ImageView mImageViewDisable;

	private EditText textPINNew, textPINConfirm;
	private Button buttonConfirm;
	private InputMethodManager inputManager;
	private MyCustomProgressDialog dialog;

	private String userPINNew;
	private String userPINConfirm;
	private TextWatcher mWatcherNew, mWatcherConfirm;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read here, before onCreateView runs, so initView can pick the matching label, icon and
		// description.
		mDisablePin = DuyPreferenceManager.getDisablePin();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_pin_access_layout,
				container, false);

		initTopBar();

		initView();

		initEvent();
		return mView;
	}

	private void initTopBar() {
		((TextView) mView.findViewById(R.id.tool_bar_title))
				.setText(R.string.fragment_pin_access_label);
		mView.findViewById(R.id.button_tool_bar_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().getSupportFragmentManager()
								.popBackStack();
					}
				});
		mView.findViewById(R.id.button_tool_bar_right).setVisibility(View.GONE);
	}

	private void initEvent() {
		textPINNew.setOnClickListener(this);
		textPINConfirm.setOnClickListener(this);
		buttonConfirm.setOnClickListener(this);

		textPINNew.setOnFocusChangeListener(this);
		textPINConfirm.setOnFocusChangeListener(this);
		textPINNew.setOnEditorActionListener(this);
		textPINConfirm.setOnEditorActionListener(this);
	}

	private void initView() {
		btnConfiramPin = (Button) mView.findViewById(R.id.confirm_disable_button);
		btnConfiramPin.setOnClickListener(this);
		mLinearLayoutDisable = (LinearLayout) mView.findViewById(R.id.ll_disable_pin_access_layout);
		mLinearLayoutDisable.setOnClickListener(this);
		mTextViewDiscriptionDisable = (TextView) mView.findViewById(R.id.tv_discription_diable_pin_access_layout);
		mImageViewDisable = (ImageView) mView.findViewById(R.id.img_disable_pin_access_layout);
		// When true, the row shows the selected radio icon and the disable wording; when false,
		// the unselected icon and the enable wording. A tap on the disable row in onClick switches
		// between these same two states.
		if (mDisablePin) {
			btnConfiramPin.setText("Confirm Disable PIN");
			mImageViewDisable.setImageResource(R.drawable.btn_radio_black_selected);
			mTextViewDiscriptionDisable.setText("By disabling the PIN check, you will also disable the weather screen protection.");
		} else {
			btnConfiramPin.setText("Confirm Enable PIN");
			mImageViewDisable.setImageResource(R.drawable.btn_radio_black_unselected);
			mTextViewDiscriptionDisable.setText("You're now enabling PIN Access feature.");
		}
		
		textPINNew = (EditText) mView.findViewById(R.id.pinnew_edit_text);
		textPINConfirm = (EditText) mView.findViewById(R.id.pinconfirm_edit_text);
		buttonConfirm = (Button) mView.findViewById(R.id.confirm_button);
		
		inputManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		dialog = new MyCustomProgressDialog(getActivity());
		textPINNew.setText("");
		textPINConfirm.setText("");
		dialog.setMessage("Please wait");
		// Both fields start non-focusable so that a tap reaches onClick, which grants focus and
		// opens the keyboard.
		textPINNew.setFocusable(false);
		textPINConfirm.setFocusable(false);
		dialog.setCancelable(false);
	}

	/**
	 * Rewrites the stored login JSON with the new PIN and also stores the PIN under its own
	 * preference key, so both copies agree, then leaves the screen. It is called only after
	 * onClick has checked that both entries are digits and equal.
	 */
	private void pinUpdate() {
		ObjectUserInfoLogin objectUserInfoLogin = DuyPreferenceManager
				.getClassFromJson(DuyPreferenceManager.getLoginUserInfo(),
						ObjectUserInfoLogin.class);
		objectUserInfoLogin.setPin(userPINNew);
		DuyPreferenceManager.setLoginUserInfo(DuyPreferenceManager
				.getJsonFromObject(objectUserInfoLogin));
		DuyPreferenceManager.setUserPin(userPINNew);
		Toast.makeText(getActivity().getApplicationContext(),
				"Update Successfully", Toast.LENGTH_SHORT).show();
		getActivity().getSupportFragmentManager().popBackStack();
	}

	private int getUserId() {
		return BasicActivity.mProfile.getUserId();
	}

	/**
	 * Accepts only a whole string of one or more ASCII digits: "0420" gives true, "12a4" gives
	 * false, and null or an empty string returns false before the matcher runs. Length is not
	 * checked here.
	 */
	private boolean isNumber(String string) {
		Pattern pattern = Pattern.compile("\\d+");
		if (string != null && !string.isEmpty()) {
			return pattern.matcher(string).matches();
		}
		return false;
	}

	@Override
	public void onResume() {
		textPINNew.requestFocus();
		// The watchers are created on each resume and kept in fields so that onPause can remove
		// the same instances; without that removal, every resume would add another pair. When the
		// first field holds exactly 4 characters, focus and the keyboard move to the confirm
		// field.
		textPINNew.addTextChangedListener(mWatcherNew = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String temp = textPINNew.getText().toString();
				if (temp != null && temp.length() == 4) {
					textPINConfirm.requestFocus();
					Tools.showInputMethod(textPINConfirm, getActivity());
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

		textPINConfirm.addTextChangedListener(mWatcherConfirm = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only a length of exactly 4 triggers this, so typing a fifth character does
				// nothing, while deleting back down to 4 fires it again.
				String temp = textPINConfirm.getText().toString();
				if (temp != null && temp.length() == 4) {
					Tools.closeKeyBoard(textPINConfirm, getActivity());
					buttonConfirm.requestFocus();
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
		super.onResume();
	}

	@Override
	public void onPause() {
		textPINNew.removeTextChangedListener(mWatcherNew);
		textPINConfirm.removeTextChangedListener(mWatcherConfirm);
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean flag = false;
		// Only the Done action is consumed (returns true). The field becomes non-focusable again,
		// so the next tap goes through onClick, and the keyboard is hidden. Other actions return
		// false and keep their default handling.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			switch (v.getId()) {
			case R.id.pinnew_edit_text:
				textPINNew.setFocusable(false);
				inputManager.hideSoftInputFromWindow(textPINNew.getWindowToken(), 0);
				break;
			case R.id.pinconfirm_edit_text:
				textPINConfirm.setFocusable(false);
				inputManager.hideSoftInputFromWindow(
						textPINConfirm.getWindowToken(), 0);
				break;
			}
			flag = true;
		}
		return flag;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Hides the keyboard whenever either PIN field loses focus, for example when a watcher
		// moves focus on to the next view.
		if (!hasFocus) {
			switch (view.getId()) {
			case R.id.pinnew_edit_text:
				inputManager.hideSoftInputFromWindow(textPINNew.getWindowToken(), 0);
				break;
			case R.id.pinconfirm_edit_text:
				inputManager.hideSoftInputFromWindow(textPINConfirm.getWindowToken(), 0);
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.confirm_button:

			userPINNew = textPINNew.getText().toString();
			userPINConfirm = textPINConfirm.getText().toString();

			// Both entries must be non-empty digit strings before they are compared. A non-digit
			// entry or a mismatch only shows a toast and keeps the screen open.
			if (isNumber(userPINNew) && isNumber(userPINConfirm)) {
				if (userPINNew.equals(userPINConfirm)) {
					pinUpdate();
				} else {
					Toast.makeText(getActivity().getApplicationContext(),
							"PINs do not match", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getActivity().getApplicationContext(),
						"PINs must be number", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.confirm_disable_button:
			// Saves the toggled choice as it stands and leaves; the PIN fields play no part on
			// this path.
			DuyPreferenceManager.setDisablePin(mDisablePin);
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		case R.id.pinnew_edit_text:
			// Focusable-in-touch-mode is granted only here, so the keyboard appears only after an
			// explicit tap.
			textPINNew.setFocusableInTouchMode(true);
			textPINNew.requestFocus();
			inputManager.showSoftInput(textPINNew, InputMethodManager.SHOW_IMPLICIT);
			break;
		case R.id.pinconfirm_edit_text:
			textPINConfirm.setFocusableInTouchMode(true);
			textPINConfirm.requestFocus();
			inputManager.showSoftInput(textPINConfirm, InputMethodManager.SHOW_IMPLICIT);
			break;
		case R.id.ll_disable_pin_access_layout:
			if (mDisablePin) {
				btnConfiramPin.setText("Confirm Enable PIN");
				mImageViewDisable.setImageResource(R.drawable.btn_radio_black_unselected);
				mTextViewDiscriptionDisable.setText("You're now enabling PIN Access feature.");
			} else {
				btnConfiramPin.setText("Confirm Disable PIN");
				mImageViewDisable.setImageResource(R.drawable.btn_radio_black_selected);
				mTextViewDiscriptionDisable.setText("By disabling the PIN check, you will also disable the weather screen protection.");
			}
			// The flip happens after the UI update, so the branch above tests the old value: a
			// value of true before the tap shows the enable wording and ends as false.
			mDisablePin = !mDisablePin;
			break;
		}
	}
}
