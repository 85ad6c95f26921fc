/*
 * Hosts the search results screen: a results grid fragment and a top panel fragment in two frames,
 * plus a notice with buttons that is shown while no location is known. On start it asks for the
 * user's location, and the callback either shows the frames and refreshes the grid or hides both
 * behind the notice. Static flags can be set from outside this class; onResume compares them with
 * its own copies and refreshes the grid when they differ or a reload is requested. Online and
 * offline messages are passed to both fragments, and a location picked on a map is saved with the
 * profile city before the screen is opened again.
 */
package com.android.vanilla.search;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vanilla.VanillaApplication;
import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.customlayout.MyCustomDialogGoogleMap;
import com.android.vanilla.favorite.FavoriteTopPanelFragment;
import com.android.vanilla.location.LocationBasicActivity;
import com.android.vanilla.utils.UtilsPreference;
import com.vanilla.umbrella.R;

public class SearchResultActivity extends BasicActivity{

	/**
	 * Public static so they can be set from outside this class; onCreate clears all three, and
	 * onResume compares two of them against the per-instance copies below.
	 */
	public static boolean LOAD_SETTING_SEARCH = false;
	public static boolean SHOW_ONLINE = false;
	public static boolean SHOW_ONLINE_PAST_7DAYS = false;
	
	
	/**
	 * Copies of the static flags as last applied to the grid; a mismatch with the statics is what
	 * triggers a refresh in onResume.
	 */
	private boolean mShowOnlinePast7Days = false;
	private boolean mShowOnline = false;
	
	private SearchResultFragment searchResultFragment;
	private FavoriteTopPanelFragment favoriteTopPanelFragment;
	
	
	private FrameLayout frameResult;
	private FrameLayout framePutmehere;
	private boolean flag1 = true;
	
	private MyCustomDialogGoogleMap mDlgMap;
	private UtilsPreference preference;
	
	private LinearLayout layoutNotify;
	private TextView mTextViewNotify;
	private static int MAPPANE = 1;
	private int mStatus = 1;
	private boolean mReloadLayout = false;
	Location userLocation = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LOAD_SETTING_SEARCH = false;
		SHOW_ONLINE = false;
		SHOW_ONLINE_PAST_7DAYS = false;
		mShowOnlinePast7Days = false;
		mShowOnline = false;
		
		// The index is static and outlives earlier instances, so each new screen restarts paging
		// from the first page.
		SearchResultFragment.PAGE_INDEX = 1;
		
		initLayout();
		initLayoutMenu();
		preference = new UtilsPreference(mContext);
		onInitSearchResultScreen();
	}
	
	private void initLayout() {
		setContentView(R.layout.activity_search_result_layout);
		
		layoutNotify = (LinearLayout) findViewById(R.id.layout_notify_search_result_activity);
		frameResult = (FrameLayout) findViewById(R.id.search_result_grid_container);
		framePutmehere = (FrameLayout) findViewById(R.id.put_me_here_container);
		
		Button btnEnabeLoc = (Button) findViewById(R.id.btn_enable_location_search_result_activity);
		btnEnabeLoc.setOnClickListener(this);
		
		Button btnEnterLoc = (Button) findViewById(R.id.btn_enter_location_search_result_activity);
		btnEnterLoc.setOnClickListener(this);
		
		mTextViewNotify = (TextView) findViewById(R.id.tv_notify_wearther_activity);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The request is made only while this instance has no location, so coming back to the
		// screen after one was found does not ask again.
		if(userLocation == null) {
			getLocation(20L, new LocationBasicActivity.ICallback<Location, String>() {
				
				@Override
				public void onreturn(Location result, String errormessage) {
					// A null result takes the branch in reloadLayout that shows the location
					// notice instead of the grid; the error message is not used.
					userLocation = result;
					reloadLayout();
				}
			});
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes when either display flag changed since it was last applied or a reload was
		// requested; for example, SHOW_ONLINE true against a stored false refreshes and copies
		// true, and the next resume with no change does nothing. The fragment already exists here
		// because onCreate creates it.
		if(!(mShowOnline == SHOW_ONLINE && mShowOnlinePast7Days == SHOW_ONLINE_PAST_7DAYS) || LOAD_SETTING_SEARCH) {
			mShowOnlinePast7Days = SHOW_ONLINE_PAST_7DAYS;
			mShowOnline = SHOW_ONLINE;
			searchResultFragment.refresh(SearchResultFragment.PAGE_INDEX);
			
			// Cleared after use so the same request does not trigger another refresh on the next
			// resume.
			LOAD_SETTING_SEARCH = false;
			
		}
	}
	
	private void reloadLayout() {
		if(userLocation != null) {
			layoutNotify.setVisibility(View.GONE);
			framePutmehere.setVisibility(View.VISIBLE);
			frameResult.setVisibility(View.VISIBLE);
			// Refreshes at the current static page index rather than forcing page 1.
			searchResultFragment.refresh(SearchResultFragment.PAGE_INDEX);
		} else {
			mTextViewNotify.setText(getString(R.string.notify_location_search_result_fragment_1));
			layoutNotify.setVisibility(View.VISIBLE);
			framePutmehere.setVisibility(View.GONE);
			frameResult.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The only back-stack entry is the one added in onInitSearchResultScreen; once super has
		// popped it, an empty stack means both fragments are gone, so the activity closes instead
		// of showing empty frames.
		if(getSupportFragmentManager().getBackStackEntryCount() == 0) {
			finish();
		}
	}
	//open setting
	@Override
	public void startSettingActivity(){
		Intent i = new Intent(SearchResultActivity.this, SearchSettingActivity.class);
		startActivity(i);
	}
	
	public void onInitSearchResultScreen(){
		searchResultFragment = new SearchResultFragment();
		favoriteTopPanelFragment = new FavoriteTopPanelFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Both fragments go in one transaction under a single back-stack entry, so one back press
		// removes them together.
		transaction.replace(R.id.search_result_grid_container, searchResultFragment, "fragment_search_result_grid_tag");
		transaction.replace(R.id.put_me_here_container, favoriteTopPanelFragment, "fragment_search_result_put_me_here_tag");
		transaction.addToBackStack("fragment_search_result_grid_tag");
		transaction.commit();
	}
	
	@Override
	public void onUserOnlineMessage(String onlineUserId) {
		// The fragments are null only before onInitSearchResultScreen runs; each check guards just
		// the one call that follows it.
		if(searchResultFragment!=null)
		searchResultFragment.refreshOnline(onlineUserId, true);
		if(favoriteTopPanelFragment!=null)
		favoriteTopPanelFragment.refreshOnline(onlineUserId, true);
		super.onUserOnlineMessage(onlineUserId);
	}
	
	@Override
	public void onUserOfflineMessage(String offlineUserId) {
		if(searchResultFragment!=null)
		searchResultFragment.refreshOnline(offlineUserId, false);
		if(favoriteTopPanelFragment!=null)
		favoriteTopPanelFragment.refreshOnline(offlineUserId, false);
		super.onUserOfflineMessage(offlineUserId);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only results from this activity's own map request are handled; a cancelled pick or any
		// other request code is ignored.
		if(resultCode == Activity.RESULT_OK && requestCode == MAPPANE) {
			// Bundle.getDouble returns 0.0 for a missing key, so a result without coordinates
			// reads as 0 and 0 and is dropped by the next check.
			Double mLat = data.getExtras().getDouble("lat");
			Double mLng = data.getExtras().getDouble("lng");
			
			if(mLat == 0 && mLng == 0) {
				return;
			}

			
			
			// The picked point is kept only when the profile has a city; otherwise nothing happens
			// and this screen stays as it was.
			if(mProfile != null && mProfile.getCity() != null) {
				Location location = new Location(LocationManager.GPS_PROVIDER);
				location.setLatitude(mLat);
				location.setLongitude(mLng);
				saveCityInCache(location, mProfile.getCity());
				startSearchResultActivity();
				finish();
			}
			
		} 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_enable_location_search_result_activity:
			VanillaApplication.GET_LOCATION = true;
			startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			break;
			
		case R.id.btn_enter_location_search_result_activity:
			// The choice comes back through onActivityResult under the MAPPANE request code.
			startActivityForResult(new Intent(v.getContext(), MapPane.class), MAPPANE);
			
			break;
		case R.id.rl_tab_pepople_near_by:
			startSearchResultActivity();
			finish();
			break;
			
		default:
			super.onClick(v);
			break;
		}
	}
}
