/*
 * Shows the chat threads of one category, whose id and name come from the launching intent, in a
 * list that grows one page at a time as the user pulls up. loadData sends a GetThreadChatRoomTask
 * for a page range, and mListener turns the JSON reply into MyChatsItem rows in the shared items
 * list behind mAdapter. pageIndex is shared state: a pull-up or search moves it before the
 * request, and a failed reply rolls back a pull-up's step. A right-hand button panel starts slid
 * off screen except for its arrow, and the arrow toggles it. Setting CLEAR_LOAD makes the list
 * reload from page 1 the next time the activity resumes.
 */
package com.android.vanilla.chatroom;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.httpservice.get.GetThreadChatRoomTask;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vanilla.umbrella.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadActivity extends BasicActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
	
	/**
	 * Public static flag read in onResume; when true the list restarts from page 1 and the flag is
	 * reset, so it takes effect once.
	 */
	public static boolean	CLEAR_LOAD = false;

	private EditText mKeywork;
	private PullToRefreshListView mListView;
	
	private List<MyChatsItem>		items = new ArrayList<MyChatsItem>();
	private MyChatsAdapter mAdapter;
	
	private LinearLayout	mLayoutButtonRight;
	private RelativeLayout	mLayoutArrowRight;
	
	/**
	 * One-based number of the last page requested; pages are pageSize rows each.
	 */
	private int pageIndex = 1;
	private int pageSize = 30;
	/**
	 * Remembered from the last loadData call so the reply handler knows whether to replace or
	 * append rows.
	 */
	private boolean mReload = false;
	private int cateId;
	private String cateName = "";
	private boolean mShowButtonRight = false;
	private GetThreadChatRoomTask	mTask;
	
	private void loadData(String keyWord, boolean isReload)
    {
    	// Without a profile no user id is available, so no request is sent and the list stays as
    	// it is.
    	if(mProfile == null)
    		return;
    	mReload = isReload;
    	int loadIndex = 1;
    	int loadSize = pageSize;
    	// a reload fetches every page loaded so far in one request
    	if(mReload)
    	{
    		loadIndex = 1;
    		// For example, with pageIndex 3 and pageSize 30, a reload asks for 90 rows starting at
    		// page 1.
    		loadSize = pageIndex * pageSize;
    	}
    	else
    	{
    		loadIndex = pageIndex;
    		loadSize = pageSize;
    	}
        mTask = new GetThreadChatRoomTask(cateId, mProfile.getUserId(), keyWord, loadIndex, loadSize, this);
        mTask.setGetThreadChatRoomListener(mListener);
        mTask.execute();
    }
    
    private GetThreadChatRoomTask.OnGetThreadChatRoomListener		mListener = new GetThreadChatRoomTask.OnGetThreadChatRoomListener() {

		@Override
		public void onPreGetThreadChatRoom()
		{
			showDialogLoading();
		}

		@Override
		public void onGetThreadChatRoomSuccessfully(String response)
		{
			hideDialogLoading();
			if(mListView.isRefreshing())
				mListView.onRefreshComplete();
			System.out.println(response);
			// Page 1 and reloads replace the list; any later page is appended, so going from page
			// 1 to 2 adds up to 30 rows after the first 30.
			if(pageIndex == 1 || mReload)
				items.clear();
			try
			{
				JSONObject jso = new JSONObject(response);
				JSONArray jsa = jso.getJSONArray("model");
				for(int i=0; i<jsa.length(); i++)
				{
					// Each array element is turned back into JSON text and handed to
					// getClassFromJson to build one row.
					MyChatsItem item = DuyPreferenceManager.getClassFromJson(jsa.getJSONObject(i).toString(), MyChatsItem.class);
					items.add(item);
				}
				mAdapter.notifyDataSetChanged();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				// The adapter is still notified because the list may already have been cleared or
				// partly filled before the parse failed.
				mAdapter.notifyDataSetChanged();
			}
			
		}

		@Override
		public void onGetThreadChatRoomFailure(String error)
		{
			hideDialogLoading();
			// Undoes the increment from onPullUpToRefresh so the same page is asked for again next
			// time; page 1 is never lowered.
			if(!mReload && pageIndex > 1)
				pageIndex--;
			if(mListView.isRefreshing())
				mListView.onRefreshComplete();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Both extras are optional; without them cateId stays 0 and cateName stays empty.
		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{
			if(extras.containsKey("CateId"))
				cateId = extras.getInt("CateId");
			if(extras.containsKey("CateName"))
				cateName = extras.getString("CateName");
		}
		// initLayout must come first: it sets the views that hiddenButtonRight measures and
		// creates the adapter that the load reply notifies.
		initLayout();
		hiddenButtonRight();
		initLayoutMenu();
		loadData(mKeywork.getText().toString(), false);
	}

	private void initLayout()
	{
		setContentView(R.layout.activity_thread);
		
		mLayoutButtonRight = (LinearLayout)findViewById(R.id.ll_right_thread_activity);
		mLayoutArrowRight = (RelativeLayout)findViewById(R.id.rl_arrow_right_thread_activity);
		
		((TextView)findViewById(R.id.tv_title_thread_activity)).setText(cateName);
		findViewById(R.id.img_my_chats_thread_activity).setOnClickListener(this);
		findViewById(R.id.img_add_thread_activity).setOnClickListener(this);
		findViewById(R.id.img_search_thread_activity).setOnClickListener(this);
		findViewById(R.id.img_back_thread_activity).setOnClickListener(this);
		
		ImageView		showRightButton = (ImageView)findViewById(R.id.img_show_right_thread_activity);
		showRightButton.setOnClickListener(this);
		
		mKeywork = (EditText)findViewById(R.id.edt_search_thread_activity);
		
		mListView = (PullToRefreshListView)findViewById(R.id.ptrlv_my_chats_activity);
		// Only pulling from the bottom is enabled, so onPullUpToRefresh is the callback that loads
		// more rows.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// position is offset by one for the pull-to-refresh header
				MyChatsItem item = items.get(position-1);
				Intent in = new Intent(view.getContext(), ChatRoomActivity.class);
				in.putExtra("RoomId", item.getId());
				startActivity(in);
				
				// Resets the opened thread's status locally; onResume calls notifyDataSetChanged,
				// which redraws the row when the user comes back.
				if(item.getStatus() > 0)
					item.setStatus(0);
			}
		});
		mAdapter = new MyChatsAdapter(this, items);
		mListView.setAdapter(mAdapter);
		
		showRightButton.destroyDrawingCache();
	}
	
	private void hiddenButtonRight()
	{
		// Widths are zero until the first layout pass, so the offset is computed in a layout
		// listener, which removes itself so the panel is hidden only once.
		mLayoutButtonRight.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout()
			{
				// For example, a 200-pixel panel with a 40-pixel arrow is moved 160 pixels right,
				// leaving just the arrow on screen.
				float hiddenWdith = mLayoutButtonRight.getWidth() - mLayoutArrowRight.getWidth();
				mLayoutButtonRight.animate().setDuration(0).translationX(hiddenWdith);
				
				try
				{
					mLayoutButtonRight.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				catch (Exception e)
				{
					// If the newer removal call throws an exception, the older removal method is
					// used instead.
					mLayoutButtonRight.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
	}
	
	
	@Override
	public void onResume()
	{
		super.onResume();
		if(CLEAR_LOAD)
		{
			CLEAR_LOAD = false;
			pageIndex = 1;
			loadData(mKeywork.getText().toString(), false);
		}
		else
			mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		// Computed the same way as in hiddenButtonRight, from the current widths.
		float hiddenWdith = mLayoutButtonRight.getWidth() - mLayoutArrowRight.getWidth();
		switch (v.getId())
		{
			case R.id.img_back_thread_activity:
			{
				onBackPressed();
				break;
			}
			case R.id.img_show_right_thread_activity:
			{
				// Toggles the panel: slide it back to the hidden offset or to its full position,
				// over 300 ms.
				if(mShowButtonRight)
				{
					mShowButtonRight = false;
					mLayoutButtonRight.animate().setDuration(300).translationX(hiddenWdith);
				}
				else
				{
					mShowButtonRight = true;
					mLayoutButtonRight.animate().setDuration(300).translationX(0);
				}
				break;
			}
			case R.id.img_my_chats_thread_activity:
			{
				startActivity(new Intent(v.getContext(), MyChatsActivity.class));
				break;
			}
			case R.id.img_add_thread_activity:
			{
				Intent in = new Intent(v.getContext(), AddNewChatActivity.class);
				in.putExtra("CateId", cateId);
				in.putExtra("CateName", cateName);
				in.putExtra("action", "add");
				startActivity(in);
				break;
			}
			case R.id.img_search_thread_activity:
			{
				String keyword = mKeywork.getText().toString();
				if(keyword != null)
				{
					// Restarting at page 1 makes the reply replace the list with the search
					// results.
					pageIndex = 1;
					loadData(keyword, false);
				}
				break;
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// Advances to the next page before the request; a failed reply steps it back.
		pageIndex++;
		loadData(mKeywork.getText().toString(), false);
	}
}
