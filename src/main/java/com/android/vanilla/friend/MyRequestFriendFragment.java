/*
 * Shows the friend requests the current user has sent and lets them be withdrawn. On view creation
 * it notifies the host, builds a ListView over mRequestMembers with MyRequestFriendAdapter, and
 * starts GetMyRequestFriendTask, whose success callback parses the JSON "model" array into
 * FriendMemberEntity items and calls refreshScreen. The adapter's cancel button calls
 * deleteRequestFriend, which posts PostDeleteRequestTask behind a progress dialog and on success
 * clears and reloads the list. It uses the same layout and view ids as FriendRequestFragment,
 * changing only the empty-state text.
 */
package com.android.vanilla.friend;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.httpservice.get.GetMyRequestFriendTask;
import com.android.vanilla.httpservice.post.PostDeleteRequestTask;
import com.vanilla.umbrella.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRequestFriendFragment extends Fragment{
	
	private View mView;
	
	/**
	 * Host activity as listener; stays null if the activity does not implement it, since the cast
	 * failure is only logged.
	 */
	private OnFriendScreenListener mCallback;
	
	/**
	 * Shared by reference with the adapter, so it is always cleared and appended in place.
	 */
	private List<FriendMemberEntity> mRequestMembers;
	
	private ProgressDialog mDialog;
	
	private MyRequestFriendAdapter mAdapters;
	
	private ListView mListViewRequest;
	private LinearLayout mLayoutNoHave;

	public void onAttach(Activity activity) {
		try {
			mCallback = (OnFriendScreenListener) activity;
		} catch (ClassCastException e) {
			Log.v("devlog", "ClassCastException"+e);
		}
		super.onAttach(activity);
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_friend_request_layout, container, false);
		// Notifies the host here; getListMyRequestFriend also sends onLoadMyRequestList, so
		// creating the view triggers both callbacks.
		mCallback.onLoadRequestList();
		// Set up the list and load the sent requests
		intView();
		return mView;
	}
	
	private void intView(){
		final TextView text = (TextView) mView.findViewById(R.id.tv_empty_request_fragment);
		text.setText(R.string.fragment_my_request_friend_empty);
		
		mRequestMembers = new ArrayList<FriendMemberEntity>();
		
		mLayoutNoHave = (LinearLayout) mView.findViewById(R.id.layout_nohave_my_request_friend_fragment);
		mListViewRequest = (ListView) mView.findViewById(R.id.friend_request_listview);
		mAdapters = new MyRequestFriendAdapter(getActivity(), mRequestMembers);
		mListViewRequest.setAdapter(mAdapters);
		
		// Created once per fragment instance and reused if the view is rebuilt;
		// deleteRequestFriend depends on it.
		if (mDialog == null) {
			mDialog = new ProgressDialog(getActivity());
			mDialog.setMessage(getActivity().getResources().getString(R.string.fragment_friend_dialog_getting_data));
			mDialog.setCancelable(false);
		}
		
		// Clearing first stops the asynchronous results from being appended to entries from an
		// earlier load.
		initFriendRequest();
		getListMyRequestFriend();
	}
	
	public void initFriendRequest(){
		mRequestMembers.clear();
		mAdapters.notifyDataSetChanged();
	}
	
	public void getListMyRequestFriend(){
		// Runs on every fetch, including the reload after a deletion.
		mCallback.onLoadMyRequestList();
		GetMyRequestFriendTask mTask = new GetMyRequestFriendTask(getUserId(), getActivity());
		
		mTask.setGetMyRequestFriendListener(new GetMyRequestFriendTask.OnGetMyRequestFriendListener() {
			
			@Override
			public void onPreGetMyRequestFriend() {
				
			}
			
			@Override
			public void onGetMyRequestFriendSuccessfully(String result) {
				// A null or empty result skips parsing and leaves the list empty, so the empty
				// layout is shown.
				if (!TextUtils.isEmpty(result)){
					try {
						JSONObject jsonObject = new JSONObject(result);
						// A missing "model" key or a bad element throws; entries parsed before it
						// stay in the list and refreshScreen still runs.
						JSONArray mJSONArray = jsonObject.getJSONArray("model");
						for (int i = 0; mJSONArray != null && i < mJSONArray.length(); i++){
							JSONObject obj = mJSONArray.getJSONObject(i);
							if (obj != null){
								mRequestMembers.add(getRequestMember(obj));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				refreshScreen();
			}
			
			// Failures change nothing here; refreshScreen is not called.
			@Override
			public void onGetMyRequestFriendFailure(String error) {
				
			}
		});
		mTask.execute();
	} 
	
	/**
	 * Same mapping as for received requests minus the "isNew" flag; the first missing key skips
	 * the remaining setters but the entity is still returned. For example status 1 gives online
	 * and roleId 2 gives VIP; any other value gives false.
	 */
	private FriendMemberEntity getRequestMember(JSONObject obj) {
		FriendMemberEntity friendMember = new FriendMemberEntity();
		try {
			friendMember.setId(obj.getInt("userId"));
			friendMember.setName(obj.getString("fullName"));
			friendMember.setAge(obj.getInt("age"));
			friendMember.setGenderId(obj.getInt("genderId"));
			friendMember.setAvatar_link(obj.getString("imageUrl"));
			friendMember.setOnline(obj.getInt("status") == 1 ? true : false);
			friendMember.setNumberOfPicture(obj.getInt("images"));
			friendMember.setVerify(obj.getBoolean("verify"));
			friendMember.setVip(obj.getInt("roleId") == 2 ? true : false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return friendMember;
	}
	
	/**
	 * Toggles between the list and the empty layout; the adapter is notified only when there are
	 * rows.
	 */
	public void refreshScreen(){
		if (mRequestMembers.size() > 0) {
			mLayoutNoHave.setVisibility(View.GONE);
			mListViewRequest.setVisibility(View.VISIBLE);
			mAdapters.notifyDataSetChanged();
		} else {
			mLayoutNoHave.setVisibility(View.VISIBLE);
			mListViewRequest.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Called from the adapter with the member's user id. The dialog shows before the post and is
	 * dismissed in both outcomes; on success the list is cleared and fetched again.
	 */
	public void deleteRequestFriend(int requestId){
		PostDeleteRequestTask mAcceptTask = new PostDeleteRequestTask(getUserId(), requestId);
		mAcceptTask.setOnPostDeleteRequestTaskListener(new PostDeleteRequestTask.onPostDeleteRequestTaskListener() {
			@Override
			public void onPrePostDeleteRequestTask() {
				mDialog.show();
			}
			
			@Override
			public void onPostDeleteRequestTaskSuccess(String result) {
				mDialog.dismiss();
				Log.d("Friend Accept", "Success update");
				initFriendRequest();
				getListMyRequestFriend();
			}
			
			@Override
			public void onPostDeleteRequestTaskFailure(String error) {
				mDialog.dismiss();
				// Only a lost connection is acted on, closing the activity and opening the
				// no-internet screen; the cast assumes a BasicActivity host.
				BasicActivity mActivity = (BasicActivity) getActivity();
				if (!mActivity.isConnectingToInternet()) {
					mActivity.finish();
					mActivity.startActivityNoInternet();
				}
			}
		});
		mAcceptTask.execute();
	}
	
	/**
	 * Reads the static profile on BasicActivity, which must be set before any task is built.
	 */
	public int getUserId() {
		return BasicActivity.mProfile.getUserId();
	}

}
