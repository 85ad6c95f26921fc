/*
 * Shows the user's chat inbox as a pull-to-refresh list that is loaded page by page from a server
 * task and kept current by push callbacks for new messages and online/offline status. The list
 * arrList is shared with ListItemInboxAdapter, so each change to it is followed by
 * notifyDataSetChanged. mCurrentPageNext drives paging: it is reset to 1 on resume, on pull-down
 * and after a delete, and it moves forward only when a page returns rows. Filter icons slide a
 * panel in and out, and the chosen filter takes effect when the slide-out animation ends. A
 * delete-mode toggle switches the rows' UI, and a confirmed row removal posts a delete request
 * whose success reloads the list from page 1.
 */
package com.android.vanilla;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.adapters.ListItemInboxAdapter;
import com.android.vanilla.customlayout.EventDialog;
import com.android.vanilla.customlayout.MyCustomDialogQuestion;
import com.android.vanilla.customlayout.MyCustomDialogQuestion2;
import com.android.vanilla.httpservice.get.GetListInboxTask;
import com.android.vanilla.httpservice.post.LoadDataOtherProfileTask;
import com.android.vanilla.httpservice.post.PostAskSeePhotoTask;
import com.android.vanilla.model.ObjectDeleteMessage;
import com.android.vanilla.model.ObjectItemInbox;
import com.android.vanilla.myprofile.ObjectDataInputAskSeePhoto;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vanilla.umbrella.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pull-down and pull-up both call back here through OnRefreshListener2, and the filter and delete
 * icons send their clicks to this class's onClick.
 */
public class InboxActivity extends BasicActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
	public static final int TYPE_DOWNLOAD_CHAT = 1;
	/**
	 * Holds one of ListItemInboxAdapter's TYPE_FILTER_* values. Icon clicks set it before the
	 * panel slides out, and the slide-out listener reads it when the animation ends.
	 */
	private int mCurrentFilter;
	private ListItemInboxAdapter mAdapter;

	private PullToRefreshListView mListView;
	/**
	 * Same instance the adapter displays. It is replaced only when null, and then setList rebinds
	 * the adapter to the new list.
	 */
	private ArrayList<ObjectItemInbox> arrList = new ArrayList<ObjectItemInbox>();

	/**
	 * 1-based page number for the next request. For example, after page 1 returns 15 rows it
	 * becomes 2, so the next pull-up asks for page 2.
	 */
	private int mCurrentPageNext = 1;

	/**
	 * True while the filter panel is expanded. Each filter-icon click flips it and starts the
	 * matching slide animation.
	 */
	private boolean isSelecting = false;
	private Animation mSlideFilterIn;
	private Animation mSlideFilterOut;
	private LinearLayout mLayoutFinter;
	/**
	 * Delete mode. While true, row taps are ignored, and a back press leaves the mode instead of
	 * closing the screen.
	 */
	private boolean isDelete = false;
	/**
	 * The row last tapped. Dialog callbacks and mOnAskSeePhoto read it later, so it must still be
	 * the row whose request was answered.
	 */
	private ObjectItemInbox objectItemInbox;
	/**
	 * Number of rows requested for each page.
	 */
	private int mPageSize=15;
	/**
	 * Preference key. Once it is stored as true, the deletion notice in showNotification is not
	 * shown again.
	 */
	private String KEY_PREF_SHOW_NOTIFY = "inbox_show_notify";
	private PostAskSeePhotoTask mAskSeePhoto;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initGui
		initLayout();
		initAnimation();
		initLayoutMenu();
		showNotification();
	}
	private void showNotification() {
		// If preference is null, the flag stays false, so the notice appears on every creation and
		// can't be suppressed.
		boolean showNotify= false;
		if(preference!=null){
			showNotify=preference.getBooleanPref(KEY_PREF_SHOW_NOTIFY);
		}else{
			showNotify= false;
		}
		if(!showNotify){
			final MyCustomDialogQuestion2 question = new MyCustomDialogQuestion2(this, null, "If your messages ever \"disappear\", it is because the other person deleted them. If you delete a chat, the chat will be deleted from the other person's inbox, too, for privacy reasons.", "OK", "Don't show again");
			// onSubmit stores the flag so later creations skip the notice. onCancel only closes
			// the dialog, so the notice returns the next time the activity is created.
			question.setEvendialog(new EventDialog(){

				@Override
				public void onSubmit(int data) {
					question.dismiss();
					if(preference!=null){
						preference.setBooleanPref(KEY_PREF_SHOW_NOTIFY, true);
					}
				}

				@Override
				public void onDismiss(int data) {
					
				}

				@Override
				public void onCancel() {
					
					question.dismiss();
				}});
			question.show();
		}
		
	}

	private void initAnimation(){
		this.mSlideFilterOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_left_inbox);
		// The filter choice is applied only when the slide-out ends, so the icons change after the
		// panel has finished moving.
		mSlideFilterOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mLayoutFinter.clearAnimation();
				// Every branch, default included, ends in selectFilter with the value of
				// mCurrentFilter.
				switch (mCurrentFilter) {
				case ListItemInboxAdapter.TYPE_FILTER_ALL:
					selectFilter(ListItemInboxAdapter.TYPE_FILTER_ALL);
					break;
				case ListItemInboxAdapter.TYPE_FILTER_UNREAD:
					selectFilter(ListItemInboxAdapter.TYPE_FILTER_UNREAD);
					break;
				case ListItemInboxAdapter.TYPE_FILTER_ONLINE:
					selectFilter(ListItemInboxAdapter.TYPE_FILTER_ONLINE);
					break;

				default:
					selectFilter(mCurrentFilter);
					break;
				}

			}
		});
		// The slide-in animation has no listener. Expanding the panel is done by showToolFilter
		// before the animation starts.
		this.mSlideFilterIn= AnimationUtils.loadAnimation(this, R.anim.slide_in_left_inbox);
	}

	private void initLayout(){
		
		this.setContentView(R.layout.layout_inbox_activity);
		this.mLayoutFinter = ((LinearLayout) findViewById(R.id.layout_filter_inbox_activity));
		this.mListView = ((PullToRefreshListView)this.findViewById(R.id.lv_parent_content_tool));
		// BOTH enables the pull-down gesture, which reloads from page 1, and the pull-up gesture,
		// which fetches the next page.
		this.mListView.setMode(PullToRefreshBase.Mode.BOTH);
		this.mListView.setOnRefreshListener(this);
		this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// skip the pull-to-refresh header row
				if(position>0){
					position--;
				}
				// In delete mode rows are not opened; the remove icon on each row is handled in
				// onClick.
				if(isDelete){
					return;
				}
				objectItemInbox = arrList.get(position);
				if(arrList != null && arrList.size()>0){
					// CHAT, ADS, ITP and ITPOK rows each open a chat with the participant who is
					// not the logged-in user. For example, if my id is 7 and user1Id is 7, the
					// chat opens with user2Id. The type comparisons ignore case, and a null or
					// other type does nothing.
					if(arrList.get(position).getChatType() != null && (arrList.get(position).getChatType().equalsIgnoreCase("CHAT")  || arrList.get(position).getChatType().equalsIgnoreCase("ADS"))){
						if(BasicActivity.mProfile.getUserId() == objectItemInbox.getUser1Id()){
							startChat(objectItemInbox.getUser2Id());
						}else{
							startChat(objectItemInbox.getUser1Id());
						}
						
					}else if(arrList.get(position).getChatType() != null && arrList.get(position).getChatType().equalsIgnoreCase("PVP")){
						// For PVP rows, status 1 opens user1's profile and status 5 does nothing.
						// Any other status asks whether to grant the private-photo request.
						if(objectItemInbox.getStatus()==1){
							StartOtherProfile(objectItemInbox.getUser1Id());
						}else if(objectItemInbox.getStatus()==5){
							// nothing to do
						}else{
							final MyCustomDialogQuestion dPublic = new MyCustomDialogQuestion(v.getContext(), null, "Would you like to accept this user's request to view your private photos for 15 days?", "NO", "YES");
							// Both answers post the same request for the tapped chat, with allow
							// set to 1 in onSubmit and 0 in onCancel. The friend is user1Id.
							dPublic.setEvendialog(new EventDialog(){

								@Override
								public void onSubmit(int data) {
									ObjectDataInputAskSeePhoto seePhoto = new ObjectDataInputAskSeePhoto();
									seePhoto.setAllow(1);
									seePhoto.setChatId(objectItemInbox.getChatId());
									seePhoto.setUserId(BasicActivity.mProfile.getUserId());
									seePhoto.setUserFriendId(objectItemInbox.getUser1Id());
									mAskSeePhoto = new PostAskSeePhotoTask(DuyPreferenceManager.getJsonFromObject(seePhoto));
									// On success, mOnAskSeePhoto deletes this conversation,
									// whichever answer was sent.
									mAskSeePhoto.setPostDataEditProfileTaskListener(mOnAskSeePhoto);
									mAskSeePhoto.execute();
									dPublic.dismiss();
								}

								@Override
								public void onDismiss(int data) {
									
								}

								@Override
								public void onCancel() {
									ObjectDataInputAskSeePhoto seePhoto = new ObjectDataInputAskSeePhoto();
									seePhoto.setAllow(0);
									seePhoto.setChatId(objectItemInbox.getChatId());
									seePhoto.setUserId(BasicActivity.mProfile.getUserId());
									seePhoto.setUserFriendId(objectItemInbox.getUser1Id());
									mAskSeePhoto = new PostAskSeePhotoTask(DuyPreferenceManager.getJsonFromObject(seePhoto));
									mAskSeePhoto.setPostDataEditProfileTaskListener(mOnAskSeePhoto);
									mAskSeePhoto.execute();
									dPublic.dismiss();
								}});
							dPublic.show();
						}

					}else if(arrList.get(position).getChatType() != null && arrList.get(position).getChatType().equalsIgnoreCase("ITP")){
						if(BasicActivity.mProfile.getUserId() == objectItemInbox.getUser1Id()){
							startChat(objectItemInbox.getUser2Id());
						}else{
							startChat(objectItemInbox.getUser1Id());
						}

					}else if(arrList.get(position).getChatType() != null && arrList.get(position).getChatType().equalsIgnoreCase("ITPOK")){
						if(BasicActivity.mProfile.getUserId() == objectItemInbox.getUser1Id()){
							startChat(objectItemInbox.getUser2Id());
						}else{
							startChat(objectItemInbox.getUser1Id());
						}
					}
				}
			}});

		// The adapter gets arrList itself, not a copy, so later in-place edits appear once
		// notifyDataSetChanged is called.
		this.mAdapter = new ListItemInboxAdapter(this, arrList,this);

		this.mListView.setAdapter(this.mAdapter);
		// Starts in the collapsed TYPE_FILTER_ALL state: only the All icon is shown, and its label
		// is INVISIBLE, so it keeps its space while the others are GONE.
		ImageView imgFilterAll = (ImageView) findViewById(R.id.img_filter_inbox_all);
		imgFilterAll.setVisibility(View.VISIBLE);
		imgFilterAll.setOnClickListener(this);

		ImageView imgFilterUnRead = (ImageView) findViewById(R.id.img_filter_inbox_unread);
		imgFilterUnRead.setVisibility(View.GONE);
		imgFilterUnRead.setOnClickListener(this);

		ImageView imgFilterOnline = (ImageView) findViewById(R.id.img_filter_inbox_online);
		imgFilterOnline.setVisibility(View.GONE);
		imgFilterOnline.setOnClickListener(this);

		ImageView imgFilter = (ImageView) findViewById(R.id.img_filter_inbox);
		imgFilter.setVisibility(View.GONE);
		imgFilter.setOnClickListener(this);

		ImageView imgDelete = (ImageView) findViewById(R.id.img_delete_inbox);
		imgDelete.setOnClickListener(this);
		TextView  tvAll = (TextView) findViewById(R.id.tv_filter_inbox_all);
		tvAll.setVisibility(View.INVISIBLE);
		TextView  tvUnRead = (TextView) findViewById(R.id.tv_filter_inbox_unread);
		tvUnRead .setVisibility(View.GONE);
		TextView  tvOnline = (TextView) findViewById(R.id.tv_filter_inbox_online);
		tvOnline .setVisibility(View.GONE);
		TextView  tvFilter = (TextView) findViewById(R.id.tv_filter_inbox);
		tvFilter .setVisibility(View.GONE);
		
		tvFilter.destroyDrawingCache();
		imgDelete.destroyDrawingCache();
	}


	private void selectFilter(int type){
		// Collapsed layout: only the chosen filter's icon is visible, and its label is INVISIBLE.
		// An unrecognised value gets the All layout while mCurrentFilter keeps the value it was
		// given.
		this.mCurrentFilter=type;
		if(this.mCurrentFilter == ListItemInboxAdapter.TYPE_FILTER_ALL){
			ImageView imgFilterAll = (ImageView) findViewById(R.id.img_filter_inbox_all);
			imgFilterAll.setVisibility(View.VISIBLE);
			ImageView imgFilterUnRead = (ImageView) findViewById(R.id.img_filter_inbox_unread);
			imgFilterUnRead.setVisibility(View.GONE);
			ImageView imgFilterOnline = (ImageView) findViewById(R.id.img_filter_inbox_online);
			imgFilterOnline.setVisibility(View.GONE);
			ImageView imgFilter = (ImageView) findViewById(R.id.img_filter_inbox);
			imgFilter.setVisibility(View.GONE);
			TextView  tvAll = (TextView) findViewById(R.id.tv_filter_inbox_all);
			tvAll.setVisibility(View.INVISIBLE);
			TextView  tvUnRead = (TextView) findViewById(R.id.tv_filter_inbox_unread);
			tvUnRead .setVisibility(View.GONE);
			TextView  tvOnline = (TextView) findViewById(R.id.tv_filter_inbox_online);
			tvOnline .setVisibility(View.GONE);
			TextView  tvFilter = (TextView) findViewById(R.id.tv_filter_inbox);
			tvFilter .setVisibility(View.GONE);
			
			tvFilter.destroyDrawingCache();
			imgFilter.destroyDrawingCache();
		}else if(this.mCurrentFilter == ListItemInboxAdapter.TYPE_FILTER_ONLINE){
			ImageView imgFilterAll = (ImageView) findViewById(R.id.img_filter_inbox_all);
			imgFilterAll.setVisibility(View.GONE);
			ImageView imgFilterUnRead = (ImageView) findViewById(R.id.img_filter_inbox_unread);
			imgFilterUnRead.setVisibility(View.GONE);
			ImageView imgFilterOnline = (ImageView) findViewById(R.id.img_filter_inbox_online);
			imgFilterOnline.setVisibility(View.VISIBLE);
			ImageView imgFilter = (ImageView) findViewById(R.id.img_filter_inbox);
			imgFilter.setVisibility(View.GONE);
			TextView  tvAll = (TextView) findViewById(R.id.tv_filter_inbox_all);
			tvAll.setVisibility(View.GONE);
			TextView  tvUnRead = (TextView) findViewById(R.id.tv_filter_inbox_unread);
			tvUnRead .setVisibility(View.GONE);
			TextView  tvOnline = (TextView) findViewById(R.id.tv_filter_inbox_online);
			tvOnline .setVisibility(View.INVISIBLE);
			TextView  tvFilter = (TextView) findViewById(R.id.tv_filter_inbox);
			tvFilter .setVisibility(View.GONE);
			
			tvFilter.destroyDrawingCache();
			imgFilter.destroyDrawingCache();
		}else if(this.mCurrentFilter == ListItemInboxAdapter.TYPE_FILTER_UNREAD){
			ImageView imgFilterAll = (ImageView) findViewById(R.id.img_filter_inbox_all);
			imgFilterAll.setVisibility(View.GONE);
			ImageView imgFilterUnRead = (ImageView) findViewById(R.id.img_filter_inbox_unread);
			imgFilterUnRead.setVisibility(View.VISIBLE);
			ImageView imgFilterOnline = (ImageView) findViewById(R.id.img_filter_inbox_online);
			imgFilterOnline.setVisibility(View.GONE);
			ImageView imgFilter = (ImageView) findViewById(R.id.img_filter_inbox);
			imgFilter.setVisibility(View.GONE);
			TextView  tvAll = (TextView) findViewById(R.id.tv_filter_inbox_all);
			tvAll.setVisibility(View.GONE);
			TextView  tvUnRead = (TextView) findViewById(R.id.tv_filter_inbox_unread);
			tvUnRead .setVisibility(View.INVISIBLE);
			TextView  tvOnline = (TextView) findViewById(R.id.tv_filter_inbox_online);
			tvOnline .setVisibility(View.GONE);
			TextView  tvFilter = (TextView) findViewById(R.id.tv_filter_inbox);
			tvFilter .setVisibility(View.GONE);
			
			tvFilter.destroyDrawingCache();
			imgFilter.destroyDrawingCache();
		}else{
			ImageView imgFilterAll = (ImageView) findViewById(R.id.img_filter_inbox_all);
			imgFilterAll.setVisibility(View.VISIBLE);
			ImageView imgFilterUnRead = (ImageView) findViewById(R.id.img_filter_inbox_unread);
			imgFilterUnRead.setVisibility(View.GONE);
			ImageView imgFilterOnline = (ImageView) findViewById(R.id.img_filter_inbox_online);
			imgFilterOnline.setVisibility(View.GONE);
			ImageView imgFilter = (ImageView) findViewById(R.id.img_filter_inbox);
			imgFilter.setVisibility(View.GONE);
			TextView  tvAll = (TextView) findViewById(R.id.tv_filter_inbox_all);
			tvAll.setVisibility(View.INVISIBLE);
			TextView  tvUnRead = (TextView) findViewById(R.id.tv_filter_inbox_unread);
			tvUnRead .setVisibility(View.GONE);
			TextView  tvOnline = (TextView) findViewById(R.id.tv_filter_inbox_online);
			tvOnline .setVisibility(View.GONE);
			TextView  tvFilter = (TextView) findViewById(R.id.tv_filter_inbox);
			tvFilter .setVisibility(View.GONE);
			
			tvFilter.destroyDrawingCache();
			imgFilter.destroyDrawingCache();
		}
		// The adapter is told the filter after the icons change; it may be null only if this runs
		// before initLayout.
		if(mAdapter!=null)
			mAdapter.setFilter(mCurrentFilter);
	}
	private void changeGUIDelete(){
		// Call after every change to isDelete so the adapter's rows and the delete icon's
		// background match the mode.
		if(isDelete){
			mAdapter.setGUIDelete(true);
			ImageView imgFilter = (ImageView) findViewById(R.id.img_delete_inbox);
			imgFilter.setBackgroundResource(R.drawable.bg_corner_red_profile_cycle);
		}else{
			mAdapter.setGUIDelete(false);
			ImageView imgFilter = (ImageView) findViewById(R.id.img_delete_inbox);
			imgFilter.setBackgroundResource(R.drawable.bg_corner_black_cycle);
		}
	}
	private void showToolFilter(){
		// Expanded layout: all four icons and labels are made visible before the slide-in
		// animation starts.
		ImageView imgFilterAll = (ImageView) findViewById(R.id.img_filter_inbox_all);
		imgFilterAll.setVisibility(View.VISIBLE);
		ImageView imgFilterUnRead = (ImageView) findViewById(R.id.img_filter_inbox_unread);
		imgFilterUnRead.setVisibility(View.VISIBLE);
		ImageView imgFilterOnline = (ImageView) findViewById(R.id.img_filter_inbox_online);
		imgFilterOnline.setVisibility(View.VISIBLE);
		ImageView imgFilter = (ImageView) findViewById(R.id.img_filter_inbox);
		imgFilter.setVisibility(View.VISIBLE);
		TextView  tvAll = (TextView) findViewById(R.id.tv_filter_inbox_all);
		tvAll.setVisibility(View.VISIBLE);
		TextView  tvUnRead = (TextView) findViewById(R.id.tv_filter_inbox_unread);
		tvUnRead .setVisibility(View.VISIBLE);
		TextView  tvOnline = (TextView) findViewById(R.id.tv_filter_inbox_online);
		tvOnline .setVisibility(View.VISIBLE);
		TextView  tvFilter = (TextView) findViewById(R.id.tv_filter_inbox);
		tvFilter .setVisibility(View.VISIBLE);
		
		tvFilter.destroyDrawingCache();
		imgFilter.destroyDrawingCache();
	}

	public void downloadChat(){
		// Requests page mCurrentPageNext of size mPageSize. The loading dialog stays up until one
		// of the three result callbacks runs. For a full reload, callers set mCurrentPageNext to 1
		// first.
		showDialogLoading();
		GetListInboxTask chatTask= new GetListInboxTask(mProfile.getUserId(),mCurrentPageNext,this.mPageSize);
		chatTask.setGetListInboxListener(new GetListInboxTask.OnGetListInboxListener() {


			@Override
			public void onPreGetListInbox() {

			}

			@Override
			public void onGetListInboxSuccessfully(final String stringResult) {
				hideDialogLoading();
				// Stops the pull-to-refresh spinner when this load was started by a pull gesture.
				if(mListView.isRefreshing()){
					mListView.onRefreshComplete();
				}
				try {
					JSONObject obj = new JSONObject(stringResult);
					// The response must be a JSON object whose "model" field holds the array of
					// inbox rows. Without that field, the list is left as it was but is still
					// redrawn.
					if(obj.has("model")){
						JSONArray jArr = new JSONArray(obj.getString("model"));
						if(arrList==null){
							arrList= new ArrayList<ObjectItemInbox> ();
							mAdapter.setList(arrList);
						}
						// Page 1 replaces the list and later pages append to it. For example, a
						// pull-down after three pages clears 45 rows and loads the first 15 again.
						if(mCurrentPageNext ==1){
							arrList.clear();
						}
					
						for(int i =0; i<jArr.length();i++){
							ObjectItemInbox item = DuyPreferenceManager.getClassFromJson(jArr.getString(i), ObjectItemInbox.class);
							arrList.add(item);
						}
						// An empty page leaves the counter unchanged, so the next pull-up asks for
						// the same page again.
						if(jArr.length()>0){
							mCurrentPageNext ++;
						}
					}
				} catch (Exception ex) {
				}
				mAdapter.notifyDataSetChanged();

			}

			@Override
			public void onGetListInboxTimeout(final String stringResult) {
				hideDialogLoading();
				if(mListView.isRefreshing()){
					mListView.onRefreshComplete();
				}
				// Retry calls downloadChat again for the same page. Cancel parses whatever the
				// timeout callback delivered, using the same rules as a successful load.
				final MyCustomDialogQuestion dialogTimeout = new MyCustomDialogQuestion(InboxActivity.this, null, "Can't load your chat at the moment. Press to retry", "Cancel", "Retry");
				dialogTimeout.setEvendialog(new EventDialog(){

					@Override
					public void onSubmit(int submit) {
						dialogTimeout.dismiss();
						downloadChat();
					}

					@Override
					public void onDismiss(int dismiss) {

					}

					@Override
					public void onCancel() {
						dialogTimeout.dismiss();
						//load data now
						try {
							JSONObject obj = new JSONObject(stringResult);
							if(obj.has("model")){
								JSONArray jArr = new JSONArray(obj.getString("model"));
								if(arrList==null){
									arrList= new ArrayList<ObjectItemInbox> ();
									mAdapter.setList(arrList);
								}
								if(mCurrentPageNext ==1){
									arrList.clear();
								}
							
								for(int i =0; i<jArr.length();i++){
									ObjectItemInbox item = DuyPreferenceManager.getClassFromJson(jArr.getString(i), ObjectItemInbox.class);
									arrList.add(item);
								}
								if(jArr.length()>0){
									mCurrentPageNext ++;
								}
							}
						} catch (Exception ex) {
						}
						mAdapter.notifyDataSetChanged();
					}
				});
				dialogTimeout.show();

			}

			@Override
			public void onGetListInboxFailure(String errorMessage) {
				// On failure the spinners are hidden and the list is left unchanged.
				hideDialogLoading();
				if(mListView.isRefreshing()){
					mListView.onRefreshComplete();
				}
			}


		});
		chatTask.execute();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Every return to the foreground, the first one after onCreate included, reloads from page
		// 1.
		mCurrentPageNext = 1;
		downloadChat();
	};
	@Override
	public void onClick(View v) {
		// For the filter icons, the first click on any of them expands the panel. The next click
		// collapses it, with mCurrentFilter already set, and the icon layout changes when the
		// slide-out ends. The plain filter icon keeps the previous filter.
		switch (v.getId()) {
		case R.id.img_filter_inbox:{
			if (isSelecting==false) {
				isSelecting=true;
				showToolFilter();
				mLayoutFinter.startAnimation(mSlideFilterIn);
			}else{
				mLayoutFinter.startAnimation(mSlideFilterOut);
				isSelecting=false;
			}
			break;
		}
		case R.id.img_filter_inbox_all:{
			mCurrentFilter = ListItemInboxAdapter.TYPE_FILTER_ALL;
			if (isSelecting==false) {
				isSelecting=true;
				showToolFilter();
				mLayoutFinter.startAnimation(mSlideFilterIn);
			}else{
				mLayoutFinter.startAnimation(mSlideFilterOut);
				isSelecting=false;
				// The adapter gets the filter right away here, and selectFilter sets it again
				// after the animation.
				mAdapter.setFilter(ListItemInboxAdapter.TYPE_FILTER_ALL);
				
			}
			break;
		}
		case R.id.img_filter_inbox_unread:{
			mCurrentFilter = ListItemInboxAdapter.TYPE_FILTER_UNREAD;
			if (isSelecting==false) {
				isSelecting=true;
				showToolFilter();
				mLayoutFinter.startAnimation(mSlideFilterIn);
			}else{
				isSelecting=false;
				mAdapter.setFilter(ListItemInboxAdapter.TYPE_FILTER_UNREAD);
				mLayoutFinter.startAnimation(mSlideFilterOut);
			}
			break;
		}
		case R.id.img_filter_inbox_online:{
			mCurrentFilter = ListItemInboxAdapter.TYPE_FILTER_ONLINE;
			if (isSelecting==false) {
				isSelecting=true;
				showToolFilter();
				mLayoutFinter.startAnimation(mSlideFilterIn);
			}else{
				isSelecting=false;
				mAdapter.setFilter(ListItemInboxAdapter.TYPE_FILTER_ONLINE);
				mLayoutFinter.startAnimation(mSlideFilterOut);
			}
			break;
		}
		case R.id.img_delete_inbox:{
			isDelete=!isDelete;
			changeGUIDelete();
			break;
		}
		// Starts the inbox through the inherited startInbox and then closes this instance.
		case R.id.rl_tab_messages:{
			startInbox();
			
			this.finish();
			break;
		}
		case R.id.img_item_remove_message:{
			// The row's remove icon must carry its ObjectItemInbox as its tag, because onSubmit
			// casts getTag to that type.
			final MyCustomDialogQuestion dialogQuestion = new MyCustomDialogQuestion(v.getContext(), null, "Are you sure to want to delete this conversation?", "No", "Yes");
			dialogQuestion.setEvendialog(new EventDialog(){

				@Override
				public void onSubmit(int data) {
					submitDelete((ObjectItemInbox)v.getTag());
					dialogQuestion.dismiss();
				}

				@Override
				public void onCancel() {

					dialogQuestion.dismiss();
				}

				@Override
				public void onDismiss(int data) {
				}
			});
			dialogQuestion.show();
			break;
		}
		default:
			// Any other view id goes to BasicActivity's handler.
			super.onClick(v);
			break;
		}
	}
	@Override
	public void onBackPressed() {
		// The first back press leaves delete mode; only a press outside delete mode closes the
		// screen.
		if(isDelete){
			isDelete =false;
			changeGUIDelete();
		}else{
			super.onBackPressed();
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to page 1 makes the success handler clear the list before adding the fresh
		// rows.
		mCurrentPageNext =1;
		downloadChat();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Fetches mCurrentPageNext, which points one past the last non-empty page.
		downloadChat();

	}
	@Override
	public void onNewMessage(String senderId,String messageId, String senderName,
			String message, String sentDate, int status, int payment,
			String chatType, String payload, String payload2) {
		// A row matches when the other participant's id, written as a decimal string, equals
		// senderId.
		if(arrList==null){
			arrList = new ArrayList<ObjectItemInbox>();
			if(mAdapter!=null){
				mAdapter.setList(arrList);
			}
		}
		if(arrList!=null){
			boolean isFound=false;
			for (int i = 0; i < arrList.size(); i++) {
				int conId = 0;
				if(arrList.get(i).getUser1Id()==mProfile.getUserId()){
					conId = arrList.get(i).getUser2Id();
				}else{
					conId = arrList.get(i).getUser1Id();
				}
				if(senderId.equals(conId+"")){
					isFound=true;
					// Raises the count by one and copies it into user1NotRead. For example, a
					// count of 2 becomes 3 and the unread count is set to 3. The preview text is
					// also updated, and the sender is marked online.
					arrList.get(i).setAmountMessage(arrList.get(i).getAmountMessage()+1);
					arrList.get(i).setUser1NotRead(arrList.get(i).getAmountMessage());
					arrList.get(i).setMessage(message);
					arrList.get(i).setIsOnline1(1);
					break;
				}
			}
			if(isFound==false){
				// An unknown sender gets a new CHAT row at the top, with the logged-in user as
				// user1 and one unread message.
				ObjectItemInbox obj= new ObjectItemInbox();
				obj.setMe(mProfile.getFullName());
				obj.setMyImageUrl(mProfile.getImageUrl());
				obj.setFriend(senderName);
				obj.setMessage(message);
				obj.setRead(false);
				obj.setAmountMessage(1);
				obj.setStatus(1);
				obj.setIsOnline1(1);
				obj.setUser1Id(mProfile.getUserId());
				obj.setCreateDate(sentDate);
				// If senderId is not numeric, user2Id keeps its default.
				try {
					obj.setUser2Id(Integer.parseInt(senderId));
				} catch (Exception ex) {
				}
				obj.setChatType("CHAT");
				arrList.add(0, obj);
			}
		}
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}
		// The inherited handling runs after the list has been updated.
		super.onNewMessage(senderId, messageId, senderName, message, sentDate, status, 
				payment, chatType, payload, payload2);
	}

	@Override
	public void onUserOnlineMessage(String userId) {

		// The outer if has no braces, so the whole block runs only when a profile exists. Only the
		// first row whose other participant matches userId is marked online.
		if(mProfile != null)
			if(arrList != null && arrList.size() > 0){
				for (int i = 0; i < arrList.size(); i++) {
					int conId = arrList.get(i).getUser1Id();
					if(conId == mProfile.getUserId()){
						conId = arrList.get(i).getUser2Id();
					}
					if(userId.equals(conId+"")){
						arrList.get(i).setIsOnline1(1);
						break;
					}
				}
				if(mAdapter != null){
					mAdapter.notifyDataSetChanged();
				}
			}
		super.onUserOnlineMessage(userId);
	}
	
	@Override
	public void onUserOfflineMessage(String userId) {

		// Same matching as onUserOnlineMessage; the first matching row is marked offline with 0.
		if(mProfile != null)
			if(arrList != null && arrList.size() > 0){
				for (int i = 0; i < arrList.size(); i++) {
					int conId = arrList.get(i).getUser1Id();
					if(conId == mProfile.getUserId()){
						conId = arrList.get(i).getUser2Id();
					}
					if(userId.equals(conId+"")){
						arrList.get(i).setIsOnline1(0);
						break;
					}
				}
				if(mAdapter != null){
					mAdapter.notifyDataSetChanged();
				}
			}
		super.onUserOfflineMessage(userId);
	}
	
	private void submitDelete(ObjectItemInbox inbox){
			// A delete task still pending is cancelled and replaced, so only the newest request
			// reports back to mOnSubmitData.
			if(mProfile!=null){
				showDialogLoading();
				if(mDataSubmit == null){
					mDataSubmit = new LoadDataOtherProfileTask();
				}else{
					mDataSubmit.cancel(true);
					mDataSubmit = null;
					mDataSubmit = new LoadDataOtherProfileTask();
				}
				try {
					int userFriendId = 0 ;
					// The friend id is whichever participant is not the logged-in user, the same
					// rule the row taps use.
					if(inbox.getUser1Id() == mProfile.getUserId()){
						userFriendId = inbox.getUser2Id();
					}else{
						userFriendId = inbox.getUser1Id();
					}
					ObjectDeleteMessage object = new ObjectDeleteMessage();
					object.setChatId(inbox.getChatId());
					object.setType(inbox.getChatType());
					object.setUserFriendId(userFriendId);
					object.setUserId(mProfile.getUserId());
					mDataSubmit.setLoadDataOtherProfileTaskListener(mOnSubmitData);
					mDataSubmit.setDataAndHost(DuyPreferenceManager.getJsonFromObject(object), "https://api.chatapp.example/api/user/chats/delete");
					mDataSubmit.execute();
				} catch (Exception e) {
				}
			}
	}
	/**
	 * Runs after a photo-request answer is posted. On success it deletes the conversation it
	 * answered, and the reload triggered by that delete then removes the row.
	 */
	private PostAskSeePhotoTask.onPostAskSeePhotoListener mOnAskSeePhoto = new PostAskSeePhotoTask.onPostAskSeePhotoListener() {
		
		@Override
		public void onPrePostAskSeePhotoTask() {
			
		}
		
		@Override
		public void onPostAskSeePhotoTaskSuccess(String stringResult) {
			if(objectItemInbox!=null){
				submitDelete(objectItemInbox);
				dialog.dismiss();
			}
		}
		
		@Override
		public void onPostAskSeePhotoTaskFailure(String errorMessage) {
			// A failure only has an effect when there is no connection: the screen closes and the
			// no-internet screen opens.
			if(!isConnectingToInternet()){
				finish();
				startActivityNoInternet();
			}
		}
	};
	private LoadDataOtherProfileTask mDataSubmit;
	/**
	 * Handles the delete request started by submitDelete. The one-argument success hides the
	 * loading dialog and reloads from page 1, while the two-argument success only hides the
	 * dialog.
	 */
	private LoadDataOtherProfileTask.onLoadDataOtherProfileTaskListener mOnSubmitData = new LoadDataOtherProfileTask.onLoadDataOtherProfileTaskListener() {

		@Override
		public void onPreLoadDataOtherProfileTask() {

		}

		@Override
		public void onLoadDataOtherProfileTaskSuccess(String stringJson) {
			hideDialogLoading();
			mCurrentPageNext = 1;
			downloadChat();

		}

		@Override
		public void onLoadDataOtherProfileTaskSuccess(String stringJson, int typeModel) {
			hideDialogLoading();

		}

		@Override
		public void onLoadDataOtherProfileTaskFailure(String errorMessage) {
			hideDialogLoading();
			// As with the photo-request listener, a failure without a connection closes this
			// screen and opens the no-internet screen.
			if(!isConnectingToInternet()){
				finish();
				startActivityNoInternet();
			}

		}
	};
	
}
