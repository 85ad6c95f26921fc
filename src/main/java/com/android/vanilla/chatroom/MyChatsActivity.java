/*
 * Shows the signed-in user's chat rooms in a pull-to-refresh list that pages as the user pulls up
 * from the end. The list can be filtered by search text and by a toggle that sends ShowOnlyCreate
 * as 0 or 1. Every load goes through loadData, which starts a GetMyChatsTask; its listener then
 * either replaces or extends the shared items list that MyChatsAdapter renders. pageIndex is the
 * page state these paths share: search, the toggle and resume reset it to 1 so the result replaces
 * the list, a pull raises it so the result is appended, and a failed load lowers it again. Tapping
 * a row opens ChatRoomActivity for that room.
 */
package com.android.vanilla.chatroom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.httpservice.get.GetMyChatsTask;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vanilla.umbrella.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyChatsActivity extends BasicActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
	private MyChatsAdapter mAdapter;
	private Button mButtonShowOnly;
	private PullToRefreshListView mListView;
	private EditText mEditTextSearch;
	private List<MyChatsItem> items = new ArrayList<MyChatsItem>();
	private GetMyChatsTask mTask;
	/**
	 * pageIndex is 1-based, and each request asks for pageSize rows.
	 */
	private int pageIndex = 1,pageSize = 30;
	private boolean mReload = false;
	private int ShowOnlyCreate = 0;
	
	/**
	 * Does nothing without a signed-in profile, so the list stays as it was.
	 */
	private void loadData(String search,boolean isReload) {
		if(mProfile != null){
			mReload = isReload;
			int index = pageIndex;
			int size = pageSize;
			// A reload fetches every page loaded so far in a single request
			if(mReload){
				// Example: with pageIndex 3 and pageSize 30 the request asks for page 1 with 90
				// rows. pageIndex stays 3, so the next pull asks for page 4.
				size = pageIndex*pageSize;
				index = 1;
			}
			
			mTask = new GetMyChatsTask(BasicActivity.mProfile.getUserId(), ShowOnlyCreate, search, index, size, this);
			mTask.setGetMyChatsListener(mListener);
			mTask.execute();
		}
	}

	private GetMyChatsTask.OnGetMyChatsListener mListener = new GetMyChatsTask.OnGetMyChatsListener() {

		@Override
		public void onPreGetMyChats() {
			showDialogLoading();
		}
		
		@Override
		public void onGetMyChatsSuccessfully(String data) {
			hideDialogLoading();
			if(mListView.isRefreshing())mListView.onRefreshComplete();
			System.out.println(data);
			// On page 1, or when CLEAR_LOAD is set, the response replaces the list; on later pages
			// its rows are appended after the existing ones.
			if(pageIndex == 1||ThreadActivity.CLEAR_LOAD){
				items.clear();
			}
			try {
				JSONObject json = new JSONObject(data);
				JSONArray model = json.getJSONArray("model");
				
				for(int i = 0;i < model.length();i++){
					MyChatsItem item =DuyPreferenceManager.getClassFromJson(model.getJSONObject(i).toString(), MyChatsItem.class);
					items.add(item);
				}
				
				// The adapter wraps this same list, so notifying it is enough to redraw the rows.
				mAdapter.notifyDataSetChanged();
				
			} catch (JSONException e) {
				e.printStackTrace();
				// Notified here as well, so rows parsed before a bad element still show.
				mAdapter.notifyDataSetChanged();
			}
		}
		
		@Override
		public void onGetMyChatsFailure(String data) {
			hideDialogLoading();
			// Steps back to the page that failed, so the next pull asks for it again instead of
			// skipping it; page 1 is never lowered.
			if(pageIndex > 1)pageIndex--;
			if(mListView.isRefreshing())mListView.onRefreshComplete();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout();
		initLayoutMenu();
		
		loadData(mEditTextSearch.getText().toString(), false);
	}

	private void initLayout() {
		setContentView(R.layout.activity_my_chats);
		findViewById(R.id.img_search_my_chat_activity).setOnClickListener(this);
		findViewById(R.id.img_back_my_chat_activity).setOnClickListener(this);
		findViewById(R.id.img_all_chat_my_chat_activity).setOnClickListener(this);
		mButtonShowOnly = (Button) findViewById(R.id.btn_show_only_my_chat_activity);
		mButtonShowOnly.setOnClickListener(this);
		mEditTextSearch = (EditText) findViewById(R.id.edt_search_my_chat_activity);
		
		mListView = (PullToRefreshListView) findViewById(R.id.ptrlv_my_chats_activity);
		// Only pulling up from the end triggers a load, which is why onPullDownToRefresh can stay
		// empty.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The pull-to-refresh list puts a header view at position 0, so list position 1
				// maps to items index 0.
				MyChatsItem item = items.get(position-1);
				Intent intent = new Intent(view.getContext(), ChatRoomActivity.class);
				intent.putExtra("RoomId", item.getId());
				startActivity(intent);
				
				// Clearing the status removes the row's new marker, which the adapter shows only
				// for status 1. The notifyDataSetChanged in onResume redraws the row when the user
				// comes back.
				if(item.getStatus() > 0){
					item.setStatus(0);
				}
			}
		});

		mAdapter = new MyChatsAdapter(this, items);
		mListView.setAdapter(mAdapter);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advances to the next page before loading, so the success handler appends rather than
		// replaces.
		pageIndex++;
		loadData(mEditTextSearch.getText().toString(), false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if(ThreadActivity.CLEAR_LOAD){
			// The flag is cleared before loading, so each time it is set causes a single reload.
			// pageIndex 1 makes the result replace the list.
			ThreadActivity.CLEAR_LOAD = false;
			pageIndex = 1;
			loadData(mEditTextSearch.getText().toString(),false);
		}else{
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_back_my_chat_activity:
			onBackPressed();
			// falls through: going back also reopens the open chats list
			
		case R.id.img_all_chat_my_chat_activity:
			Intent intent = new Intent(v.getContext(), OpenChatsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
			
		case R.id.img_search_my_chat_activity:
			String search = mEditTextSearch.getText().toString();
			if(search != null){
				pageIndex = 1;
				loadData(search,false);
			}
			break;
			
		case R.id.btn_show_only_my_chat_activity:
			// The button's selected state mirrors ShowOnlyCreate: selected sends 1 and unselected
			// sends 0. Either way the list restarts from page 1.
			if(mButtonShowOnly.isSelected()){
				mButtonShowOnly.setSelected(false);
				ShowOnlyCreate = 0;
				pageIndex = 1;
				loadData(mEditTextSearch.getText().toString(),false);
			}else{
				mButtonShowOnly.setSelected(true);
				ShowOnlyCreate = 1;
				pageIndex = 1;
				loadData(mEditTextSearch.getText().toString(),false);
			}
			break;
		}
	}
}
