/*
 * Shows a horizontal strip of members that GetFavoritePutMeHereTask returns for the user's current
 * location, with a button that sends UpdateFavoritePutMeHereTask. initView sets up the list and
 * the dialog, resets paging through initPutMeHere and asks Util.getLocation for a position; its
 * success callback stores the coordinates and makes the first request. onScrollStateChanged
 * requests further batches of up to 100 when the last item is visible, guarded by mIsLoading and
 * mIsMoreData as in the like grid. Tapping a member opens that member's profile through the host
 * BasicActivity.
 */
package com.android.vanilla.like;

import android.app.ProgressDialog;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.httpservice.get.GetFavoritePutMeHereTask;
import com.android.vanilla.httpservice.post.UpdateFavoritePutMeHereTask;
import com.google.android.gms.location.LocationRequest;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.vanilla.umbrella.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import umi.Util;

public class LikeTopPanelFragment extends Fragment implements View.OnClickListener,
		HorizontalListView.OnScrollStateChangedListener, AdapterView.OnItemClickListener {
	private static final int MAX_PAGESIZE = 100;
	private static final int AUTOLOAD_THRESHOLD = 0;

	private HorizontalListView mListLikeMembers;
	private ImageView mPutMeHereView;
	private List<LikeMemberEntity> mLikeMembers;
	private LikeTopPanelAdapter mAdapters;
	/**
	 * One-based position of the next member to fetch; after each full batch it is set to the list
	 * size plus one.
	 */
	private int mPageIndex;
	/**
	 * Set only by the location callback; both stay 0.0 until it runs.
	 */
	private double mCurrentPosLat;
	private double mCurrentPosLong;
	private ProgressDialog mDialog;
	private boolean mIsLoading;
	private boolean mIsMoreData;
	private boolean mIsAlreadyGetLocation;

	private View mView;
	private static final LocationRequest REQUEST = LocationRequest.create()
	        .setInterval(5000)         // 5 seconds
	        .setFastestInterval(16)    // 16 ms
	        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_like_gallery_layout,
				container, false);
		initView();
		return mView;
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		mIsAlreadyGetLocation = false;
		mLikeMembers = new ArrayList<LikeMemberEntity>();
		mListLikeMembers = (HorizontalListView) mView
				.findViewById(R.id.listViewTopSearch);

		// The adapter shares mLikeMembers by reference, so appended members appear after
		// notifyDataSetChanged.
		mAdapters = new LikeTopPanelAdapter(getActivity(), mLikeMembers);
		mListLikeMembers.setAdapter(mAdapters);

		if (mDialog == null) {
			mDialog = new ProgressDialog(getActivity());
			mDialog.setMessage(getActivity().getResources().getString(
					R.string.fragment_like_dialog_getting_data));
			mDialog.setCancelable(false);
		}

		mPutMeHereView = (ImageView) mView.findViewById(R.id.putmehere);
		mPutMeHereView.setOnClickListener(this);
		mListLikeMembers.setOnScrollStateChangedListener(this);
		mListLikeMembers.setOnItemClickListener(this);
		
		Log.e( "VUmbrella","highlight");
		// The list is loaded once the current location is known
		Util.getLocation(getActivity(), new Util.ILocationCallback() {

			@Override
			public void success(Location location) {
				mCurrentPosLat = location.getLatitude();
				mCurrentPosLong = location.getLongitude();
				Log.e( "VUmbrella","highlight lat: " + mCurrentPosLat + ", lng: " + mCurrentPosLong);
				// Only the location success callback triggers the first load; until it runs, the
				// strip stays empty.
				getListPutMeHere();
			}
		});
		initPutMeHere();
		
	}

	/*
	 * Description: Resets the paging state and clears the member list
	 */
	public void initPutMeHere() {
		mPageIndex = 1;
		mIsMoreData = false;
		mIsLoading = false;
		mLikeMembers.clear();
	}

	/**
	 * Requests up to MAX_PAGESIZE members near the stored coordinates, starting at mPageIndex.
	 * Unlike the like grid, success only notifies the adapter and no host callback is made.
	 */
	public void getListPutMeHere(){
		GetFavoritePutMeHereTask task = new GetFavoritePutMeHereTask(
				BasicActivity.mProfile.getUserId(), mCurrentPosLat,
				mCurrentPosLong, mPageIndex, MAX_PAGESIZE);
		task.setGetFavoritePutMeHereListener(new GetFavoritePutMeHereTask.OnGetFavoritePutMeHereListener() {

			@Override
			public void onGetFavoritePutMeHereSuccessfully(String result) {
				Log.d("Get Like Put Me Here", "Success: " + result);
				if (!TextUtils.isEmpty(result)) {
					try {

						JSONObject jsonObject = new JSONObject(result);
						JSONArray jsonArray = jsonObject.getJSONArray("model");
						for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							if (object != null) {
								mLikeMembers.add(getLikeMember(object));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// The batch size is the list size plus one minus mPageIndex. Example: a first
					// load from index 1 that returns 100 gives 100, so paging continues from 101,
					// while a load that returns 60 ends it.
					if (mLikeMembers.size() + 1 - mPageIndex < MAX_PAGESIZE) {
						mIsMoreData = false;
					} else {
						mIsMoreData = true;
						mPageIndex = mLikeMembers.size() + 1;
					}
					mIsLoading = false;
					mAdapters.notifyDataSetChanged();
				}
			}

			@Override
			public void onGetFavoritePutMeHereFailure(String result) {
				// The list and paging state are left untouched, nothing is shown to the user, and
				// mIsLoading is cleared so a later scroll can retry.
				Log.d("Get Like Put Me Here", "Failure: " + result);
				mIsLoading = false;

			}

			@Override
			public void onPreGetFavoritePutMeHere() {
			}
		});
		task.execute();
	}

	public void updateLikePutMeHere() {

		// This update sends 0 for both values that the grid fragment fills from CREIDT.
		UpdateFavoritePutMeHereTask task = new UpdateFavoritePutMeHereTask(
				BasicActivity.mProfile.getUserId(), 0, 0);
		task.setOnUpdateFavoritePutMeHereTaskListener(new UpdateFavoritePutMeHereTask.onUpdateFavoritePutMeHereTaskListener() {

			@Override
			public void onUpdateFavoritePutMeHereTaskSuccess(String response) {
				mDialog.dismiss();
				// The toast is skipped if the fragment was detached while the request ran; the
				// dialog is dismissed first either way.
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(
						getActivity(),
						getActivity().getString(
								R.string.fragment_put_me_here_complete_update_notification),
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onUpdateFavoritePutMeHereTaskFailure(String response) {
				Log.d("Update Like Put Me Here", "Failure: " + response);
				mDialog.dismiss();

			}

			@Override
			public void onPreUpdateFavoritePutMeHereTask() {
				mDialog.show();

			}
		});
		task.execute();

	}

	/*
	 * Description: Builds a like member from a JSON object
	 */
	private LikeMemberEntity getLikeMember(JSONObject obj) {

		// Reads the same fields as the grid's parser except genderId and isNew; a failing key
		// leaves the later fields at their defaults.
		LikeMemberEntity likeMemberEntity = new LikeMemberEntity();
		try {
			likeMemberEntity.setId(obj.getInt("userId"));
			likeMemberEntity.setName(obj.getString("fullName"));
			likeMemberEntity.setAge(obj.getInt("age"));

			likeMemberEntity.setAvatar_link(obj.getString("imageUrl"));
			likeMemberEntity
					.setOnline(obj.getInt("status") == 1 ? true : false);
			likeMemberEntity.setNumberOfPicture(obj.getInt("images"));
			likeMemberEntity.setVerify(obj.getBoolean("verify"));
			likeMemberEntity.setVip((obj.getInt("roleId") == 2 ? true : false));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return likeMemberEntity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.putmehere) {
			updateLikePutMeHere();
		}

	}

	
	@Override
		public void onScrollStateChanged(
				com.meetme.android.horizontallistview.HorizontalListView.OnScrollStateChangedListener.ScrollState scrollState) {

		// Runs on every scroll state change, and the visible count is last minus first plus one.
		// Example: with 10 items and positions 5 to 9 visible, 10 <= 5+5 holds, so the next batch
		// is requested.
		int totalItemCount = mListLikeMembers.getAdapter().getCount();
		int firstVisiblePosition = mListLikeMembers.getFirstVisiblePosition();
		int visibleCount = mListLikeMembers.getLastVisiblePosition()
				- firstVisiblePosition + 1;

		if (!mIsLoading && mIsMoreData) {
			if (totalItemCount + AUTOLOAD_THRESHOLD <= firstVisiblePosition
					+ visibleCount) {
				Log.d("Put Me Here", "Getting more data");
				getListPutMeHere();
				// mIsLoading is set right after the task starts, and the callbacks clear it when
				// the request finishes.
				mIsLoading = true;
			}
		}
}


	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only a BasicActivity host can open the profile; the member is taken from mLikeMembers by
		// position.
		if (getActivity() instanceof BasicActivity) {
			((BasicActivity) getActivity()).StartOtherProfile(mLikeMembers
					.get(position).getId());
		}

	}

	

}
