/*
 * Fetches daily and hourly forecasts for a stored latitude and longitude through two background
 * tasks, parses their JSON replies into entity lists and draws both once each reply has arrived.
 * onCreate posts a 4-second timeout that shows a notice and cancels both tasks unless
 * refreshScreen removes it first. The tasks read the coordinates when onCreateView builds them, so
 * the setters must run before the view is created. A long press on the layout stops all this work
 * and opens a PIN, start or PIN-creation screen, chosen by the profile and the stored PIN, then
 * finishes the host activity.
 */
package com.android.vanilla.weather;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.vanilla.PinActivity;
import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.httpservice.get.GetDailyWeatherTask;
import com.android.vanilla.httpservice.get.GetHourlyWeatherTask;
import com.android.vanilla.login.CreatePinActivity;
import com.android.vanilla.login.StartActivity;
import com.android.vanilla.myprofile.ObjectProfile;
import com.android.vanilla.myprofile.ObjectUserInfoLogin;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.squareup.picasso.Picasso;
import com.vanilla.umbrella.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherFragment extends Fragment {

	/**
	 * When non-null, a long press opens the PIN screen (if a PIN is stored) instead of the start
	 * or PIN-creation screens.
	 */
	private ObjectProfile mProfile;

	public void setProfile(ObjectProfile mProfile) {
		this.mProfile = mProfile;
		
	}

	private double mCurrentPosLat;
	private double mCurrentPosLong;

	public double getmCurrentPosLat() {
		return mCurrentPosLat;
	}

	public void setmCurrentPosLat(double mCurrentPosLat) {
		this.mCurrentPosLat = mCurrentPosLat;
	}

	public double getmCurrentPosLong() {
		return mCurrentPosLong;
	}

	public void setmCurrentPosLong(double mCurrentPosLong) {
		this.mCurrentPosLong = mCurrentPosLong;
	}

	private RelativeLayout mRelativeLayout;
	private LinearLayout linearContentView;
	private TextView mTextViewLoading, mTextViewSource;
	private ScrollView mScrollView;
	private LinearLayout mLinearCurrentDay, mLinearDaily, mLinearHourly;
	private TextView mTextLocation, mTextTemperature, mTextCondition;

	private GetDailyWeatherTask dailyWeatherTask;
	private GetHourlyWeatherTask hourlyWeatherTask;
	private View mView;
	/**
	 * Set by each success callback; refreshScreen draws nothing until both are true.
	 */
	private boolean mIsDailyGet = false;
	private boolean mIsHourlyGet = false;

	private List<WeatherDailyEntity> mDailyWeather;
	private List<WeatherHourlyEntity> mHourlyWeather;

	private String mStringCity;
	private String geocoderCity;
	private Context mContext;
	private Activity mActivity;

	/**
	 * Headline temperature (Celsius) and condition, taken from the first hourly entry; the
	 * temperature stays null until an hourly list with at least two entries is drawn.
	 */
	private Double mTemperature;
	private String mCondition;

	private Runnable runnable;
	/**
	 * Runs the timeout runnable on the looper of the thread that creates the fragment, normally
	 * the main thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Passed to PinActivity as the HOME_PRESS extra on a long press.
	 */
	private boolean isHomePress = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mActivity = getActivity();
		// Timeout: cancels both fetches and replaces the loading text with a notice; refreshScreen
		// and both long-press handlers remove it.
		runnable = new Runnable() {
			@Override
			public void run() {
				mTextViewLoading.setText(R.string.notify1_weather_fragment);
				dailyWeatherTask.cancel(true);
				hourlyWeatherTask.cancel(true);
			}
		};
		// Posted before onCreateView creates the views and tasks this runnable uses.
		handler.postDelayed(runnable, 4 * 1000);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_weather_layout, container, false);
		// Finds the views and starts both weather requests; initEvents needs the views it looks
		// up.
		intView();
		initEvents();
		return mView;
	}

	private void initEvents() {
		// Returning false leaves the long press unconsumed; every branch finishes the host
		// activity.
		mRelativeLayout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				dailyWeatherTask.cancel(true);
				hourlyWeatherTask.cancel(true);
				handler.removeCallbacks(runnable);

				// With a profile, PinActivity opens only when a PIN is stored; either way the
				// activity finishes.
				if (mProfile != null) {
					ObjectUserInfoLogin userInfoLogin = DuyPreferenceManager.getClassFromJson(DuyPreferenceManager.getLoginUserInfo(), ObjectUserInfoLogin.class);
					if (DuyPreferenceManager.getUserPin().length() > 0) {
						Intent intent = new Intent(mContext, PinActivity.class);
						intent.putExtra("HOME_PRESS", isHomePress());
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
					}
                    mActivity.finish();
				} else {
					String userPin = DuyPreferenceManager.getUserPin();
					// Without a profile, a 4-character PIN opens StartActivity in a fresh task;
					// any other PIN, or none, opens CreatePinActivity.
					if (userPin != null && userPin.length() == 4) {
						Intent intent = new Intent(mContext, StartActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						mActivity.finish();
					} else {
						Intent startMain = new Intent(mContext, CreatePinActivity.class);
						startActivity(startMain);
						mActivity.finish();
					}
				}

				mActivity.finish();
				return false;
			}
		});

		linearContentView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				dailyWeatherTask.cancel(true);
				hourlyWeatherTask.cancel(true);
				handler.removeCallbacks(runnable);

				ObjectUserInfoLogin userInfoLogin = DuyPreferenceManager.getClassFromJson(DuyPreferenceManager.getLoginUserInfo(), ObjectUserInfoLogin.class);
				// Unlike the other handler, this one also needs stored login info to parse to a
				// non-null object before choosing the PIN screen.
				if (mProfile != null && userInfoLogin != null) {
					if (DuyPreferenceManager.getUserPin().length() > 0) {
						Intent intent = new Intent(mContext, PinActivity.class);
						intent.putExtra("HOME_PRESS", isHomePress());
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
					}
					mActivity.finish();
				} else {
					String userPin = DuyPreferenceManager.getUserPin();
					if (userPin != null && userPin.length() == 4) {
						Intent intent = new Intent(mContext, StartActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						mActivity.finish();
					} else {
						Intent startMain = new Intent(mContext, CreatePinActivity.class);
						startActivity(startMain);
						mActivity.finish();
					}
				}
				mActivity.finish();
				return false;
			}
		});
	}

	private void intView() {
		mTextViewLoading = (TextView) mView.findViewById(R.id.tv_loading_fragment_weather);
		mTextViewSource = (TextView) mView.findViewById(R.id.data_source_tv);
		mScrollView = (ScrollView) mView.findViewById(R.id.scroll_weather_fragment);
		mRelativeLayout = (RelativeLayout) mView.findViewById(R.id.rela_weather_fragment);
		linearContentView = (LinearLayout) mView.findViewById(R.id.linearContentView);

		mLinearCurrentDay = (LinearLayout) mView.findViewById(R.id.weather_current_bar);
		mLinearDaily = (LinearLayout) mView.findViewById(R.id.weather_daily_bar);
		mLinearHourly = (LinearLayout) mView.findViewById(R.id.weather_hourly_bar);
		mTextLocation = (TextView) mView.findViewById(R.id.weather_location_txt);
		mTextCondition = (TextView) mView.findViewById(R.id.weather_contidion_txt);
		mTextTemperature = (TextView) mView.findViewById(R.id.weather_temperature_txt);

		// Created before the tasks start so the success callbacks always have lists to clear and
		// fill.
		mDailyWeather = new ArrayList<WeatherDailyEntity>();
		mHourlyWeather = new ArrayList<WeatherHourlyEntity>();

		getListDailyWeather();
		getListHourlyWeather();

	}

	/*
	 * Geocoder API return address when has correct latitude and longitude
	 */
	public void updateCityFromGeocoderAPI(String city) {
		// Stores the city and redraws; if a forecast is still pending, refreshScreen waits and
		// uses it once both arrive.
		this.geocoderCity = city;
		refreshScreen();
	}

	private void updateDailyWeatherView() {
		mLinearCurrentDay.removeAllViews();
		mLinearDaily.removeAllViews();
		// Entry 0 fills the current-day bar, the rest fill the daily bar; entries are skipped
		// while the fragment has no activity.
		for (int i = 0; i < mDailyWeather.size(); i++) {
			Activity activity = getActivity();
			if (activity == null) {
				continue;
			}
			LayoutInflater inflater = ((LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE));

			LinearLayout view = (LinearLayout) inflater.inflate(R.layout.item_weather_daily_layout,
					i == 0 ? mLinearCurrentDay : mLinearDaily, false);

			TextView minTemperature = (TextView) view.findViewById(R.id.min_temperature);
			TextView maxTemperature = (TextView) view.findViewById(R.id.max_temperature);
			TextView dayOfWeek = (TextView) view.findViewById(R.id.day_of_week);
			ImageView imageIcon = (ImageView) view.findViewById(R.id.condition_icon);

			dayOfWeek.setText(mDailyWeather.get(i).getDay());
			
			double minC = mDailyWeather.get(i).getTempMin();
			double maxC = mDailyWeather.get(i).getTempMax();
			
			String min;
			String max;
			
			// Daily values are used as Celsius; true from getTempUnit shows Fahrenheit, so a
			// minimum of 20.4 shows as 69 (20.4 * 1.8 + 32 = 68.72) and otherwise as 20.
			if(DuyPreferenceManager.getTempUnit()){
				min = Long.toString(Math.round(convertCtoF(minC)));
				max = Long.toString(Math.round(convertCtoF(maxC)));
			} else{
				min = Long.toString(Math.round((minC)));
				max = Long.toString(Math.round((maxC)));
				
			}
			
			
			minTemperature.setText(min + "°");
			maxTemperature.setText(max + "°");

			Picasso.with(mContext).load(mDailyWeather.get(i).getWeatherIcon()).into(imageIcon);

			// The current-day row hides its icon, although Picasso still loads the image into it.
			if (i == 0) {
				view.findViewById(R.id.condition_icon).setVisibility(View.GONE);
				mLinearCurrentDay.addView(view);
			} else {
				mLinearDaily.addView(view);
			}
		}
	}

	private void updateHourlyWeatherView() {
		// The loop stops one short of the list size, so with six parsed entries it draws five and
		// never draws the last; an empty list draws nothing.
		mLinearHourly.removeAllViews();

		// update display 5 value
		for (int i = 0; i < mHourlyWeather.size() - 1; i++) {
			if (getActivity() == null) {
				continue;
			}
			LayoutInflater inflater = ((LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE));
			LinearLayout view = (LinearLayout) inflater.inflate(R.layout.item_weather_hourly_layout, mLinearHourly, false);

			TextView hour = (TextView) view.findViewById(R.id.hour_txt);
			TextView temperature = (TextView) view.findViewById(R.id.temperature_txt);
			ImageView imageIcon = (ImageView) view.findViewById(R.id.condition_icon);

			// Pads one-digit hours, so 7 becomes "07" and 14 stays "14".
			String h = mHourlyWeather.get(i).getHour() < 10
					? "0" + Integer.toString(mHourlyWeather.get(i).getHour())
					: Integer.toString(mHourlyWeather.get(i).getHour());
			hour.setText(h);

			double tempCelsius = mHourlyWeather.get(i).getTemperature();
			
			String t;
			if(DuyPreferenceManager.getTempUnit()){
				t = Long.toString(Math.round(convertCtoF(tempCelsius)));
			} else{
				t= Long.toString(Math.round((tempCelsius)));
			}
			
			temperature.setText(t + "°");


			Picasso.with(mContext).load(mHourlyWeather.get(i).getWeatherIcon()).into(imageIcon);

			// The first entry also supplies the headline temperature and condition drawn below.
			if (i == 0) {
				mCondition = mHourlyWeather.get(i).getCondition();
				mTemperature = mHourlyWeather.get(i).getTemperature();

			}
			mLinearHourly.addView(view);
		}

		// Shows the same unit choice as the rows, so 26.85 C shows as 27° or as 80° (26.85 * 1.8 +
		// 32 = 80.33).
		if (mTemperature != null) {
			
			String t;
			if(DuyPreferenceManager.getTempUnit()){
				t = Long.toString(Math.round(convertCtoF(mTemperature)));
			} else{
				t= Long.toString(Math.round((mTemperature)));
			}
			
			mTextTemperature.setText(t + "°");
			mTextCondition.setText(mCondition);
		}

	}

	private void getListDailyWeather() {

		// Coordinates are read now; later calls to the setters do not change this request.
		dailyWeatherTask = new GetDailyWeatherTask(mCurrentPosLat, mCurrentPosLong,
				getActivity().getApplicationContext());
		dailyWeatherTask.setGetDailyWeatherListener(new GetDailyWeatherTask.OnGetDailyWeatherMemberListener() {

			@Override
			public void onPreGetDailyWeather() {

			}

			@Override
			public void onGetDailyWeatherSuccessfully(String result) {
				// If the reply is not JSON or lacks "cod", cod stays empty and parsing goes on.
				String cod = "";
				try {
					JSONObject jsonObject = new JSONObject(result);
					cod = jsonObject.getString("cod");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A 404 reply returns before mIsDailyGet is set, so nothing is drawn and the
				// timeout notice appears.
				if (cod.equals("404")) {
					return;
				}

				if (!TextUtils.isEmpty(result)) {
					try {
						// Each reply replaces the list; a parse error part way keeps the entries
						// added so far, and the flag is still set.
						mDailyWeather.clear();

						JSONObject jsonObject = new JSONObject(result);

						JSONArray jsonArray = jsonObject.getJSONArray("list");
						for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							if (obj != null) {
								mDailyWeather.add(getDailyWeather(obj));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mIsDailyGet = true;
					refreshScreen();
				}
			}

			@Override
			public void onGetDailyWeatherFailure(String message) {
				// Failure only hides the loading text; the flag stays false, so nothing is drawn.
				mTextViewLoading.setVisibility(View.GONE);
			}
		});
		dailyWeatherTask.execute();
	}

	@SuppressLint("SimpleDateFormat")
	protected WeatherDailyEntity getDailyWeather(JSONObject jsonObject) {
		WeatherDailyEntity dailyWeatherEntity = new WeatherDailyEntity();

		try {
			if (jsonObject.has("dt")) {
				// "dt" is in seconds since the epoch and Date takes milliseconds.
				java.util.Date date = new java.util.Date(jsonObject.getLong("dt") * 1000L);
				// Day name in the default locale, such as "Monday".
				String dayOfTheWeek = new SimpleDateFormat("EEEE").format(date); // chi thu
				dailyWeatherEntity.setDay(dayOfTheWeek);
			}

			if (jsonObject.has("temp")) {

				// Missing keys leave the entity's defaults in place.
				if (jsonObject.getJSONObject("temp").has("min")) {
					dailyWeatherEntity.setTempMin(jsonObject.getJSONObject("temp").getDouble("min"));
				}
				if (jsonObject.getJSONObject("temp").has("max")) {
					dailyWeatherEntity.setTempMax(jsonObject.getJSONObject("temp").getDouble("max"));
				}
			}

			// When several weather entries carry an icon, the last one wins.
			if (jsonObject.has("weather")) {
				for (int i = 0; i < jsonObject.getJSONArray("weather").length(); i++) {
					JSONObject obj = jsonObject.getJSONArray("weather").getJSONObject(i);
					if (obj.has("icon")) {
						dailyWeatherEntity.setWeatherIcon(
								String.format("http://openweathermap.org/img/w/%s.png", obj.getString("icon")));
					}
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return dailyWeatherEntity;

	}

	public void getListHourlyWeather() {

		// Like the daily request, this one reads the coordinates when built.
		hourlyWeatherTask = new GetHourlyWeatherTask(mCurrentPosLat, mCurrentPosLong,
				getActivity().getApplicationContext());
		hourlyWeatherTask.setGetHourlyWeatherListener(new GetHourlyWeatherTask.OnGetHourlyWeatherMemberListener() {

			@Override
			public void onPreGetHourlyWeather() {

			}

			@Override
			public void onGetHourlyWeatherSuccessfully(String result) {
				if (!TextUtils.isEmpty(result)) {
					try {
						mHourlyWeather.clear();

						// get "city"
						// "name" to get name of city

						JSONObject jsonObject = new JSONObject(result);

						// The city name from this reply is used only when no non-empty geocoder
						// city is set.
						if (jsonObject.has("city")) {
							if (jsonObject.getJSONObject("city").has("name")) {
								mStringCity = jsonObject.getJSONObject("city").getString("name");
							}
						}

						// get "list"
						JSONArray jsonArray = jsonObject.getJSONArray("list");
						// Only the first six list entries are parsed, starting from this offset.
						int limitWeather = 0;
						for (int i = limitWeather; i < jsonArray.length() && i < (6 + limitWeather); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							if (obj != null) {
								mHourlyWeather.add(getHourlyWeather(obj));

							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Set even after a parse error, with whatever entries were read.
					mIsHourlyGet = true;
					refreshScreen();

				}
			}

			@Override
			public void onGetHourlyWeatherFailure(String message) {
				mTextViewLoading.setVisibility(View.GONE);
			}
		});
		hourlyWeatherTask.execute();
	}

	protected WeatherHourlyEntity getHourlyWeather(JSONObject jsonObject) {
		WeatherHourlyEntity hourlyWeatherEntity = new WeatherHourlyEntity();

		try {
			if (jsonObject.has("dt")) {

				// The hour comes from Calendar.getInstance, so it is in the device's default time
				// zone.
				java.util.Date date = new java.util.Date(jsonObject.getLong("dt") * 1000L);
				Calendar c = Calendar.getInstance();
				c.setTime(date);

				hourlyWeatherEntity.setHour(c.get(Calendar.HOUR_OF_DAY));
			}

			if (jsonObject.has("main")) {
				// Kelvin to Celsius rounded to two decimals: 300.0 gives 26.85.
				if (jsonObject.getJSONObject("main").has("temp")) {
					// convert kelvin to celsius
					hourlyWeatherEntity.setTemperature((double) Math
							.round((jsonObject.getJSONObject("main").getDouble("temp") - 273.15) * 100) / 100);

				}
			}

			if (jsonObject.has("weather")) {
				for (int i = 0; i < jsonObject.getJSONArray("weather").length(); i++) {
					JSONObject obj = jsonObject.getJSONArray("weather").getJSONObject(i);
					if (obj.has("icon")) {
						hourlyWeatherEntity.setWeatherIcon(
								String.format("http://openweathermap.org/img/w/%s.png", obj.getString("icon")));
					}
					// As with the icon, the last entry with "main" sets the condition.
					if (obj.has("main")) {
						hourlyWeatherEntity.setCondtion(obj.getString("main"));
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return hourlyWeatherEntity;

	}

	public void refreshScreen() {
		// Called by both success callbacks and by the geocoder update, so drawing happens only on
		// whichever call finds both flags true.
		if (mIsDailyGet && mIsHourlyGet) {

			// Both replies are in, so the timeout must not fire and cancel or overwrite anything.
			handler.removeCallbacks(runnable);

			if (geocoderCity != null && !geocoderCity.isEmpty()) {
				mTextLocation.setText(geocoderCity);

			} else if (mStringCity != null){
				mTextLocation.setText(mStringCity);

			} else {
				// With no city from either source, the notice stays, the loading view stays
				// visible and neither list is drawn.
				mTextViewLoading.setText(R.string.notify1_weather_fragment);
				return;

			}

			mTextViewLoading.setVisibility(View.GONE);
			updateDailyWeatherView();
			updateHourlyWeatherView();

		}
	}

	/**
	 * Reads the static profile on BasicActivity, not this fragment's mProfile.
	 */
	public int getUserId() {
		return BasicActivity.mProfile.getUserId();
	}

	public boolean isHomePress() {
		return isHomePress;
	}

	public void setHomePress(boolean isHomePress) {
		this.isHomePress = isHomePress;
	}

	private double convertCtoF(double c) {
		// For example 0 gives 32 and 100 gives 212.
		return c * 1.8 + 32;
		
	}
}
