/*
 * Shows weather for the device's location and acts as an entry screen that forwards to PIN,
 * sign-in or settings screens. onCreate wires the temperature-unit labels and notice views, may
 * show a first-login dialog, and may leave at once through leaveAtStart. onStart then asks for a
 * location and, on success, adds a WeatherFragment and later passes it a resolved address. mShow
 * is cleared whenever the activity is leaving, so late location callbacks stop touching the
 * screen. isDestroy keeps a fragment from being added after onDestroy, and back needs a confirming
 * dialog before the activity exits.
 */
package com.android.vanilla;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.customlayout.EventDialog;
import com.android.vanilla.customlayout.MyCustomDialogNotify;
import com.android.vanilla.customlayout.MyCustomDialogQuestion;
import com.android.vanilla.location.LocationBasicActivity;
import com.android.vanilla.login.CreatePinActivity;
import com.android.vanilla.login.StartActivity;
import com.android.vanilla.myprofile.ObjectProfile;
import com.android.vanilla.myprofile.ObjectUserInfoLogin;
import com.android.vanilla.settings.SettingActivity;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.android.vanilla.utils.UtilsPreference;
import com.android.vanilla.weather.WeatherFragment;
import com.vanilla.umbrella.R;

public class WeatherActivity extends BasicActivity {

	//================================================================================
	// Fields of the class
	//================================================================================

	public static boolean isShowing = false;

	private WeatherFragment weatherFragment;
	/**
	 * Cleared by startPinActivity and by an early exit in onCreate; location callbacks check it
	 * before changing views.
	 */
	private boolean mShow = true;
	boolean isHomePress = false;
	private boolean isDestroy = false;
	/**
	 * True when the Fahrenheit label is the large one; it mirrors the stored temperature-unit
	 * preference.
	 */
	private boolean TempUnit = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Reset before super.onCreate so the flag starts cleared for this instance; the exit
		// dialog sets it back to true.
		VanillaApplication.WEATHER_EXIT = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather_layout);

		// Inverted here and flipped back by changeTempUnit. Example: a stored true becomes false
		// here, then changeTempUnit takes its else branch, sets it to true, draws °F at 20sp and
		// °C at 10sp, and saves true again, so the preference is unchanged.
		TempUnit =  !DuyPreferenceManager.getTempUnit();
		
		mLayoutTempUnit = (LinearLayout) findViewById(R.id.ll_temperature_unit);
		
		mTextViewC = (TextView) findViewById(R.id.tv_temperature_unit_c);
		mTextViewF = (TextView) findViewById(R.id.tv_temperature_unit_f);
		
		changeTempUnit();
		
		//if can not load location
		mTextViewCanLoad = (TextView) findViewById(R.id.tv_cant_load_weather_activity);
		mTextViewCanLoad.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				startPinActivity();
				return true;
			}
		});
		
		
		//Notify
		mLinearNotify = (LinearLayout) findViewById(R.id.layout_notify_wearther_fragment);
		mLinearNotify.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				startPinActivity();
				return true;
			}
		});
		mTextViewNotify = (TextView) findViewById(R.id.tv_notify_wearther_fragment);
		mButtonNotify = (Button) findViewById(R.id.btn_notify_fragment);
		mButtonNotify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				hiddenNotifyHasButton();
				// Set before opening the system location settings; onResume clears it again when
				// the user returns.
				VanillaApplication.GET_LOCATION = true;
				
				Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				WeatherActivity.this.startActivity(intent);
			}
		});


		findViewById(R.id.imgLogo).setOnClickListener(this);
		// The info dialog keeps appearing until its submit action records the first login in
		// displayPopupInfor.
		if(!DuyPreferenceManager.isTheFirstLogin()){
			displayPopupInfor();
		}
		
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("HOME_PRESS")) {
			isHomePress = extras.getBoolean("HOME_PRESS", false);
		}

		loadUserInfo();
		hideToolActionBar();
		
		setTempUnit();
		initLayoutMenu();
		// At a start a crash log left by the last run is offered first, and with the PIN check off
		// the weather screen is skipped: the rule FeedbackFragment2.nextActivity() follows.
		if (savedInstanceState == null && !isHomePress && leaveAtStart()) {
			mShow = false;
			finish();
		}
	}

	/**
	 * Returns true when it has started another screen and the caller should finish. A set report
	 * flag with a profile present takes priority and is cleared before SettingActivity opens, so
	 * it is offered only once. Otherwise nothing happens unless the PIN check is disabled. In that
	 * case a stored login that fails to parse counts as none, and StartActivity opens instead of
	 * ProfileActivity.
	 */
	private boolean leaveAtStart() {
		UtilsPreference pref = new UtilsPreference(this);
		if (mProfile != null && pref.getBooleanPref(DuyPreferenceManager.PREF_KEYNAME_REPORT)) {
			pref.setBooleanPref(DuyPreferenceManager.PREF_KEYNAME_REPORT, false);
			startActivity(new Intent(this, SettingActivity.class).putExtra(SettingActivity.EXTRA_REPORT, true));
			return true;
		}
		if (!DuyPreferenceManager.getDisablePin())
			return false;
		ObjectUserInfoLogin login = null;
		try {
			login = DuyPreferenceManager.getClassFromJson(DuyPreferenceManager.getLoginUserInfo(), ObjectUserInfoLogin.class);
		} catch (Exception e) {
			// no usable stored login
		}
		startActivity(new Intent(this, mProfile != null && login != null ? ProfileActivity.class : StartActivity.class));
		return true;
	}
	
	//change temperature Unit
	private void changeTempUnit(){
		// Each call toggles the field and swaps which label is drawn at 20sp and which at 10sp,
		// then persists the new value.
		if(TempUnit){
			TempUnit = false;
			mTextViewC.setText("°C");
			mTextViewC.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			mTextViewF.setText("°F");
			mTextViewF.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);	
		}else{
			TempUnit = true;
			mTextViewC.setText("°C");
			mTextViewC.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			mTextViewF.setText("°F");
			mTextViewF.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);	
		}

		//save change temperature into memory
		DuyPreferenceManager.setTempUnit(TempUnit);
	}
	
	private LinearLayout mLayoutTempUnit;
	private TextView mTextViewC;
	private TextView mTextViewF;

	//after start this activity can not get loacation
	private TextView mTextViewCanLoad;
	
	// show user notify
	private LinearLayout mLinearNotify;
	private TextView mTextViewNotify;
	private Button mButtonNotify;
	
	/**
	 * The notice and its button are shown together; hiddenNotifyHasButton hides only the outer
	 * layout, and a GONE parent also hides both children.
	 */
	private void showNotifyHasButton(String text){
		mLinearNotify.setVisibility(View.VISIBLE);
		mTextViewNotify.setText(text);
		mButtonNotify.setVisibility(View.VISIBLE);
	}
	
	private void hiddenNotifyHasButton(){
		mLinearNotify.setVisibility(View.GONE);
	}

	/**
	 * Loads the stored user profile if none is set yet.
	 */
	private void loadUserInfo()
	{		
		if (mProfile == null){
			String strUserInfo = DuyPreferenceManager.getUserInfo();
			if (strUserInfo != null && strUserInfo.trim().length() > 0){
				mProfile = DuyPreferenceManager.getClassFromJson(strUserInfo, ObjectProfile.class);
			}
		}
	}

	@Override
	public void onBackPressed(){
		// Second pass: the dialog's YES action sets EXIT and calls onBackPressed again, which
		// lands here, clears the flag, disconnects mSignalR if present and finishes.
		// super.onBackPressed is never called, so back alone never closes this screen.
		if(com.android.vanilla.VanillaApplication.EXIT){
			com.android.vanilla.VanillaApplication.EXIT = false;
			if(mSignalR != null)
				mSignalR.disconnect();
			this.finish();
		}
		else
		{			
			final MyCustomDialogQuestion dialogQuestion = new MyCustomDialogQuestion(this, null, "Are you sure you want to exit Vanilla Umbrella?", "NO", "YES");
			dialogQuestion.setEvendialog(new EventDialog() {

				@Override
				public void onSubmit(int classType) {
					dialogQuestion.dismiss();
					VanillaApplication.EXIT = true;
					VanillaApplication.WEATHER_EXIT = true;
					onBackPressed();
				}

				@Override
				public void onDismiss(int classType) {
				}

				@Override
				public void onCancel() {
					dialogQuestion.dismiss();
					VanillaApplication.EXIT = false;
				}
			});
			dialogQuestion.show();
		}	
	}

	@Override
	public void onResume(){
		super.onResume();
		isShowing = true;
		VanillaApplication.GET_LOCATION = false;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestroy = true;
	}

	/**
	 * Shows the first-login information dialog.
	 */
	private void displayPopupInfor()
	{
		final MyCustomDialogNotify dFailure = new MyCustomDialogNotify(this, getResources().getString(R.string.first_login_information));
		dFailure.setEvendialog(new EventDialog() {
			@Override
			public void onSubmit(int classType) {
				DuyPreferenceManager.setTheFirstLogin(true);
				dFailure.dismiss();
			}

			@Override
			public void onDismiss(int classType) {}

			@Override
			public void onCancel() {}
		});
		dFailure.show();
	}

	/**
	 * get location
	 */
	@Override
	public void onStart() {
		super.onStart();
		
		Log.d("user", "Start getting location");

		// The request is repeated on every onStart, so returning from the location settings screen
		// tries again.
		getLocation(20L, new LocationBasicActivity.ICallback<Location, String>() {

			@Override
			public void onreturn(Location obj, String sError) {
				
				if (obj != null){
					
					// A location that arrives after the activity began leaving is ignored, with no
					// fragment and no error shown.
					if (mShow){
						
						//hidden notify if show
						hiddenNotifyHasButton();
						
						//hidden button touch event
						mTextViewCanLoad.setVisibility(View.GONE);
						
						onInitWeatherFragment(obj);
						
						// The address lookup starts only after the fragment exists; a null or
						// empty address leaves the fragment's city as it was.
						resolveLocation(obj, new LocationBasicActivity.ICallback<String, Void>() {
							
							@Override
							public void onreturn(String sAddress, Void paraNull) {
								if (weatherFragment != null && sAddress != null && !sAddress.isEmpty()){
									weatherFragment.updateCityFromGeocoderAPI(sAddress);
								}
							}
						});
					}
					
					
				}else{
					//show error
					showLocationError();
				}
			}
		});
	}
	
	/**
	 * show error if can not get location
	 */
	public void showLocationError(){
		if (mShow){
			// Two cases: with location services off, the notice with the settings button is shown;
			// with them on, the long-pressable text is shown instead and the notice is hidden.
			if (!isLocationServiceEnabled()){
				mTextViewCanLoad.setVisibility(View.GONE);
				showNotifyHasButton(getString(R.string.notify2_weather_fragment));			
			}else{
				//hidden notify if show
				hiddenNotifyHasButton();
				
				//show button touch event
				mTextViewCanLoad.setVisibility(View.VISIBLE);
				mTextViewCanLoad.setText(R.string.notify1_weather_fragment);
			}
		}
	}
	
	/**
	 * Weather fragment
	 * @param location
	 */
	private void onInitWeatherFragment(Location location) {
		// The location callback may arrive after onDestroy; in that case no fragment is added.
		if(isDestroy)
			return;

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		weatherFragment = new WeatherFragment();
		weatherFragment.setProfile(mProfile);
		weatherFragment.setmCurrentPosLat(location.getLatitude());
		weatherFragment.setHomePress(isHomePress);
		weatherFragment.setmCurrentPosLong(location.getLongitude());

		fragmentTransaction.replace(R.id.vip_container, weatherFragment, "fragment_vip_layout_tag");

		// commitAllowingStateLoss is used because the callback can run after the state is saved,
		// where commit() would throw IllegalStateException.
		fragmentTransaction.commitAllowingStateLoss();

	}

	/**
	 * call on Click on View
	 */
	@Override
	public void onClick(View v) {

		switch(v.getId()){

		case R.id.imgLogo:
			startPinActivity();
			break;
		case R.id.ll_temperature_unit:
			changeTempUnit();
			// The fragment does not exist until a location has arrived, so in that case only the
			// stored unit changes.
			if (weatherFragment != null){
				weatherFragment.refreshScreen();
			}
			break;
		case R.id.rl_tab_vip:
			if(mSlidingMenu != null)
				mSlidingMenu.showContent();
			break;
		default:super.onClick(v);break; 
		}
	}

	
	/**
	 * Always finishes this activity after choosing one target. mShow is cleared first so pending
	 * location callbacks leave the screen alone.
	 */
	public void startPinActivity(){
		mShow = false;
		Intent intent;
		
		String sPin = DuyPreferenceManager.getUserPin();
		// Example: a null PIN, or one of 3 or 5 characters, sends the user to CreatePinActivity;
		// only a 4-character PIN reaches the login check.
		if((sPin == null) || (sPin.length() != 4))
		{
			intent = new Intent(mContext, CreatePinActivity.class);
			startActivity(intent);
		}
		else
		{
			ObjectUserInfoLogin mLoginInfor = null;
			try{
				mLoginInfor =  DuyPreferenceManager.getClassFromJson(DuyPreferenceManager.getLoginUserInfo(), ObjectUserInfoLogin.class);
			}
			catch (Exception e) {
				// A stored login that cannot be parsed is erased and mLoginInfor stays null, so
				// StartActivity is opened below.
				DuyPreferenceManager.setLoginUserInfo("");
			}
			if((mProfile == null) || (mLoginInfor == null))
			{	
				intent = new Intent(mContext, StartActivity.class);
				startActivity(intent);
			}
			else
			{
				intent = new Intent(mContext, PinActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP reuses an existing PinActivity in the task and drops the
				// activities above it; HOME_PRESS is forwarded unchanged.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("HOME_PRESS", isHomePress);
				startActivity(intent);
			}
		}
		finish();
	}

}
