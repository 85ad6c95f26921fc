/*
 * Hosts a single visitor-members fragment under the shared BasicActivity menu and keeps it told
 * about users going online or offline. onCreate loads the stored profile and builds the menu. It
 * then pushes the fragment onto the back stack, so the first back press pops it and closes the
 * activity.
 */
package com.android.vanilla;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.myprofile.ObjectProfile;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.android.vanilla.visitor.OnVisitorScreenListener;
import com.android.vanilla.visitor.VisitorMembersFragment;
import com.vanilla.umbrella.R;

public class VisitorActivity extends BasicActivity implements FragmentManager.OnBackStackChangedListener, OnVisitorScreenListener{

	private VisitorMembersFragment visitorMembersFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visitor_layout);

		// Clicks on the back image go to onClick below, which routes them to onBackPressed.
		findViewById(R.id.img_visitor_back).setOnClickListener(this);
		
		loadUserInfo();
		initLayoutMenu();


		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.addOnBackStackChangedListener(this);

		onInitVisitorFragment();
	}

	/**
	 * Loads the stored user profile if none is set yet.
	 */
	private void loadUserInfo()
	{		
		// Only a missing profile is loaded; a null or blank stored string leaves mProfile null
		// rather than being parsed.
		if (mProfile == null){
			String strUserInfo = DuyPreferenceManager.getUserInfo();
			if (strUserInfo != null && strUserInfo.trim().length() > 0){
				mProfile = DuyPreferenceManager.getClassFromJson(strUserInfo, ObjectProfile.class);
			}
		}
	}
	
	/**
	 * init visitor fragment
	 */
	public void onInitVisitorFragment() {
		visitorMembersFragment = new VisitorMembersFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		fragmentTransaction.replace(R.id.visitor_grid_container, visitorMembersFragment, "fragment_visitor_grid_tag");
		fragmentTransaction.addToBackStack("fragment_visitor_grid_tag");
		fragmentTransaction.commit();
	}

	@Override
	public void onBackPressed() { 
		super.onBackPressed();
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Trace: with only the grid fragment stacked, the count goes from 1 to 0 after super pops
		// it, and finish() closes the otherwise empty screen; deeper fragments just pop one level.
		int count = fragmentManager.getBackStackEntryCount();
		if(count == 0)
			finish();
	}

	/**
	 * Sets the toolbar title.
	 */
	@Override
	public void onLoadVisitorGrid() {
		TextView tvTitle = (TextView) findViewById(R.id.tool_bar_title);
		tvTitle.setText(R.string.activity_visitor_title);		
	}

	/**
	 * call on Click on View
	 */
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.img_visitor_back:
			onBackPressed();
			break;
			
		case R.id.rl_tab_vistor:
			// Starts a visitor screen through startVisitorActivity, then finishes this instance so
			// the two do not stay stacked.
			startVisitorActivity();
			finish();
			break;
			
		default:super.onClick(v);break; 
		}
	}	
	
	/**
	 * Marks the given user as online in the visitor list.
	 * @param sUserID
	 */
	@Override
	public void onUserOnlineMessage(String sUserID) {
		// The null check covers messages that arrive before onInitVisitorFragment has run; super
		// is still called after the fragment is refreshed.
		if (visitorMembersFragment != null){
			visitorMembersFragment.refreshOnline(sUserID, true);
		}
		super.onUserOnlineMessage(sUserID);
	}
	
	/**
	 * Marks the given user as offline in the visitor list.
	 * @param sUserID
	 */
	@Override
	public void onUserOfflineMessage(String sUserID) {
		if (visitorMembersFragment != null){
			visitorMembersFragment.refreshOnline(sUserID, false);
		}
		super.onUserOfflineMessage(sUserID);
	}
	
	
	@Override
	public void onBackStackChanged() {

	}

}
