/*
 * Shows the friend requests fetched for the current user and lets them be accepted. On view
 * creation it notifies the host through OnFriendScreenListener, builds a ListView over
 * mRequestMembers with FriendRequestAdapter, and starts UpdateFriendRequestTask. The task's
 * success callback parses the JSON "model" array into FriendMemberEntity items, then calls
 * refreshScreen to switch between the list and the empty layout. updateAcceptRequest posts an
 * acceptance behind a progress dialog and, on success, clears the list and fetches it again. The
 * list, adapter and dialog are created in intView, so the public methods rely on onCreateView
 * having run first.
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
import com.android.vanilla.httpservice.post.UpdateFriendAcceptTask;
import com.android.vanilla.httpservice.post.UpdateFriendRequestTask;
import com.vanilla.umbrella.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendRequestFragment extends Fragment{
	
	private View mView;

	/**
	 * Host activity cast to the listener; if the cast fails the exception is swallowed and the
	 * field stays null.
	 */
	private OnFriendScreenListener mCallback;
	
	/**
	 * The adapter holds this same list instance, so it is changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private List<FriendMemberEntity> mRequestMembers;
	
	/**
	 * Created once per fragment instance and reused if the view is rebuilt; shown only around the
	 * accept call.
	 */
	private ProgressDialog mDialog;
	
	private ListView mListViewRequest;
	private LinearLayout mLayoutNoHave;
	
	private FriendRequestAdapter mAdapters;

	public void onAttach(Activity activity) {
		try {
			mCallback = (OnFriendScreenListener) activity;
		} catch (ClassCastException e) {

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
		mCallback.onLoadRequestList();
		// Set up the list and load the received requests
		intView();
		return mView;
	}
	
	private void intView(){
		final TextView text = (TextView) mView.findViewById(R.id.tv_empty_request_fragment);
		text.setText(R.string.fragment_request_friend_empty);
		
		mRequestMembers = new ArrayList<FriendMemberEntity>();
		
		
		mLayoutNoHave = (LinearLayout) mView.findViewById(R.id.layout_nohave_my_request_friend_fragment);
		mListViewRequest = (ListView) mView.findViewById(R.id.friend_request_listview);
		mAdapters = new FriendRequestAdapter(getActivity(), mRequestMembers);
		mListViewRequest.setAdapter(mAdapters);
		
		// The guard keeps a single dialog when onCreateView runs again for the same fragment
		// instance.
		if (mDialog == null) {
			mDialog = new ProgressDialog(getActivity());
			mDialog.setMessage(getActivity().getResources().getString(R.string.fragment_friend_dialog_getting_data));
			mDialog.setCancelable(false);
		}
		
		// Clearing first stops the asynchronous results from being appended to entries from an
		// earlier load.
		initFriendRequest();
		getListFriendRequest();
	}

	
	public void initFriendRequest(){
		mRequestMembers.clear();
		mAdapters.notifyDataSetChanged();
	}
	
	public void getListFriendRequest(){
		UpdateFriendRequestTask getRequestMember = new UpdateFriendRequestTask(getUserId());
		getRequestMember.setOnUpdateFriendRequestTaskListener(new UpdateFriendRequestTask.onUpdateFriendRequestTaskListener() {

			@Override
			public void onUpdateFriendRequestTaskSuccess(String result) {
				// A null or empty result skips parsing and leaves the list empty, so refreshScreen
				// shows the empty layout.
				if (!TextUtils.isEmpty(result)){
					try {
						JSONObject jsonObject = new JSONObject(result);
						// getJSONArray throws if "model" is absent or not an array; entries added
						// before any exception stay, and refreshScreen still runs.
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

			@Override
			public void onPreUpdateFriendRequestTask() {
			}

			@Override
			public void onUpdateFriendRequestTaskFailure(String error) {
				// Only a lost connection is acted on, closing the activity and opening the
				// no-internet screen; other failures leave the screen as it is. The cast assumes a
				// BasicActivity host.
				BasicActivity mActivity = (BasicActivity) getActivity();
				if (!mActivity.isConnectingToInternet()) {
					mActivity.finish();
					mActivity.startActivityNoInternet();
				}
			}
		});
		getRequestMember.execute();
	}
	
	/**
	 * Keys are read in order; the first missing or mistyped key throws and skips every later
	 * setter, but the partly filled entity is still returned and listed.
	 */
	private FriendMemberEntity getRequestMember(JSONObject obj) {
		FriendMemberEntity friendMember = new FriendMemberEntity();
		try {
			friendMember.setId(obj.getInt("userId"));
			friendMember.setName(obj.getString("fullName"));
			friendMember.setAge(obj.getInt("age"));
			friendMember.setGenderId(obj.getInt("genderId"));
			friendMember.setAvatar_link(obj.getString("imageUrl"));
			// status 1 gives online and any other value offline; likewise only roleId 2 marks VIP,
			// so roleId 1 gives false.
			friendMember.setOnline(obj.getInt("status") == 1 ? true : false);
			friendMember.setNumberOfPicture(obj.getInt("images"));
			friendMember.setVerify(obj.getBoolean("verify"));
			friendMember.setVip(obj.getInt("roleId") == 2 ? true : false);
			friendMember.setNew(obj.getBoolean("isNew"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return friendMember;
	}


	
	public void refreshScreen(){
		if (mRequestMembers.size() > 0) {
			mLayoutNoHave.setVisibility(View.GONE);
			mListViewRequest.setVisibility(View.VISIBLE);
			// The adapter is notified only when there are rows; with none, the list is simply
			// hidden.
			mAdapters.notifyDataSetChanged();
		} else {
			mLayoutNoHave.setVisibility(View.VISIBLE);
			mListViewRequest.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Needs mDialog from intView. The dialog shows in the pre-execute callback and is dismissed in
	 * both outcomes; on success the list is cleared and refetched so the accepted request drops
	 * out.
	 */
	public void updateAcceptRequest(int memberId, int requestId) {
		UpdateFriendAcceptTask mAcceptTask = new UpdateFriendAcceptTask(
				getUserId(), memberId,requestId);
		mAcceptTask.setOnUpdateFriendAcceptTaskListener(new UpdateFriendAcceptTask.onUpdateFriendAcceptTaskListener() {

			@Override
			public void onUpdateFriendAcceptTaskSuccess(String result) {
				mDialog.dismiss();
				Log.d("Friend Accept", "Success update");
				initFriendRequest();
				getListFriendRequest();
			}

			@Override
			public void onUpdateFriendAcceptTaskFailure(String error) {
				mDialog.dismiss();
				Log.d("Friend Accept", "Failure update");
			}

			@Override
			public void onPreUpdateFriendAcceptTask() {
				mDialog.show();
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
