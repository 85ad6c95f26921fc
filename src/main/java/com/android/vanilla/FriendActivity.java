/*
 * Hosts the friend screens in one container, swapping the friend grid, incoming requests, own sent
 * requests and a name search as fragments on the back stack. A collapsible left toolbar switches
 * between the friend grid and the request list, and a collapsible right menu offers invite, search
 * and own requests; both slide in and out, and their views are hidden only when the slide-out
 * ends. The isFriend flag records which of the two lists is current. It is set from saved state or
 * the launching intent, changed by toolbar clicks, and re-derived in onBackPressed from the tag of
 * the top back stack entry. Listener callbacks set the toolbar title, and online and offline
 * messages are forwarded to the friend grid before the inherited handling runs.
 */
package com.android.vanilla;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.freecredit.InviteFriendActivity;
import com.android.vanilla.friend.FriendMembersFragment;
import com.android.vanilla.friend.FriendRequestFragment;
import com.android.vanilla.friend.MyRequestFriendFragment;
import com.android.vanilla.friend.OnFriendScreenListener;
import com.android.vanilla.search.SearchResultWithNameFragment;
import com.android.vanilla.settings.SettingActivity;
import com.vanilla.umbrella.R;

/**
 * Registers itself as click listener for each toolbar control; ids that onClick does not handle
 * fall through to the superclass.
 */
public class FriendActivity extends BasicActivity implements FragmentManager.OnBackStackChangedListener, OnFriendScreenListener{
	private LinearLayout mLayoutFriend; //Animation in and out
	private LinearLayout mLayoutFriendRight;
	
	private Animation mAnimationFriendIn;
	private Animation mAnimationFriendOut;
	private Animation mAnimationFriendRightIn;
	private Animation mAnimationFriendRightOut;
	/**
	 * True while the left toolbar is expanded, showing both list buttons with labels; false while
	 * it is collapsed to the current list's icon.
	 */
	private boolean isShow = false;
	/**
	 * True while the right menu with the invite, search and own-request buttons is open.
	 */
	private boolean isShowRight = false;
	/**
	 * True when the friend grid is the current list and false for the request list; the
	 * own-request and search screens leave it unchanged. It is kept across recreation.
	 */
	private boolean isFriend = true;
	private boolean showSearch = false;
	private ProgressDialog mDialog;
	private EditText edtSearch;
	/**
	 * Held so online and offline messages can reach the friend grid. It is set when that fragment
	 * is created or, after recreation, looked up by its tag, so it may be null.
	 */
	private FriendMembersFragment friendMembersFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState);
		
		// A missing screen extra means the friend grid; any other value than friend, ignoring
		// case, means the request list, e.g. "Friend" gives true and "request" gives false.
		String type = getIntent().getStringExtra("screen");
		boolean screen = true;// friend = true
		if(type!=null){
			screen = type.equalsIgnoreCase("friend");
		}
		// Saved state wins over the intent, so after recreation the list last shown comes back
		// rather than the one first requested; the intent value is only the fallback when the key
		// is absent.
		isFriend = savedInstanceState!=null ? savedInstanceState.getBoolean("isFriend", screen) : screen;
		setContentView( R.layout.activity_friend_layout);
		mLayoutFriend = (LinearLayout) findViewById(R.id.layout_friend_topbar);

		//Request
		findViewById(R.id.button_tool_bar_left_request).setOnClickListener(this);
		
		//Friend
		findViewById(R.id.button_tool_bar_left_friend).setOnClickListener(this);
		
		mLayoutFriendRight = (LinearLayout) findViewById(R.id.layout_tool_bar_right_friend);
		
		//button add
		findViewById(R.id.button_tool_bar_right_add).setOnClickListener(this);
		
		//button invite
		findViewById(R.id.button_tool_bar_right_invite).setOnClickListener(this);
		
		//button Search
		findViewById(R.id.button_tool_bar_right_search).setOnClickListener(this);
		
		//button My Request friend
		findViewById(R.id.button_tool_bar_right_my_request).setOnClickListener(this);
		
		//edit text search
		edtSearch = ((EditText)findViewById(R.id.edt_search_friend_activity));
		
		//button search
		findViewById(R.id.btn_search_activity).setOnClickListener(this);
		
		if(mDialog==null){
			mDialog = new ProgressDialog(this);
			mDialog.setMessage(getResources().getString(R.string.fragment_friend_dialog_getting_data));
			mDialog.setCancelable(false);
		}
		
		// Starts with search hidden and both toolbars collapsed; the collapsed left toolbar shows
		// only the current list's icon.
		hiddenSearch();
		hiddenLike(isFriend);
		hiddenToolBarRight();
		initLayoutMenu();
		initAnimation();
		
		getSupportFragmentManager().addOnBackStackChangedListener(this);
		
		// Only a fresh start adds the first fragment. On recreation the fragment manager restores
		// its own back stack, so adding again would stack a duplicate, and only the friend grid
		// reference has to be found again.
		if(savedInstanceState==null){
			if(screen){
				onInitFriendFragment();
			}else{
				onOpenRequestScreen();
			}
		}else{
			friendMembersFragment = (FriendMembersFragment) getSupportFragmentManager().findFragmentByTag("fragment_friend_grid_tag");
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate ahead of the intent extra.
		outState.putBoolean("isFriend", isFriend);
	}
	
	/**
	 * Only the slide-out animations get listeners. Views are made visible before a slide-in
	 * starts, but they must stay visible until a slide-out ends. The listener then hides them,
	 * reading isFriend as it is at that moment.
	 */
	private void initAnimation(){
		//friend
		mAnimationFriendOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_left_50);
		mAnimationFriendOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mLayoutFriend.clearAnimation();
				hiddenLike(isFriend);
			}
		});
		mAnimationFriendIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_left_50);
		//friend right
		mAnimationFriendRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_right_friend);
		mAnimationFriendRightOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mLayoutFriendRight.clearAnimation();
				hiddenToolBarRight();
			}
		});
		mAnimationFriendRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_right_friend);
	}
	
	/**
	 * Collapsed left toolbar: the request button and its label disappear, and the friend button
	 * slot shows the current list's icon, the friend icon for true and the request icon for false.
	 * The friend label is INVISIBLE rather than GONE, so it still keeps its space.
	 */
	private void hiddenLike(boolean isFriend){
		if(isFriend){
			findViewById(R.id.button_tool_bar_left_request).setVisibility(View.GONE);
			ImageView first = ((ImageView)findViewById(R.id.button_tool_bar_left_friend));
			first.setImageResource(R.drawable.ic_friend);
			first.setVisibility(View.VISIBLE);
			TextView text = ((TextView)findViewById(R.id.tv_tool_bar_left_request));
			text.setVisibility(View.GONE);
			TextView text2 = ((TextView)findViewById(R.id.tv_tool_bar_left_friend));
			text2.setVisibility(View.INVISIBLE);
			first.destroyDrawingCache();
			text2.destroyDrawingCache();
		}else{
			findViewById(R.id.button_tool_bar_left_request).setVisibility(View.GONE);
			ImageView first = ((ImageView)findViewById(R.id.button_tool_bar_left_friend));
			first.setImageResource(R.drawable.ic_friend_request);
			first.setVisibility(View.VISIBLE);
			TextView text = ((TextView)findViewById(R.id.tv_tool_bar_left_request));
			text.setVisibility(View.GONE);
			TextView text2 = ((TextView)findViewById(R.id.tv_tool_bar_left_friend));
			text2.setVisibility(View.INVISIBLE);
			first.destroyDrawingCache();
			text2.destroyDrawingCache();
		}
	}
	
	/**
	 * Expanded left toolbar: the friend button slot keeps the current list's icon and label, while
	 * the request button slot shows the other list. E.g. with isFriend false, the request slot
	 * shows the friend icon labelled Friends, and tapping it switches back to the grid.
	 */
	private void showLike(boolean isFriend){
		if(isFriend){
			ImageView request = ((ImageView)findViewById(R.id.button_tool_bar_left_request));
			request.setImageResource(R.drawable.ic_friend_request);
			request.setVisibility(View.VISIBLE);
			ImageView first = ((ImageView)findViewById(R.id.button_tool_bar_left_friend));
			first.setImageResource(R.drawable.ic_friend);
			first.setVisibility(View.VISIBLE);
			TextView text = ((TextView)findViewById(R.id.tv_tool_bar_left_request));
			text.setText("Requests");
			text.setVisibility(View.VISIBLE);
			TextView text2 = ((TextView)findViewById(R.id.tv_tool_bar_left_friend));
			text2.setText("Friends");
			text2.setVisibility(View.VISIBLE);
			first.destroyDrawingCache();
			text2.destroyDrawingCache();
		}else{
			ImageView request = ((ImageView)findViewById(R.id.button_tool_bar_left_request));
			request.setVisibility(View.VISIBLE);
			request.setImageResource(R.drawable.ic_friend);
			ImageView first = ((ImageView)findViewById(R.id.button_tool_bar_left_friend));
			first.setImageResource(R.drawable.ic_friend_request);
			first.setVisibility(View.VISIBLE);
			TextView text = ((TextView)findViewById(R.id.tv_tool_bar_left_request));
			text.setText("Friends");
			text.setVisibility(View.VISIBLE);
			TextView text2 = ((TextView)findViewById(R.id.tv_tool_bar_left_friend));
			text2.setText("Requests");
			text2.setVisibility(View.VISIBLE);
			first.destroyDrawingCache();
			text2.destroyDrawingCache();
		}
	}
	
	/**
	 * Makes the right menu visible before its slide-in; hiddenToolBarRight is the inverse, run
	 * when the slide-out ends.
	 */
	private void showToolBarRight(){
		LinearLayout l  = ((LinearLayout)findViewById(R.id.layout_text_tool_bar_right_friend));
		l.setVisibility(View.VISIBLE);
		findViewById(R.id.button_tool_bar_right_invite).setVisibility(View.VISIBLE);
		findViewById(R.id.button_tool_bar_right_search).setVisibility(View.VISIBLE);
		ImageView i = ((ImageView)findViewById(R.id.button_tool_bar_right_my_request));
		i.setVisibility(View.VISIBLE);
		l.destroyDrawingCache();
		i.destroyDrawingCache();
	}
	
	private void hiddenToolBarRight(){
		LinearLayout l  = ((LinearLayout)findViewById(R.id.layout_text_tool_bar_right_friend));
		l.setVisibility(View.GONE);
		findViewById(R.id.button_tool_bar_right_invite).setVisibility(View.GONE);
		findViewById(R.id.button_tool_bar_right_search).setVisibility(View.GONE);
		ImageView i = ((ImageView)findViewById(R.id.button_tool_bar_right_my_request));
		i.setVisibility(View.GONE);
		l.destroyDrawingCache();
		i.destroyDrawingCache();
	}
	
	
	/**
	 * Replaces the container with a new friend grid under the grid tag, which onBackPressed and
	 * onClick match. The new instance becomes the one that receives online status.
	 */
	public void onInitFriendFragment() {
		friendMembersFragment = new FriendMembersFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace( R.id.friend_grid_container, friendMembersFragment,"fragment_friend_grid_tag");
		ft.addToBackStack("fragment_friend_grid_tag");
		ft.commit();
	}

	@Override
	public void onBackStackChanged() {
		
	}

	/**
	 * Same pattern for the incoming request list; its tag is what onBackPressed maps to isFriend
	 * false.
	 */
	public void onOpenRequestScreen() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.friend_grid_container, new FriendRequestFragment(),"fragment_friend_request_grid_tag");
		ft.addToBackStack("fragment_friend_request_grid_tag");
		ft.commit();
		Log.v("FriendActivity", ""+getSupportFragmentManager().getBackStackEntryCount());
	}
	
	/**
	 * Own sent requests; this tag matches neither branch in onBackPressed, so isFriend keeps its
	 * last value while this screen is on top.
	 */
	public void onOpenMyRequestFriendScreen() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.friend_grid_container, new MyRequestFriendFragment(),"fragment_my_request_friend_grid_tag");
		ft.addToBackStack("fragment_my_request_friend_grid_tag");
		ft.commit();
	}
	
	private void openInviteFriend(){
		Intent i = new Intent(this, InviteFriendActivity.class);
		startActivity(i);
	}
	
	@Override
	public void onBackPressed(){
		// The checks below read the back stack as it stands after the superclass has handled the
		// press.
		super.onBackPressed();
		// With no entries left nothing fills the container, so the activity closes.
		if(getSupportFragmentManager().getBackStackEntryCount()==0){
			finish();
		}else{
			// The entry name is the tag passed to addToBackStack. E.g. back from grid then search
			// leaves the grid tag on top, so isFriend becomes true; an own-request or search tag
			// keeps isFriend as it was.
			String name = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount()-1).getName();
			if("fragment_friend_grid_tag".equals(name)){
				isFriend = true;
			}else if("fragment_friend_request_grid_tag".equals(name)){
				isFriend = false;
			}
			// Redraws the left toolbar for the restored list, keeping its expanded or collapsed
			// state.
			if(isShow){
				showLike(isFriend);
			}else{
				hiddenLike(isFriend);
			}
			EditText text = ((EditText)findViewById(R.id.edt_search_friend_activity));
			// Any open search box is hidden after a back press, whichever screen is now on top.
			if(text.isShown()){
				hiddenSearch();
			}
			text.destroyDrawingCache();
		}
}
	@Override
	public void startSettingActivity() {
		
		Intent i = new Intent(this, SettingActivity.class);
		startActivity(i);
	}
    
	/**
	 * Pops the top entry only when more than one exists, so the first screen is never popped by
	 * this path; callers then push the new screen in its place.
	 */
	private void myPopBackStack(){
		if(getSupportFragmentManager().getBackStackEntryCount()>1){
			getSupportFragmentManager().popBackStack();
		}
	}
	
	/**
	 * The listener title callbacks only set the toolbar text; the name search sets its own title
	 * in showSearch.
	 */
	@Override
	public void onLoadFriendGrid() {
		TextView title = ((TextView)findViewById(R.id.tool_bar_title));
		title.setText(R.string.activity_friend_title);
	}

	@Override
	public void onLoadRequestList() {
		TextView title = ((TextView)findViewById(R.id.tool_bar_title));
		title.setText(R.string.activity_request_title);
	}
	
	/**
	 * Hides only the search box and its button; the search result fragment stays on the back stack
	 * until popped.
	 */
	private void hiddenSearch(){
		EditText e = ((EditText)findViewById(R.id.edt_search_friend_activity));
		e.setVisibility(View.GONE);
		Button b = ((Button)findViewById(R.id.btn_search_activity));
		b.setVisibility(View.GONE);
		e.destroyDrawingCache();
		b.destroyDrawingCache();
	}
	
	/**
	 * Pushes a new search result fragment without popping, so back returns to the screen below it.
	 * The search button later finds this fragment by its tag to pass it the typed text.
	 */
	private void showSearch(){
		TextView title = ((TextView)findViewById(R.id.tool_bar_title));
		title.setText(R.string.user_search);
		EditText e = ((EditText)findViewById(R.id.edt_search_friend_activity));
		e.setVisibility(View.VISIBLE);
		Button b = ((Button)findViewById(R.id.btn_search_activity));
		b.setVisibility(View.VISIBLE);
		e.destroyDrawingCache();
		b.destroyDrawingCache();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		SearchResultWithNameFragment f = new SearchResultWithNameFragment();
		ft.replace(R.id.friend_grid_container, f,"fragment_search_result_with_name_tag");
		ft.addToBackStack("fragment_search_result_with_name_tag");
		ft.commit();
	}
	
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch(id){
			// Restarts the friend screen through the inherited startFriendActivity and closes this
			// instance.
			case R.id.rl_tab_friends:
				startFriendActivity();
				finish();
				break;
				
			case R.id.btn_search_activity:
				// Looks up the fragment added by showSearch; the search button is made visible
				// only there, alongside that fragment.
				SearchResultWithNameFragment searchFragment = (SearchResultWithNameFragment) getSupportFragmentManager().findFragmentByTag("fragment_search_result_with_name_tag");
				searchFragment.refresh(edtSearch.getText().toString());
				break;
			case R.id.button_tool_bar_left_request:
			{
				hiddenSearch();
				// The request slot always offers the other list. From the grid it opens requests;
				// from requests it reopens the grid, but only while expanded, the state in which
				// showLike has made that slot visible.
				if(isFriend){
					isFriend = false;
					myPopBackStack();
					onOpenRequestScreen();
				}else{
					if(isShow){
						isFriend = true;
						myPopBackStack();
						onInitFriendFragment();
					}
				}
				// Then toggles the toolbar: an expanded one slides out and collapses when the
				// animation ends, and a collapsed one is expanded before it slides in.
				if(isShow){
					isShow = false;
					mLayoutFriend.startAnimation(mAnimationFriendOut);
				}else{
					isShow = true;
					showLike(isFriend);
					mLayoutFriend.startAnimation(mAnimationFriendIn);
				}
			}
				break;
				
			case R.id.button_tool_bar_left_friend:
			{
				hiddenSearch();
				// Tapping the current list's icon while expanded collapses the toolbar and makes
				// sure that list is on screen. If its fragment is found by tag and visible,
				// nothing changes; otherwise the top entry is swapped for a new one, e.g. after
				// the search or own-request screen. While collapsed, the tap only expands.
				if(isShow){
					isShow = false;
					mLayoutFriend.startAnimation(mAnimationFriendOut);
					if(isFriend){
						FriendMembersFragment f = (FriendMembersFragment) getSupportFragmentManager().findFragmentByTag("fragment_friend_grid_tag");
						if(f!=null&&f.isVisible()){
							
						}else{
							myPopBackStack();
							onInitFriendFragment();
						}
					}else{
						FriendRequestFragment f = (FriendRequestFragment)getSupportFragmentManager().findFragmentByTag("fragment_friend_request_grid_tag");
						if(f!=null&&f.isVisible()){
							
						}else{
						myPopBackStack();
						onOpenRequestScreen();
						}
					}
				}else{
					isShow = true;
					showLike(isFriend);
					mLayoutFriend.startAnimation(mAnimationFriendIn);
				}
			}
				break;
				
			// Toggles the right menu in the same way as the left toolbar.
			case R.id.button_tool_bar_right_add:
				if(isShowRight){
					isShowRight = false;
					mLayoutFriendRight.startAnimation(mAnimationFriendRightOut);
				}else{
					isShowRight = true;
					showToolBarRight();
					mLayoutFriendRight.startAnimation(mAnimationFriendRightIn);
				}
				break;

			case R.id.button_tool_bar_right_invite:
			{
				hiddenSearch();
				// Closes the right menu if it is open before starting the invite screen.
				if(isShowRight){
					isShowRight = false;
					mLayoutFriendRight.startAnimation(mAnimationFriendRightOut);
				}
				openInviteFriend();
			}
				break;
				
			case R.id.button_tool_bar_right_my_request:
				hiddenSearch();
				if(isShowRight){
					isShowRight = false;
					mLayoutFriendRight.startAnimation(mAnimationFriendRightOut);
				}
				// Swaps the top screen for own requests, keeping the first entry.
				myPopBackStack();
				onOpenMyRequestFriendScreen();
				break;
				
			case R.id.button_tool_bar_right_search:
				if(isShowRight){
					isShowRight = false;
					mLayoutFriendRight.startAnimation(mAnimationFriendRightOut);
				}
				// Skipped while the search box is already visible, so repeated taps do not stack
				// more search fragments.
				if(!edtSearch.isShown()){
					showSearch();
				}
				break;
				
			default:
				super.onClick(v);
				break;
		}
	}

	@Override
	public void onOpenSearchScreen() {
		// Opens the separate search activity, unlike onOpenSearchFriend, which shows the in-place
		// name search.
		Intent i = new Intent(this, SearchActivity.class);
		startActivity(i);
	}

	@Override
	public void onLoadMyRequestList() {
		TextView title = ((TextView)findViewById(R.id.tool_bar_title));
		title.setText("My Request");
	}

	@Override
	public void onOpenSearchFriend() {
		showSearch();
	}
	@Override
	public void onUserOnlineMessage(String uid) {
		// Only the grid held in friendMembersFragment gets the update; the inherited handling runs
		// afterwards either way.
		if(friendMembersFragment!=null){
			friendMembersFragment.refreshOnline(uid, true);
		}
		super.onUserOnlineMessage(uid);
	}
		
		@Override
		public void onUserOfflineMessage(String uid) {
			// Mirror of onUserOnlineMessage, passing false as the online flag.
			if(friendMembersFragment!=null){
				friendMembersFragment.refreshOnline(uid, false);
			}
			super.onUserOfflineMessage(uid);
		}
}
