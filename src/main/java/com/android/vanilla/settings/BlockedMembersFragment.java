/*
 * Shows the signed-in user's blocked members in a grid and lets them be unblocked. Rows are
 * fetched in pages by GetSettingBlockMemberTask, parsed from the response's "model" array, and
 * appended to a list shared with BlockMemberAdapters. mPageIndex, mIsMoreData and mIsLoading are
 * shared between the fetch callback and onScroll. Together they decide whether reaching the bottom
 * of the grid requests another page. An unblock posts UpdateSettingBlockMemberTask and, on
 * success, resets this state and reloads from the first page.
 */
package com.android.vanilla.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.httpservice.get.GetSettingBlockMemberTask;
import com.android.vanilla.httpservice.post.UpdateSettingBlockMemberTask;
import com.vanilla.umbrella.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockedMembersFragment extends Fragment implements AbsListView.OnScrollListener{
	/**
	 * Rows requested per call. A reply with fewer rows than this ends paging.
	 */
	private static final int MAX_PAGESIZE = 100;
	/**
	 * With 0, the next page loads only once the last item is visible.
	 */
	private static final int AUTOLOAD_THRESHOLD = 0;

	private List<BlockMemberEntity> mBlockedMembers;
	BlockMemberAdapters mAdapters;

	private GridView mGridBlockMembers;

	/**
	 * Starts at 1. After a full page it becomes list size + 1, so it is 101 after the first 100
	 * rows.
	 */
	private int mPageIndex;
	private boolean mIsMoreData;
	/**
	 * Set before a request starts, so the many onScroll callbacks during one scroll send only one
	 * request.
	 */
	private boolean mIsLoading;

	private View mView;
	private ProgressDialog mDialog;

	private TextView txtNoBlockMembers;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_blocked_members_layout, container, false);

		// Runs after mView is inflated, because it looks up the toolbar views inside mView.
		initTopBar();

		// A fresh list is created for each view. It is handed to the adapter so both work on the
		// same instance.
		mBlockedMembers = new ArrayList<BlockMemberEntity>();

		mGridBlockMembers = (GridView) mView.findViewById(R.id.grid_block_members);
		txtNoBlockMembers = (TextView) mView.findViewById(R.id.txtNoBlockMembers);

		mAdapters = new BlockMemberAdapters(getActivity(), mBlockedMembers);
		mGridBlockMembers.setAdapter(mAdapters);
		// The dialog is built once per fragment instance. It is not cancelable, so the user waits
		// for each request to end.
		if (mDialog == null) {
			mDialog = new ProgressDialog(getActivity());
			mDialog.setMessage(getActivity().getResources().getString(R.string.fragment_favorite_dialog_getting_data));
			mDialog.setCancelable(false);
		}

		mGridBlockMembers.setOnScrollListener(this);

		initBlockMembers();
		getListBlockedMembers();
		return mView;
	}

	private void initTopBar() {
		View btnLeft = mView.findViewById(R.id.button_tool_bar_left);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		TextView titleTopBar = (TextView) mView.findViewById(R.id.tool_bar_title);
		titleTopBar.setText(R.string.fragment_block_member_title);

		RelativeLayout btnRight = (RelativeLayout) mView.findViewById(R.id.button_tool_bar_right);
		btnRight.setVisibility(View.GONE);
	}

	/**
	 * Clears the list and resets paging to page 1 with nothing loading. It runs before the first
	 * fetch and again after each successful unblock.
	 */
	public void initBlockMembers() {
		mPageIndex = 1;
		mIsMoreData = false;
		mIsLoading = false;

		mBlockedMembers.clear();
		mAdapters.notifyDataSetChanged();
	}

	private void getListBlockedMembers() {

		GetSettingBlockMemberTask task = new GetSettingBlockMemberTask(getUserId(), mPageIndex, MAX_PAGESIZE, getActivity().getApplicationContext());

		task.setGetSettingBlockMemberListener(new GetSettingBlockMemberTask.OnGetSettingBlockMemberListener() {
			@Override
			public void onPreGetSettingBlockMember() {
				mDialog.show();
			}

			@Override
			public void onGetSettingBlockMemberSuccessfully(String response) {
				Log.d("Block Member", "Success: " + response);
				// An empty response skips parsing but still dismisses the dialog below.
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jsonResponse = new JSONObject(response);
						// A missing "model" key throws JSONException. It is caught below and the
						// dialog is still dismissed.
						JSONArray jsonModels = jsonResponse.getJSONArray("model");
						if(jsonModels.length()>0){
							JSONObject jsonObj;
							if (jsonModels != null) {
								for (int i = 0; i < jsonModels.length(); i++) {
									jsonObj = jsonModels.getJSONObject(i);
									if (jsonObj != null) {
										mBlockedMembers.add(getBlockMember(jsonObj));
									}
								}
							}

							// Example: the first call has mPageIndex 1 and gets 100 rows, so 100 +
							// 1 - 1 = 100, more data is expected, and mPageIndex becomes 101. If
							// the next call adds 40 rows, 140 + 1 - 101 = 40, which is below 100,
							// so paging stops.
							if (mBlockedMembers.size() + 1 - mPageIndex < MAX_PAGESIZE) {
								mIsMoreData = false;
							} else {
								mIsMoreData = true;
								mPageIndex = mBlockedMembers.size() + 1;
							}

							mIsLoading = false;
							mAdapters.notifyDataSetChanged();
							txtNoBlockMembers.setVisibility(View.GONE);
							mGridBlockMembers.setVisibility(View.VISIBLE);
						}else{
							mIsMoreData = false;
							mIsLoading = false;
							// The empty message replaces the grid only when nothing has been
							// loaded. An empty later page leaves the grid showing.
							if (mBlockedMembers.isEmpty()) {
								txtNoBlockMembers.setVisibility(View.VISIBLE);
								mGridBlockMembers.setVisibility(View.GONE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				mDialog.dismiss();
			}

			@Override
			public void onGetSettingBlockMemberFailure(String response) {
				Log.d("Block Member", "Failure: " + response);
				// mIsMoreData is left unchanged, so scrolling to the end again retries the same
				// page.
				mIsLoading = false;
				mDialog.dismiss();
			}
		});
		task.execute();
	}

	/**
	 * A missing or mistyped key throws partway through, leaving later fields at their defaults.
	 * The entity is still returned and added. A status of 1 marks the member online, and a roleId
	 * of 2 marks them VIP.
	 */
	private BlockMemberEntity getBlockMember(JSONObject obj) {
		BlockMemberEntity blockMember = new BlockMemberEntity();
		try {
			blockMember.setGenderId(obj.getInt("genderId"));
			blockMember.setId(obj.getInt("userId"));
			blockMember.setName(obj.getString("fullName"));
			blockMember.setAge(obj.getInt("age"));
			blockMember.setAvatar_link(obj.getString("imageUrl"));
			blockMember.setOnline(obj.getInt("status") == 1 ? true : false);
			blockMember.setNumberOfPicture(obj.getInt("images"));

			blockMember.setVerify(obj.getBoolean("verify"));
			blockMember.setVip(obj.getInt("roleId") == 2 ? true : false);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return blockMember;
	}

	/**
	 * action is passed to the task unchanged. After success, the whole list is cleared and
	 * refetched from page 1, so the grid matches the server.
	 */
	public void unblockMember(int blockedUserId, int action) {
		UpdateSettingBlockMemberTask task = new UpdateSettingBlockMemberTask(getUserId(), blockedUserId, action);

		task.setOnUpdateSettingBlockMemberTaskListener(new UpdateSettingBlockMemberTask.onUpdateSettingBlockMemberTaskListener() {
			@Override
			public void onUpdateSettingBlockMemberTaskSuccess(String response) {
				mDialog.dismiss();
				Log.d("Block Member", "Success: " + response);
				initBlockMembers();
				getListBlockedMembers();
			}

			@Override
			public void onUpdateSettingBlockMemberTaskFailure(String response) {
				Log.d("Block Member", "Failure: " + response);
				mDialog.dismiss();

				// This needs the host to be a BasicActivity. With no connection, the screen is
				// closed and replaced by the no-internet screen.
				BasicActivity myActivity = ((BasicActivity) getActivity());
				if (!myActivity.isConnectingToInternet()) {
					myActivity.finish();
					myActivity.startActivityNoInternet();
				}
			}

			@Override
			public void onPreUpdateSettingBlockMemberTask() {
				mDialog.show();
			}
		});
		task.execute();
	}

	/**
	 * Reads the static profile on BasicActivity, which must be set before this fragment fetches or
	 * unblocks.
	 */
	private int getUserId() {
		return BasicActivity.mProfile.getUserId();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		if (!mIsLoading) {
			// Not on loading state
			if (mIsMoreData) {
				// Still has load more data
				if (totalItemCount + AUTOLOAD_THRESHOLD <= firstVisibleItem + visibleItemCount) {
					Log.d("Block Member", "Getting more data");

					mIsLoading = true;
					getListBlockedMembers();
				}
			}
		}
	}

	/**
	 * Left empty. It exists only because the scroll listener interface requires it, and loading is
	 * driven by onScroll.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
