/*
 * Shows a menu of search options that write static filter flags on SearchResultActivity and then
 * close. The two filter buttons exclude each other: turning one on turns the other off. Each
 * filter press resets SearchResultFragment.PAGE_INDEX to 1 and sets LOAD_SETTING_SEARCH, so the
 * next load starts at page 1. That load reads the saved settings JSON when one exists and
 * otherwise falls back to defaults built from the same flags. The remaining buttons close this
 * screen and open another.
 */
package com.android.vanilla.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.vanilla.SearchActivity;
import com.android.vanilla.settings.SettingActivity;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.vanilla.umbrella.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchSettingActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_setting);

		Button mBtnCancel = (Button) findViewById(R.id.btn_cancel_search_setting_activity);
		mBtnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button mBtnShowOnline = (Button) findViewById(R.id.btn_show_online_search_setting_activity);
		mBtnShowOnline.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: SHOW_ONLINE false and SHOW_ONLINE_PAST_7DAYS true become true and
				// false. The saved settings then get status 1 and DayOnline -1.
				SearchResultActivity.SHOW_ONLINE = !SearchResultActivity.SHOW_ONLINE;
				if (SearchResultActivity.SHOW_ONLINE_PAST_7DAYS)
					SearchResultActivity.SHOW_ONLINE_PAST_7DAYS = false;
				SearchResultFragment.PAGE_INDEX = 1;
				SearchResultActivity.LOAD_SETTING_SEARCH = true;
				String jsonSetting = DuyPreferenceManager.getSearchSetting();
				// The saved JSON is only rewritten when one exists. Without it, the fragment's
				// default path still reads the flags changed above.
				if (jsonSetting != null && jsonSetting.trim().length() > 0) {
					try {
						JSONObject jsonObject = new JSONObject(jsonSetting);
						jsonObject
								.put("status",
										SearchResultActivity.SHOW_ONLINE ? 1
												: 0);
						jsonObject.put("DayOnline", -1);
						DuyPreferenceManager
								.setSearchSetting(jsonObject.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				finish();
			}
		});
		// The label shows the action the next press will take, based on the flag when the screen
		// opens.
		if (SearchResultActivity.SHOW_ONLINE)
			mBtnShowOnline.setText("Show All");
		else
			mBtnShowOnline.setText("Show People Online Only");

		Button mBtnShowOnlinePast7days = (Button) findViewById(R.id.btn_people_online_past_7day_search_setting_activity);
		mBtnShowOnlinePast7days.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the 7-day filter and clears online-only. The saved settings get status 0
				// and DayOnline 7 when the filter is on, or -1 when it is off.
				SearchResultActivity.SHOW_ONLINE_PAST_7DAYS = !SearchResultActivity.SHOW_ONLINE_PAST_7DAYS;
				if (SearchResultActivity.SHOW_ONLINE)
					SearchResultActivity.SHOW_ONLINE = false;
				SearchResultFragment.PAGE_INDEX = 1;
				SearchResultActivity.LOAD_SETTING_SEARCH = true;
				String jsonSetting = DuyPreferenceManager.getSearchSetting();
				if (jsonSetting != null && jsonSetting.trim().length() > 0) {
					try {
						JSONObject jsonObject = new JSONObject(jsonSetting);
						jsonObject
								.put("status", 0);
						jsonObject
								.put("DayOnline",
										SearchResultActivity.SHOW_ONLINE_PAST_7DAYS ? 7
												: -1);
						DuyPreferenceManager
								.setSearchSetting(jsonObject.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				finish();
			}
		});

		if (SearchResultActivity.SHOW_ONLINE_PAST_7DAYS)
			mBtnShowOnlinePast7days.setText("Show All");
		else
			mBtnShowOnlinePast7days.setText("People Online past 7 days");

		Button mBtnGeneralSetting = (Button) findViewById(R.id.btn_general_search_setting_activity);
		mBtnGeneralSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This screen is finished before the next one starts, so Back from there does not
				// return here.
				finish();
				Intent intent = new Intent(SearchSettingActivity.this,
						SettingActivity.class);
				startActivity(intent);
			}
		});

		Button mBtnCustomizeSetting = (Button) findViewById(R.id.btn_customize_search_setting_activity);
		mBtnCustomizeSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				Intent intent = new Intent(SearchSettingActivity.this,
						SearchActivity.class);
				startActivity(intent);
			}
		});

	}
}
