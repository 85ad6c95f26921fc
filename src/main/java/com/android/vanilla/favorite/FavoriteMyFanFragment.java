/*
 * Shows the current user's fans in a paged grid. GetMyFanTask fetches each page, and the parsed
 * members are appended to a list that the adapter shares; a new page is requested when scrolling
 * reaches the end. mIsLoading, mIsMoreData and mPageIndex together decide whether another request
 * may start and where it begins. When there are no fans, a spotlight prompt may show instead; its
 * button asks for confirmation, posts a credit-paid spotlight request, and then either restarts
 * the favorite screen or offers credits when the server reports code 1005.
 */
package com.android.vanilla.favorite;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.Toast;

import com.android.vanilla.FreeCreditActivity;
import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.customlayout.EventDialog;
import com.android.vanilla.customlayout.MyCustomDialogQuestion;
import com.android.vanilla.httpservice.get.GetMyFanTask;
import com.android.vanilla.httpservice.post.UpdateFavoritePutMeHereTask;
import com.vanilla.umbrella.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity is expected to implement OnFavoriteScreenListener, because a successful page
 * load calls back into it.
 */
public class FavoriteMyFanFragment extends Fragment implements View.OnClickListener,
		AbsListView.OnScrollListener {

	private List<FavoriteMemberEntity> mMyFans;
	private GridView mGridFanMembers;
	private LinearLayout mNotHaveFanView;
	private Button mAddToSpotLight;
	private ProgressDialog mDialog;
	private FavoriteMyFanAdapter mAdapters;
	/**
	 * Set only in onScroll before a page request and cleared when the request succeeds or fails,
	 * so repeated scroll events cannot start overlapping fetches.
	 */
	private boolean mIsLoading;
	/**
	 * Becomes true only after a response that leaves the list looking like a full page was
	 * received, which is what lets onScroll ask for more.
	 */
	private boolean mIsMoreData;
	/**
	 * Starts at 1 and then becomes the list size plus one, so it works as a starting item offset
	 * rather than a page count: after 100 fans it is 101.
	 */
	private int mPageIndex;
	/**
	 * With 0, loading starts only once the last item is on screen.
	 */
	private static final int AUTOLOAD_THRESHOLD = 0;
	private static final int MAX_PAGESIZE = 100;
	private OnFavoriteScreenListener mCallback;
	private View mView;

	@Override
	public void onAttach(Activity activity) {
		try {
			// A failed cast is only logged, so mCallback stays unset.
			mCallback = (OnFavoriteScreenListener) activity;
		} catch (ClassCastException e) {
			Log.v("sontt", "ClassCastException" + e);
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
		// attachToRoot is false because the fragment returns the view and the framework attaches
		// it.
		mView = inflater.inflate(R.layout.fragment_favorite_my_fans_layout,
				container, false);
		intView();
		return mView;
	}

	private void intView() {
		// The adapter gets this same list instance, so members added later appear once
		// notifyDataSetChanged runs.
		mMyFans = new ArrayList<FavoriteMemberEntity>();
		mGridFanMembers = (GridView) mView.findViewById(R.id.grid_block_members);
		mNotHaveFanView = (LinearLayout) mView.findViewById(R.id.not_have_fan);
		mAddToSpotLight = (Button) mView.findViewById(R.id.add_to_spotlight);
		mAdapters = new FavoriteMyFanAdapter(getActivity(), mMyFans);
		mGridFanMembers.setAdapter(mAdapters);
		// The dialog is built once per fragment instance and reused if the view is recreated.
		if (mDialog == null) {
			mDialog = new ProgressDialog(getActivity());
			mDialog.setMessage(getActivity().getResources().getString(
					R.string.fragment_favorite_dialog_getting_data));
			mDialog.setCancelable(false);
		}
		mAddToSpotLight.setOnClickListener(this);
		mGridFanMembers.setOnScrollListener(this);
		// State is reset before the first request so it starts at page 1 on an empty list.
		initMyFans();
		getListMyFans();
	}

	/**
	 * Does not notify the adapter, so a cleared list is only redrawn on the next refreshScreen.
	 */
	public void initMyFans() {
		// Reset all data
		mPageIndex = 1;
		mIsMoreData = false;
		mIsLoading = false;
		mMyFans.clear();
	}

	/**
	 * Returns at once; results are applied later in the listener callbacks.
	 */
	public void getListMyFans() {
		GetMyFanTask myFavoriteTask = new GetMyFanTask(getUserId(), mPageIndex,
				MAX_PAGESIZE);
		myFavoriteTask
				.setGetFanListener(new GetMyFanTask.OnGetMyFanListener() {

					@Override
					public void onPreGetFans() {
					}

					@Override
					public void onGetFanSuccessfully(String result) {
						Log.d("Favorite Fans", "Success: " + result);
						// An empty response changes nothing: no list, paging or screen update.
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject jsonObj = new JSONObject(result);
								// getJSONArray throws if "model" is missing; the exception is
								// caught below, and members parsed before any error stay in the
								// list.
								JSONArray usersArray = jsonObj.getJSONArray("model");
								for (int i = 0; usersArray != null
										&& i < usersArray.length(); i++) {
									JSONObject userObject = usersArray.getJSONObject(i);
									if (userObject != null) {
										FavoriteMemberEntity myFan = getMyFans(userObject);
										mMyFans.add(myFan);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Log.d("Favorite Fans", "List size: "
									+ mMyFans.size() + " - Page Index: "
									+ mPageIndex);
							// The left side is how many members this page added. Trace: page one
							// gives 100, so 100 + 1 - 1 = 100, which is not below 100; more data
							// is assumed and the index becomes 101. Page two gives 40, so 140 + 1
							// - 101 = 40, and paging stops.
							if ((mMyFans.size() + 1 - mPageIndex) < MAX_PAGESIZE) {
								mIsMoreData = false;
							} else {
								mIsMoreData = true;
								mPageIndex = mMyFans.size() + 1;
							}
							// mIsLoading is cleared here and in onGetFanFailure, so onScroll can
							// request again.
							mIsLoading = false;
							refreshScreen();
							// The host is told after every successful page, not just the first.
							mCallback.onLoadFanGrid();
						}
					}

					@Override
					public void onGetFanFailure(String result) {
						Log.d("Favorite fans", "Failure: " + result);
						// mIsMoreData is left as it was, so a later scroll retries the same
						// offset.
						mIsLoading = false;
					}
				});
		myFavoriteTask.execute();
	}

	/**
	 * Parses a fan member from its JSON object.
	 * 
	 * @param object
	 * @return the parsed FavoriteMemberEntity
	 */
	private FavoriteMemberEntity getMyFans(JSONObject object) {
		// All fields share one try block, so a missing key stops parsing the rest and a partly
		// filled entity is still returned. A status of 1 means online and a roleId of 2 means VIP.
		FavoriteMemberEntity fanMember = new FavoriteMemberEntity();
		try {
			fanMember.setId(object.getInt("userId"));
			fanMember.setName(object.getString("fullName"));
			fanMember.setAge(object.getInt("age"));
			fanMember.setGenderId(object.getInt("genderId"));
			fanMember.setAvatar_link(object.getString("imageUrl"));
			fanMember.setOnline(object.getInt("status") == 1 ? true : false);
			fanMember.setNumberOfPicture(object.getInt("images"));
			fanMember.setVerify(object.getBoolean("verify"));
			fanMember.setVip(object.getInt("roleId") == 2 ? true : false);
			fanMember.setNew(object.getBoolean("isNew"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return fanMember;
	}

	/**
	 * method to refresh screen with the current fan list
	 */
	public void refreshScreen() {
		Log.d("Favorite Fans", "Refresh screen UI");
		// With no fans, the prompt shows only while FavoriteTopPanelFragment.PUT_ME_HERE is true;
		// otherwise both views are hidden.
		if (mMyFans.size() > 0) {
			mNotHaveFanView.setVisibility(View.GONE);
			mGridFanMembers.setVisibility(View.VISIBLE);
			mAdapters.notifyDataSetChanged();
		} else {
			if (FavoriteTopPanelFragment.PUT_ME_HERE) {
				mNotHaveFanView.setVisibility(View.VISIBLE);
			} else {
				mNotHaveFanView.setVisibility(View.GONE);
			}
			mGridFanMembers.setVisibility(View.GONE);
		}
	}

	/**
	 * method to get current userId
	 */
	public int getUserId() {
		return BasicActivity.mProfile.getUserId();
	}

	/**
	 * Charges the spotlight using the function id and credit amount in
	 * FavoriteTopPanelFragment.CREIDT, with the progress dialog shown for the duration of the
	 * request.
	 */
	public void updateFavoritePutMeHere() {
		UpdateFavoritePutMeHereTask updateFavoritePutMeHereTask = new UpdateFavoritePutMeHereTask(
				BasicActivity.mProfile.getUserId(),
				FavoriteTopPanelFragment.CREIDT.getFuncId(),
				FavoriteTopPanelFragment.CREIDT.getCredits());
		updateFavoritePutMeHereTask
				.setOnUpdateFavoritePutMeHereTaskListener(new UpdateFavoritePutMeHereTask.onUpdateFavoritePutMeHereTaskListener() {

					@Override
					public void onPreUpdateFavoritePutMeHereTask() {
						mDialog.show();
					}

					@Override
					public void onUpdateFavoritePutMeHereTaskSuccess(
							String result) {
						mDialog.dismiss();
						// Clearing the flag keeps the empty-list prompt hidden after the favorite
						// screen restarts; the user's credits are then downloaded again.
						FavoriteTopPanelFragment.PUT_ME_HERE = false;
						// Restart the favorite screen
						getActivity().finish();
						((BasicActivity) getActivity()).startFavoriteActivity();
						((BasicActivity) getActivity())
								.downloadDynamicCreditByUser();
					}

					@Override
					public void onUpdateFavoritePutMeHereTaskFailure(final String result) {
						String code, content;
						mDialog.dismiss();
						// Both start empty, so a response that cannot be parsed falls through
						// without showing any dialog.
						code = "";
						content = "";
						JSONObject msg;
						try {
							msg = new JSONObject(result).getJSONObject("msg");
							code = msg.getString("code");
							content = msg.getString("content");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// 1005: not enough credits
						if (code.equals("1005")) {
							// The server's message text becomes the dialog body, and onSubmit
							// opens FreeCreditActivity.
							final MyCustomDialogQuestion dlNoEnoughCredit = new MyCustomDialogQuestion(
									getActivity(), null, content, "OK","Buy Credits");
							dlNoEnoughCredit.setEvendialog(new EventDialog(){
								@Override
								public void onDismiss(int dimiss) {
								}

								@Override
								public void onSubmit(int confirm) {
									Intent i = new Intent(getActivity(), FreeCreditActivity.class);
									startActivity(i);
									dlNoEnoughCredit.dismiss();
								}

								@Override
								public void onCancel() {
									dlNoEnoughCredit.dismiss();
								}});
							dlNoEnoughCredit.show();
						}
					}
				});
		updateFavoritePutMeHereTask.execute();
	}

	@Override
	public void onClick(View v) {
		// Only the spotlight button is handled; clicks on other views are ignored.
		switch (v.getId()) {
		case R.id.add_to_spotlight:
			// The cost shown to the user is read from the same CREIDT object that
			// updateFavoritePutMeHere sends.
			final MyCustomDialogQuestion dlPutMeHere = new MyCustomDialogQuestion(
					v.getContext(), null,
					"Put me in spotlight now (cost: "+FavoriteTopPanelFragment.CREIDT.getCredits()+" credits)",  "Cancel",
					"OK");
			dlPutMeHere.setEvendialog(new EventDialog() {

				@Override
				public void onSubmit(int confirm) {

						updateFavoritePutMeHere();
						dlPutMeHere.dismiss();
					}
				
				@Override
				public void onDismiss(int dimiss) {

				}

				@Override
				public void onCancel() {
					dlPutMeHere.dismiss();
				}
			});
			dlPutMeHere.show();
			break;
		}
	}

	/**
	 * Sends the spotlight request with 0 for both the function id and the credits; success only
	 * shows a toast.
	 */
	private void addMeToSpotLight() {
		UpdateFavoritePutMeHereTask updateFavoritePutMeHereTask = new UpdateFavoritePutMeHereTask(
				getUserId(), 0, 0);
		updateFavoritePutMeHereTask
				.setOnUpdateFavoritePutMeHereTaskListener(new UpdateFavoritePutMeHereTask.onUpdateFavoritePutMeHereTaskListener() {

					@Override
					public void onPreUpdateFavoritePutMeHereTask() {
						mDialog.show();
					}

					@Override
					public void onUpdateFavoritePutMeHereTaskSuccess(
							String result) {
						Log.d("Update Favorite Put Me Here", "Success: "
								+ result);
						Toast toast = Toast
								.makeText(
										getActivity(),
										getActivity()
												.getString(
														R.string.fragment_put_me_here_complete_update_notification),
										Toast.LENGTH_SHORT);
						toast.show();
					}

					@Override
					public void onUpdateFavoritePutMeHereTaskFailure(
							String result) {
						Log.d("Update Favorite Put Me Here", "Failure: "
								+ result);
						mDialog.dismiss();
					}
				});
		updateFavoritePutMeHereTask.execute();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Trace: with 100 items, first visible 94 and 6 visible, 100 + 0 <= 100, so the next page
		// is requested.
		if (!mIsLoading) {
			if (mIsMoreData
					&& (totalItemCount + AUTOLOAD_THRESHOLD <= firstVisibleItem
							+ visibleItemCount)) {
				Log.d("Favorite Fans", "Getting more data");
				mIsLoading = true;
				getListMyFans();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Integer.parseInt throws NumberFormatException on non-numeric ids. Only the first member with
	 * a matching id is updated, and the grid is redrawn only when a match is found.
	 */
	public void refreshOnline(String userID, boolean func) {
		int mUserID = Integer.parseInt(userID);
		if (mMyFans != null && mMyFans.size() > 0) {
			for (int index = 0; index < mMyFans.size(); index++) {

				if (mUserID == mMyFans.get(index).getId()) {
					if (func) {
						mMyFans.get(index).setOnline(true);
					} else {
						mMyFans.get(index).setOnline(false);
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
