/*
 * Shows the signed-in user's favourite members in a paged grid, or an empty-state view with a
 * find-people button when there are none. Each page comes from GetFavoriteMemberTask, is parsed
 * from the "model" JSON array into FavoriteMemberEntity objects and appended to one list shared
 * with the adapter; scrolling to the end requests the next page while more data is expected.
 * Removal goes through a confirmation dialog and UpdateFavoriteTask, after which the list is reset
 * and reloaded from the start. The host activity is told through OnFavoriteScreenListener when a
 * page has loaded and when the user asks to find people.
 */
package com.android.vanilla.favorite;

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
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.customlayout.EventDialog;
import com.android.vanilla.customlayout.MyCustomDialogQuestion;
import com.android.vanilla.httpservice.get.GetFavoriteMemberTask;
import com.android.vanilla.httpservice.post.UpdateFavoriteTask;
import com.vanilla.umbrella.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteMembersFragment extends Fragment implements
		View.OnClickListener, AbsListView.OnScrollListener {

	private LinearLayout mNotHaveFavoriteView;
	private Button mFindPeople;
	private GridView mGridFavMembers;
	private FavoriteMemberAdapter mAdapters;
	private List<FavoriteMemberEntity> mFavoriteMembers;
	private View mView;
	/**
	 * Keeps onScroll from starting a second request while one is running; cleared on success or
	 * failure.
	 */
	private boolean mIsLoading = false;
	/**
	 * True only when the last response filled a whole page.
	 */
	private boolean mIsMoreData = false;
	/**
	 * 1-based position of the next item to request rather than a page number; after each full page
	 * it becomes the list size plus one.
	 */
	private int mPageIndex = 1;
	private ProgressDialog mDialog;
	private OnFavoriteScreenListener mCallback;
	private static final int AUTOLOAD_THRESHOLD = 0;
	private static final int MAX_PAGESIZE = 100;
	
	public FavoriteMembersFragment() {

	}

	@Override
	public void onAttach(Activity activity) {
		try {
			// If the activity does not implement the listener, the error is only logged and
			// mCallback stays null.
			mCallback = (OnFavoriteScreenListener) activity;

		} catch (ClassCastException e) {
			Log.v("dev_user", "ClassCastException" + e);
		}
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// intView looks up every child view from mView, so it must be assigned first.
		mView = inflater.inflate(R.layout.fragment_favorite_grid_layout, container, false);
		intView();
		return mView;
	}
	private void intView() {
		mFavoriteMembers = new ArrayList<FavoriteMemberEntity>();
		mGridFavMembers = (GridView) mView.findViewById(R.id.grid_block_members);
		mNotHaveFavoriteView = (LinearLayout) mView.findViewById(R.id.not_have_fan);
		mFindPeople = (Button) mView.findViewById(R.id.find_people);
		mAdapters = new FavoriteMemberAdapter(getActivity(), mFavoriteMembers);
		mGridFavMembers.setAdapter(mAdapters);
		
		if (mDialog == null) {
			mDialog = new ProgressDialog(getActivity());
			mDialog.setMessage(getActivity().getResources().getString(R.string.fragment_favorite_dialog_getting_data));
			mDialog.setCancelable(false);
		}
		
		mFindPeople.setOnClickListener(this);
		mGridFavMembers.setOnScrollListener(this);
		// Paging restarts from the first item with an empty list before the first request.
		initFavoriteMembers();
		getListFavoriteMembers();
	}
	
	/**
	 * Must run before getListFavoriteMembers when reloading, since requests continue from
	 * mPageIndex and results are appended to the existing list.
	 */
	public void initFavoriteMembers() {
		mPageIndex = 1;
		mIsMoreData = false;
		mIsLoading = false;
		mFavoriteMembers.clear();
		mAdapters.notifyDataSetChanged();
	}
	
	public void getListFavoriteMembers() {
		GetFavoriteMemberTask mTask = new GetFavoriteMemberTask(getUserId(), mPageIndex, MAX_PAGESIZE, getActivity().getApplicationContext());
		mTask.setGetFavoriteMemberListener(new GetFavoriteMemberTask.OnGetFavoriteMemberMemberListener() {
			
			@Override
			public void onPreGetFavoriteMember() {
			}
			
			@Override
			public void onGetFavoriteMemberSuccessfully(String response) {
				Log.d("Favorite Members", "Success: " + response);
				
				// An empty response or malformed JSON adds nothing, yet the paging check and
				// screen refresh below still run.
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jSuccess = new JSONObject(response);
						JSONArray jData = jSuccess.getJSONArray("model");
						if (jData != null) {
							for (int i = 0; i < jData.length(); i++) {
								JSONObject jMember = jData.getJSONObject(i);
								if (jMember != null) {
									mFavoriteMembers.add(getFavoriteMember(jMember));
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Log.d("Favorite Member", "List size: " + mFavoriteMembers.size() + " - Page Index: " + mPageIndex);
				// Counts items added by this response: starting at 1 with 100 returned gives 100 +
				// 1 - 1 = 100, so more is expected and the next request starts at 101; a following
				// 40 gives 140 + 1 - 101 = 40 < 100 and paging stops.
				if ((mFavoriteMembers.size() + 1 - mPageIndex) < MAX_PAGESIZE) {
					mIsMoreData = false;
				} else {
					mIsMoreData = true;
					mPageIndex = mFavoriteMembers.size() + 1;
				}
				
				mIsLoading = false;
				refreshScreen();
				mCallback.onLoadFavoriteGrid();
			}
			
			@Override
			public void onGetFavoriteMemberFailure(String response) {
				Log.d("Favorite Members", "Failure: " + response);
				// Page index and more-data flag are left as they were, so the next scroll to the
				// end retries the same request.
				mIsLoading = false;
			}
		});
		
		mTask.execute();
	}
	
	/**
	 * A JSONException stops at the failing key; the member is still returned with the fields read
	 * so far and defaults for the rest.
	 */
	private FavoriteMemberEntity getFavoriteMember(JSONObject jMember) {
		FavoriteMemberEntity member = new FavoriteMemberEntity();
		try {
			member.setId(jMember.getInt("userId"));
			member.setName(jMember.getString("fullName"));
			member.setAge(jMember.getInt("age"));
			member.setGenderId(jMember.getInt("genderId"));
			member.setAvatar_link(jMember.getString("imageUrl"));
			// status 1 means online and roleId 2 means VIP.
			member.setOnline(jMember.getInt("status") == 1 ? true : false);
			member.setNumberOfPicture(jMember.getInt("images"));
			member.setVerify(jMember.getBoolean("verify"));
			member.setVip(jMember.getInt("roleId") == 2 ? true : false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return member;
	}
	
	public void refreshScreen() {
		Log.d("Favorite Members", "Refresh screen UI");
		// An empty list swaps in the empty-state view and hides the grid instead of notifying the
		// adapter.
		if (mFavoriteMembers.size() > 0) {
			mNotHaveFavoriteView.setVisibility(View.GONE);
			mGridFavMembers.setVisibility(View.VISIBLE);
			mAdapters.notifyDataSetChanged();
		} else {
			mNotHaveFavoriteView.setVisibility(View.VISIBLE);
			mGridFavMembers.setVisibility(View.GONE);
		}
	}
	
	/**
	 * position must index the current list, since the dialog reads the member's name from it;
	 * allow is forwarded unchanged to the update task.
	 */
	public void removeFavoriteMember(final int userFriendId, final int allow, final int position) {
		final FavoriteMemberEntity removeMember = mFavoriteMembers.get(position);
		final MyCustomDialogQuestion dqRemove = new MyCustomDialogQuestion(getActivity(), null, "Do you want to delete " + removeMember.getName() + " from your list of favourite profiles?", "Cancel", "Delete");
		dqRemove.setEvendialog(new EventDialog() {
			
			@Override
			public void onSubmit(int position) {
				dqRemove.dismiss();
				UpdateFavoriteTask mTask = new UpdateFavoriteTask(getUserId(), userFriendId, allow);
				mTask.setOnUpdateFavoriteTaskListener(new UpdateFavoriteTask.onUpdateFavoriteTaskListener() {
					
					@Override
					public void onUpdateFavoriteTaskSuccess(String response) {
						Log.d("Update Favorite", "Success: " + response);
						// Reinit List Members
						initFavoriteMembers();
						// Reload List Members
						getListFavoriteMembers();
					}
					
					@Override
					public void onUpdateFavoriteTaskFailure(String response) {
						Log.d("Update Favorite", "Failure: " + response);
						BasicActivity mActivity = (BasicActivity) getActivity();
						// Only a failure with no connection leaves the screen, finishing the
						// activity and opening the no-internet screen; other failures are just
						// logged.
						if (!mActivity.isConnectingToInternet()) {
							mActivity.finish();
							mActivity.startActivityNoInternet();
						}
					}
					
					@Override
					public void onPreUpdateFavoriteTask() {
					}
				});
				mTask.execute();
			}
			
			@Override
			public void onDismiss(int position) {
			}
			
			@Override
			public void onCancel() {
				dqRemove.dismiss();
			}
		});
		dqRemove.show();
	}
	
	public int getUserId() {
		// Reads the static profile on BasicActivity, which must be loaded before any request is
		// built.
		return BasicActivity.mProfile.getUserId();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_people:
			mCallback.onOpenResultSearchScreen();
			break;

		default:
			break;
		}

	}
	
	private void openSearchScreen() {
		mCallback.onOpenSearchScreen();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires once the last item is visible: 30 items with the first visible at 21 and 9 shown
		// gives 30 <= 30. Setting mIsLoading first keeps further scroll events from starting
		// duplicate requests.
		if(!mIsLoading && mIsMoreData && (totalItemCount + 0) <= (firstVisibleItem + visibleItemCount) ) {
			Log.d("Favorite Member", "Getting more data");
            mIsLoading = true;
            getListFavoriteMembers();
        }
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}
	
	public void refreshOnline(String userId, boolean b) {
		// A userId that is not a decimal integer throws NumberFormatException here.
		int id = Integer.parseInt(userId);
		if (mFavoriteMembers != null && mFavoriteMembers.size() > 0) {
			for (int i = 0; i < mFavoriteMembers.size(); i++) {
				// Updates only the first matching member and notifies the adapter only when one is
				// found.
				if (id == mFavoriteMembers.get(i).getId()) {
					if (b) {
						mFavoriteMembers.get(i).setOnline(true);
					} else {
						mFavoriteMembers.get(i).setOnline(false);
					}
					if (mAdapters != null) {
						mAdapters.notifyDataSetChanged();
					}
					break;
				}
			}
		}
	}
	
}
