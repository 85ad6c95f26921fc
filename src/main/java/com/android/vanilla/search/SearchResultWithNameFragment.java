/*
 * Runs a single, unpaged search by full name and shows every match in a plain GridView. refresh
 * stores the keyword and starts a SearchFullTask only when the keyword is non-null. onCreateView
 * builds the views and then calls refresh again with the stored keyword, so a keyword set earlier
 * is searched once the views exist. Each successful response replaces the whole list; the grid or
 * a not-found view is then shown depending on whether any rows came back.
 */
package com.android.vanilla.search;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.httpservice.post.SearchFullTask;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.vanilla.umbrella.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultWithNameFragment extends Fragment {
	private static final String TAG = "Vanilla SearchResultFragment";
	private List<SearchResultEntity> mSearchResults;
	private SearchResultAdapter mAdapters;
	private LinearLayout mSearchNotFound;
	private SearchFullInputObject mInput = new SearchFullInputObject();
	private GridView mGridSearchResult;
	private ProgressDialog mDialog;
	/**
	 * A null keyword means no search is sent; set through refresh.
	 */
	private String keyword = null;
	private double mCurrentPosLat;
	private double mCurrentPosLong;

	private View mView;

	public SearchResultWithNameFragment() {
	}

	public void setmCurrentPosLat(double mCurrentPosLat) {
		this.mCurrentPosLat = mCurrentPosLat;
	}

	public void setmCurrentPosLong(double mCurrentPosLong) {
		this.mCurrentPosLong = mCurrentPosLong;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(
				R.layout.fragment_search_result_grid_base_layout, container,
				false);
		intView();
		// Repeats the search for a keyword stored before the view existed; a null keyword sends
		// nothing.
		refresh(keyword);
		return mView;
	}

	// intialize all view
	private void intView() {
		mSearchResults = new ArrayList<SearchResultEntity>();
		mGridSearchResult = (GridView) mView
				.findViewById(R.id.grid_search_result);

		mSearchNotFound = (LinearLayout) mView
				.findViewById(R.id.search_not_found);
		mAdapters = new SearchResultAdapter(getActivity(), mSearchResults);

		mGridSearchResult.setAdapter(mAdapters);
		if (mDialog == null) {
			mDialog = new ProgressDialog(getActivity());
			mDialog.setMessage(getActivity().getResources().getString(
					R.string.fragment_search_result_dialog_getting_data));
			mDialog.setCancelable(false);
		}
	}

	public void getListSearchResults() {
		// Built on the application context. The listener still checks getActivity() before its
		// connectivity check.
		SearchFullTask task = new SearchFullTask(getActivity()
				.getApplicationContext());
		// Rebuilt on every call with fixed filters (distance 1000, ages 0 to 99, gender -1) plus
		// the keyword. No page index or size is set here.
		mInput = new SearchFullInputObject();
		mInput.setUserId(BasicActivity.mProfile.getUserId());
		// Coordinates come from the setters and stay 0.0 if those were never called.
		mInput.setLatitude(mCurrentPosLat);
		mInput.setLongtitude(mCurrentPosLong);
		mInput.setDistance(1000);
		mInput.setFromAge(0);
		mInput.setToAge(99);
		mInput.setGender(-1);
		mInput.setFullName(keyword);
		task.setData(DuyPreferenceManager.getJsonFromObject(mInput));
		task.setOnSearchFullTaskListener(new SearchFullTask.onSearchFullTaskListener() {

			@Override
			public void onPreSearchFullTask() {
				mDialog.show();
			}

			@Override
			public void onSearchFullTaskSuccess(String result) {
				Log.d("Favorite Members", "Success: " + result);
				SearchResultEntity mSEntity;
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject object = new JSONObject(result);
						JSONArray array = object.getJSONArray("model");
						Log.d("Favorite Members", "Length: " + array.length());
						// Each success replaces the previous result set, because there is no
						// paging to append to.
						if (mSearchResults != null && mSearchResults.size() > 0)
							mSearchResults.clear();
						for (int i = 0; array != null && i < array.length(); i++) {
							JSONObject object2 = array.getJSONObject(i);
							if (object2 != null) {
								mSEntity = getSearchMember(object2);
								mSearchResults.add(mSEntity);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs even when the body is empty or unparsable, leaving the last list, possibly
				// cleared, on screen.
				refreshScreen();
				mDialog.dismiss();
			}

			@Override
			public void onSearchFullTaskFailure(String result) {
				// Only the dialog is dismissed on failure; the current results are left as they
				// are. With no connection the host BasicActivity closes and the no-internet screen
				// opens.
				mDialog.dismiss();
				// Check internet connection
				if (getActivity() != null) {
					BasicActivity mActivity = (BasicActivity) getActivity();
					if (!mActivity.isConnectingToInternet()) {
						mActivity.finish();
						mActivity.startActivityNoInternet();
					}
				}
			}

		});
		task.execute();
	}

	/**
	 * Same field mapping as the paged fragment: status 1 means online, roleId 2 means VIP, and a
	 * missing key leaves that field and all later fields at their defaults.
	 */
	private SearchResultEntity getSearchMember(JSONObject object) {
		SearchResultEntity mSEntity = new SearchResultEntity();
		try {
			mSEntity.setId(object.getInt("userId"));
			mSEntity.setName(object.getString("fullName"));
			mSEntity.setGender(BasicActivity.getGenderShort(object
					.getInt("genderId")));
			mSEntity.setAge(object.getInt("age"));
			mSEntity.setAvatar_link(object.getString("imageUrl"));
			mSEntity.setOnline((object.getInt("status") == 1) ? true
					: false);
			mSEntity.setNumberOfPicture(object.getInt("images"));
			mSEntity.setVerify(object.getBoolean("verify"));
			mSEntity.setVip((object.getInt("roleId") == 2) ? true : false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mSEntity;
	}

	public void refreshScreen() {
		if (mSearchResults.size() > 0) {
			mGridSearchResult.setVisibility(View.VISIBLE);
			mSearchNotFound.setVisibility(View.GONE);
			mAdapters.notifyDataSetChanged();
		} else {
			mSearchNotFound.setVisibility(View.VISIBLE);
			mGridSearchResult.setVisibility(View.GONE);
		}
	}

	public int getUserId() {
		return BasicActivity.mProfile.getUserId();
	}

	/**
	 * Always stores the keyword, even null; only a non-null keyword starts a request.
	 */
	public void refresh(String keyword) {
		this.keyword = keyword;
		if (this.keyword != null)
			getListSearchResults();
	}

}
