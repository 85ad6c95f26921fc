/*
 * Shows a small settings screen for the new-people list with a cancel button, a toggle between
 * showing everyone and only online members, and a button that opens the general settings screen.
 * The toggle works by writing static fields on NewPeopleActivity and NewPeopleFragment, so the
 * choice is left in shared state for those classes rather than returned as a result.
 */
package com.android.vanilla.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.vanilla.NewPeopleActivity;
import com.android.vanilla.settings.SettingActivity;
import com.vanilla.umbrella.R;

public class SearchNewPeopleSettingActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_setting);
		Button btnCancel = (Button) findViewById(R.id.btn_cancel_search_setting_activity);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		final Button btnShowOnline = (Button) findViewById(R.id.btn_show_online_search_setting_activity);
		btnShowOnline.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The page index is reset to 1 together with the flip, so a page number reached
				// under the old filter is not carried over to the new one.
				NewPeopleActivity.NEW_PEOPLE_SHOW_ONLINE = !NewPeopleActivity.NEW_PEOPLE_SHOW_ONLINE;
				NewPeopleFragment.PAGE_INDEX_NEW_PEOPLE = 1;
				finish();
				
			}
		});
		// The label names the state a press will switch to: while online-only is on, the button
		// offers Show All.
		if(NewPeopleActivity.NEW_PEOPLE_SHOW_ONLINE) {
			btnShowOnline.setText("Show All");
		} else {
			btnShowOnline.setText("Show People Online Only");
		}
		
		Button btnGeneralSearch = (Button) findViewById(R.id.btn_general_search_setting_activity);
		btnGeneralSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// finish() only schedules this screen to close, so the settings screen still
				// starts from here and this one is not left underneath it.
				finish();
				Intent intent = new Intent(SearchNewPeopleSettingActivity.this, SettingActivity.class);
				startActivity(intent);
			}
		});
		
		Button btnCustomizeSeach = (Button) findViewById(R.id.btn_customize_search_setting_activity);
		btnCustomizeSeach.setVisibility(View.GONE);
	}

}
