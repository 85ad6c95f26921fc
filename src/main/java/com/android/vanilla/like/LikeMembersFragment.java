/*
 * Shows, in a grid, the members that GetLikeMeTask returns for the current user, loading them in
 * batches of up to 100 as the user scrolls to the end. intView builds the views, resets paging
 * through initLikeMember and starts the first getListLikeMembers. Each load, whether it succeeds
 * or fails, notifies the host's OnLikeScreenListener. mPageIndex, mIsMoreData and mIsLoading are
 * shared between the load callbacks and onScroll, which starts the next load only when no load is
 * pending and the last batch was full. A button asks the user to confirm paying credits and then
 * sends UpdateFavoritePutMeHereTask, and refreshOnline updates one member's online flag from
 * outside.
 */
package com.android.vanilla.like;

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

import com.android.vanilla.FreeCreditActivity;
import com.android.vanilla.ProfileActivity;
import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.customlayout.EventDialog;
import com.android.vanilla.customlayout.MyCustomDialogQuestion;
import com.android.vanilla.favorite.FavoriteTopPanelFragment;
import com.android.vanilla.httpservice.get.GetLikeMeTask;
import com.android.vanilla.httpservice.post.UpdateFavoritePutMeHereTask;
import com.vanilla.umbrella.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeMembersFragment extends Fragment implements View.OnClickListener,
		AbsListView.OnScrollListener {

	/**
	 * Batch size sent to the server; a batch must also reach this size before another load is
	 * allowed.
	 */
	private static final int MAX_PAGESIZE = 100;
	/**
	 * Added to the item count in onScroll; at zero a load starts only once the last item is
	 * visible.
	 */
	private static final int AUTOLOAD_THRESHOLD = 0;

	private GridView mGridLikeMembers;
	private List<LikeMemberEntity> mLikeMembers;
	private LikeMemberAdapter mAdapters;
	private Button mAddPhoto;
	private LinearLayout mNotHaveLikeView;
	/**
	 * One-based position of the next member to fetch rather than a page number; after each full
	 * batch it is set to the list size plus one.
	 */
	private int mPageIndex;
	private ProgressDialog mDialog;

	/**
	 * Set by onScroll before a load and cleared by the load callbacks, so a second load cannot
	 * start while one is pending.
	 */
	private boolean mIsLoading;
	/**
	 * True only after a batch filled MAX_PAGESIZE; while it is false, onScroll loads nothing.
	 */
	private boolean mIsMoreData;
	private OnLikeScreenListener mCallback;

	@Override
	public void onAttach(Activity activity) {
		try {
			// The host activity is expected to implement OnLikeScreenListener; if it doesn't, the
			// exception is printed and mCallback stays null.
			mCallback = (OnLikeScreenListener) activity;

		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		super.onAttach(activity);
	}

	private View mView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_like_grid_layout, container,
				false);
		intView();

		return mView;
	}

	private void intView() {
		// The list is created here and shared by reference with the adapter, so later add and
		// clear calls appear after notifyDataSetChanged.
		mLikeMembers = new ArrayList<LikeMemberEntity>();
		mGridLikeMembers = (GridView) mView.findViewById(R.id.grid_like);
		mNotHaveLikeView = (LinearLayout) mView.findViewById(R.id.not_have_like);
		mAddPhoto = (Button) mView.findViewById(R.id.add_photo);
		mAdapters = new LikeMemberAdapter(getActivity(), mLikeMembers);
		mGridLikeMembers.setAdapter(mAdapters);

		// The progress dialog is built once and reused by updateFavoritePutMeHere.
		if (mDialog == null) {
			mDialog = new ProgressDialog(getActivity());
			mDialog.setMessage(getActivity().getResources().getString(
					R.string.fragment_like_dialog_getting_data));
			mDialog.setCancelable(false);
		}

		mAddPhoto.setOnClickListener(this);
		mGridLikeMembers.setOnScrollListener(this);
		// Paging must be reset before the first request, because getListLikeMembers reads
		// mPageIndex.
		initLikeMember();
		getListLikeMembers();
	}

	/*
	 * Description: Resets the paging state and clears the member list
	 */
	public void initLikeMember() {
		mPageIndex = 1;
		mIsMoreData = false;
		mIsLoading = false;
		mLikeMembers.clear();
	}

	/**
	 * Starts an asynchronous fetch of up to MAX_PAGESIZE members from mPageIndex; the listener
	 * appends the parsed members to mLikeMembers, updates the paging flags, redraws and notifies
	 * the host.
	 */
	public void getListLikeMembers() {
		GetLikeMeTask task = new GetLikeMeTask(getUserId(), mPageIndex,
				MAX_PAGESIZE, getActivity().getApplicationContext());
		task.setGetLikeMeListener(new GetLikeMeTask.OnGetLikeMeListener() {

			@Override
			public void onGetLikeMeSuccessfully(String result) {
				Log.d("Like Members", "Success: " + result);
				if (!TextUtils.isEmpty(result)) {
					try {

						JSONObject jsonObject = new JSONObject(result);
						JSONArray jsonArray = jsonObject.getJSONArray("model");
						// A JSONException ends the loop, but members added before it stay in the
						// list.
						for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							if (object != null) {
								mLikeMembers.add(getLikeMember(object));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// The size of this batch equals the list size plus one minus mPageIndex.
					// Example: starting at index 101 with 100 members already held, a batch of 100
					// gives 200+1-101 = 100, so more data is assumed and mPageIndex becomes 201; a
					// batch of 40 gives 40, which ends paging.
					if (mLikeMembers.size() + 1 - mPageIndex < MAX_PAGESIZE) {
						mIsMoreData = false;
					} else {
						mIsMoreData = true;
						mPageIndex = mLikeMembers.size() + 1;
					}
					mIsLoading = false;
				}

				// Runs even for an empty result, so the empty-state view can appear before
				// anything was loaded.
				refreshScreen();
				mCallback.onLoadLikeGrid();
			}

			@Override
			public void onGetLikeMeFailure(String result) {
				Log.d("Like Memebers", "Failure: " + result);
				// The host is notified on failure too. The list is left unchanged, and the next
				// scroll to the end may load again.
				mIsLoading = false;
				mCallback.onLoadLikeGrid();
			}

			@Override
			public void onPreGetLikeMe() {

			}
		});
		task.execute();
	}

	/*
	 * Description: Builds a like member from a JSON object
	 */
	private LikeMemberEntity getLikeMember(JSONObject obj) {

		// Fields are read in order, and a missing or mistyped key stops at that field; later
		// fields keep their defaults and the partly filled entity is still returned.
		LikeMemberEntity likeMemberEntity = new LikeMemberEntity();
		try {
			likeMemberEntity.setId(obj.getInt("userId"));
			likeMemberEntity.setName(obj.getString("fullName"));
			likeMemberEntity.setAge(obj.getInt("age"));
			likeMemberEntity.setGenderId(obj.getInt("genderId"));

			likeMemberEntity.setAvatar_link(obj.getString("imageUrl"));
			// Only status 1 sets online, and only roleId 2 sets VIP.
			likeMemberEntity.setOnline(obj.getInt("status") == 1 ? true : false);
			likeMemberEntity.setNumberOfPicture(obj.getInt("images"));
			likeMemberEntity.setVerify(obj.getBoolean("verify"));
			likeMemberEntity.setVip(obj.getInt("roleId") == 2 ? true : false);
			likeMemberEntity.setNew(obj.getBoolean("isNew"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return likeMemberEntity;
	}

	public void refreshScreen() {
		Log.d("Like Members", "Refresh screen UI");
		if (mLikeMembers.size() > 0) {
			mNotHaveLikeView.setVisibility(View.GONE);
			mGridLikeMembers.setVisibility(View.VISIBLE);
			mAdapters.notifyDataSetChanged();
		} else {
			// With no members, the empty-state view shows only while
			// FavoriteTopPanelFragment.PUT_ME_HERE is true; the grid is hidden either way.
			if (FavoriteTopPanelFragment.PUT_ME_HERE)
				mNotHaveLikeView.setVisibility(View.VISIBLE);
			else
				mNotHaveLikeView.setVisibility(View.GONE);
			mGridLikeMembers.setVisibility(View.GONE);
		}

	}

	/*
	 * Description: Get id of current user
	 */
	public int getUserId() {
		return BasicActivity.mProfile.getUserId();
	}

	/**
	 * Charges for the feature using the function id and credit cost held in
	 * FavoriteTopPanelFragment.CREIDT; the shared progress dialog is shown before the request and
	 * dismissed on either outcome.
	 */
	public void updateFavoritePutMeHere() {

		UpdateFavoritePutMeHereTask task = new UpdateFavoritePutMeHereTask(
				BasicActivity.mProfile.getUserId(),
				FavoriteTopPanelFragment.CREIDT.getFuncId(),
				FavoriteTopPanelFragment.CREIDT.getCredits());
		task.setOnUpdateFavoritePutMeHereTaskListener(new UpdateFavoritePutMeHereTask.onUpdateFavoritePutMeHereTaskListener() {

			@Override
			public void onUpdateFavoritePutMeHereTaskSuccess(String response) {
				mDialog.dismiss();
				// On success the flag is cleared, and the host activity is finished and asked to
				// start the like screen again and reload the user's credits.
				FavoriteTopPanelFragment.PUT_ME_HERE = false;
				getActivity().finish();
				((BasicActivity) getActivity()).startLikeActivity();
				((BasicActivity) getActivity()).downloadDynamicCreditByUser();

			}

			@Override
			public void onUpdateFavoritePutMeHereTaskFailure(String response) {
				mDialog.dismiss();
				// code starts empty, so an unparsable response matches no code and shows nothing.
				String code = "";
				String content;
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONObject msg = jsonObject.getJSONObject("msg");
					code = msg.getString("code");
					content = msg.getString("content");
				} catch (JSONException e) {
					e.printStackTrace();
					content = "";
				}

				// Only server code "1005" gets a dialog, and its submit action opens
				// FreeCreditActivity; any other failure shows nothing.
				if (code.equals("1005")) {
					final MyCustomDialogQuestion dlNoEnoughCredit = new MyCustomDialogQuestion(
							getActivity(), null,
							content, "OK",
							"Buy Credits");
					dlNoEnoughCredit
							.setEvendialog(new EventDialog() {

								@Override
								public void onSubmit(int id) {
									Intent intent = new Intent(
											getActivity(),
											FreeCreditActivity.class);
									startActivity(intent);
									dlNoEnoughCredit
											.dismiss();

								}

								@Override
								public void onDismiss(int id) {

								}

								@Override
								public void onCancel() {
									dlNoEnoughCredit
											.dismiss();
								}
							});
					dlNoEnoughCredit.show();
				}

			}

			@Override
			public void onPreUpdateFavoritePutMeHereTask() {
				mDialog.show();

			}
		});
		task.execute();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.add_photo) {

			// The confirmation text shows the cost from CREIDT, and only the submit action sends
			// the update.
			MyCustomDialogQuestion myCustomDialog = new MyCustomDialogQuestion(
					v.getContext(), null, "Put me in spotlight now (cost: "
							+ FavoriteTopPanelFragment.CREIDT.getCredits()
							+ " credits)", "Cancel", "OK");
			final MyCustomDialogQuestion dlPutMeHere = myCustomDialog;
			myCustomDialog.setEvendialog(new EventDialog() {

				@Override
				public void onSubmit(int id) {
					updateFavoritePutMeHere();
					dlPutMeHere.dismiss();

				}

				@Override
				public void onDismiss(int id) {

				}

				@Override
				public void onCancel() {
					dlPutMeHere.dismiss();

				}
			});
			myCustomDialog.show();

		}

	}

	private void openAddPhoto() {
		Intent startProfileActivityIntent = new Intent(getActivity(),
				ProfileActivity.class);
		startActivity(startProfileActivityIntent);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Example: with 100 items, first visible 92 and 8 visible, 100 <= 100 holds, so the next
		// batch is requested; mIsLoading is set before the call, so further scroll events wait for
		// the callback.
		if (!mIsLoading && mIsMoreData) {
			if (totalItemCount + AUTOLOAD_THRESHOLD <= firstVisibleItem
					+ visibleItemCount) {
				Log.d("Like Members", "Getting more data");
				mIsLoading = true;
				getListLikeMembers();
			}
		}

	}

	public void refreshOnline(String memberId,boolean isOnline) {
		// Integer.parseInt throws NumberFormatException for a non-numeric id.
		int memberIdInt=Integer.parseInt(memberId);

		if (mLikeMembers != null && mLikeMembers.size() > 0) {
			// Only the first member with a matching id is updated, and then the loop stops.
			for (int i = 0; i < mLikeMembers.size(); i++) {
				if (memberIdInt==mLikeMembers.get(i).getId()) {
					
					if(isOnline){
						mLikeMembers.get(i).setOnline(true);
					}else{
						mLikeMembers.get(i).setOnline(false);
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
