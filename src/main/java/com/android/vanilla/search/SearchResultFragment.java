/*
 * Loads paged member search results into a pull-to-refresh grid. getListSearchResults builds the
 * request body from the saved search-setting JSON or from fixed defaults, then runs
 * SearchFullTask. The task listener parses the "model" array into mSearchResults, the list the
 * adapter displays. The static PAGE_INDEX is shared state: pulling up raises it before the
 * request, the listener lowers it when a later page is empty or fails, and SearchSettingActivity
 * resets it to 1. intView must run through onCreateView before any load, because the listener uses
 * the dialog and grid it creates.
 */
package com.android.vanilla.search;

import android.app.Activity;
import android.database.DataSetObserver;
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
import com.android.vanilla.customlayout.MyCustomProgressDialog;
import com.android.vanilla.httpservice.post.SearchFullTask;
import com.android.vanilla.location.LocationBasicActivity;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.vanilla.umbrella.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<GridView> {
	/**
	 * Number of results asked for per request, sent as PageSize.
	 */
	private static int PAGE_SIZE = 30;
	/**
	 * 1-based page counter, static so SearchSettingActivity can reset it and every instance sees
	 * the same value.
	 */
	public static int PAGE_INDEX = 1;
	private static final String TAG = "Vanilla SearchResultFragment";
	private List<SearchResultEntity> mSearchResults;
	private SearchResultAdapter mAdapters;
	private LinearLayout mSearchNotFound;
	private SearchFullInputObject mInput;
	private PullToRefreshGridView refreshGridView;

	private double mCurrentPosLat;
	private double mCurrentPosLong;

	private boolean flagResume = false;

	private View mView;
	private MyCustomProgressDialog mDialog;
	/**
	 * Set by the success handler when page 1 was loaded, and consumed once by the adapter
	 * observer.
	 */
	private boolean mScrollToTop;

	public SearchResultFragment() {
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
		mView = inflater.inflate(R.layout.fragment_search_result_grid_layout,
				container, false);
		intView();
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	// intialize all view
	private void intView() {
		mSearchResults = new ArrayList<SearchResultEntity>();
		refreshGridView = (PullToRefreshGridView) mView
				.findViewById(R.id.grid_search_result);
		// Only pulling up from the bottom triggers a refresh, so onPullUpToRefresh is the live
		// path and onPullDownToRefresh stays empty.
		refreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		refreshGridView.setOnRefreshListener(this);

		mSearchNotFound = (LinearLayout) mView
				.findViewById(R.id.search_not_found);
		mAdapters = new SearchResultAdapter(getActivity(), mSearchResults);

		refreshGridView.setAdapter(mAdapters);
		// Only the change after a page-1 load scrolls the grid back to the first cell. Appended
		// pages and online updates keep the current position.
		mAdapters.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				if (mScrollToTop && mAdapters.getCount() > 0) {
					mScrollToTop = false;
					refreshGridView.getRefreshableView().setSelection(0);
				}
			}
		});
		// The field outlives view recreation, so the dialog is built once per fragment instance.
		if (mDialog == null) {
			mDialog = new MyCustomProgressDialog(getActivity());
			mDialog.setMessage(getActivity().getResources().getString(
					R.string.fragment_search_result_dialog_getting_data));
			mDialog.setCancelable(false);
		}
	}

	public void getListSearchResults(final int index) {
		// Without an attached Activity there is no context for the task, so the call does nothing.
		if (getActivity() == null) {
			return;
		}

		SearchFullTask task = new SearchFullTask(getActivity());

		String jsonSetting = DuyPreferenceManager.getSearchSetting();

		// Settings path: the saved JSON is reused with PageIndex and PageSize overwritten, e.g.
		// index 3 gives PageIndex 3 and PageSize 30.
		if (SearchResultActivity.LOAD_SETTING_SEARCH && jsonSetting != null
				&& jsonSetting.trim().length() > 0) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(jsonSetting);
				jsonObject.put("PageIndex", index);
				jsonObject.put("PageSize", PAGE_SIZE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			task.setData(jsonObject.toString());
		} else {
			// Default path: location comes from LocationBasicActivity.lastLocation, not the
			// lat/long setters, with distance 1000, ages 0 to 99, gender -1, status 1 only when
			// SHOW_ONLINE is set, and DayOnline 7 only when SHOW_ONLINE_PAST_7DAYS is set.
			mInput = new SearchFullInputObject();
			mInput.setUserId(BasicActivity.mProfile.getUserId());
			mInput.setLatitude(LocationBasicActivity.lastLocation.getLatitude());
			mInput.setLongtitude(LocationBasicActivity.lastLocation
					.getLongitude());
			mInput.setDistance(1000);
			mInput.setFromAge(0);
			mInput.setToAge(99);
			mInput.setGender(-1);
			mInput.setPageIndex(index);
			mInput.setPageSize(PAGE_SIZE);
			if (SearchResultActivity.SHOW_ONLINE)
				mInput.setStatus(1);
			else
				mInput.setStatus(0);
			if (SearchResultActivity.SHOW_ONLINE_PAST_7DAYS)
				mInput.setDayOnline(7);
			else
				mInput.setDayOnline(-1);
			task.setData(DuyPreferenceManager.getJsonFromObject(mInput));
		}

		task.setOnSearchFullTaskListener(new SearchFullTask.onSearchFullTaskListener() {
			@Override
			public void onPreSearchFullTask() {
				mDialog.show();
			}

			@Override
			public void onSearchFullTaskSuccess(String result) {
				// The pull indicator is stopped before parsing, so it ends even when the body is
				// empty or invalid.
				if (refreshGridView.isRefreshing()) {
					// notify refresh complete
					refreshGridView.onRefreshComplete();
				}
				Log.d("Favorite Members", "Success: " + result);
				SearchResultEntity mSEntity;
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject object = new JSONObject(result);
						JSONArray array = object.getJSONArray("model");
						Log.d("Favorite Members", "Length: " + array.length());

						// The handler tests the static PAGE_INDEX, not the index argument. Page 1
						// clears the old list before appending. An empty later page rolls the
						// counter back: PAGE_INDEX 3 with no rows becomes 2, so the next pull asks
						// for page 3 again.
						mScrollToTop = PAGE_INDEX == 1;
						if (PAGE_INDEX == 1 && mSearchResults != null
								&& mSearchResults.size() > 0)
							mSearchResults.clear();
						else if (array.length() == 0 && PAGE_INDEX > 1)
							PAGE_INDEX--;

						// Null entries in the array are skipped and add no cell.
						for (int i = 0; array != null && i < array.length(); i++) {
							JSONObject object2 = array.getJSONObject(i);
							if (object2 != null) {
								mSEntity = getSearchMember(object2);
								mSearchResults.add(mSEntity);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A parse error on a later page also rolls the counter back, so the same
						// page is retried.
						if (PAGE_INDEX > 1)
							PAGE_INDEX--;
					}
				}
				// Runs even when the result string is empty, so the grid or the not-found view
				// always matches the current list.
				refreshScreen();
				mDialog.dismiss();
			}

			@Override
			public void onSearchFullTaskFailure(String result) {
				mDialog.dismiss();
				// A failed later page is undone so the next pull retries it; page 1 is never
				// lowered.
				if (PAGE_INDEX > 1)
					PAGE_INDEX--;
				if (refreshGridView.isRefreshing()) {
					// notify refresh complete
					refreshGridView.onRefreshComplete();
				}
				// Check internet connection
				if (getActivity() != null) {
					// The cast requires the host Activity to be a BasicActivity. With no
					// connection the host closes and the no-internet screen opens.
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
	 * Reads keys in order into a new entity: status 1 means online, and roleId 2 means VIP. If a
	 * key is missing, the catch returns the entity with that field and all later fields left at
	 * their defaults.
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

	/**
	 * A non-empty list shows the grid and notifies the adapter, which fires the scroll-to-top
	 * observer. An empty list hides the grid without notifying.
	 */
	public void refreshScreen() {
		if (mSearchResults.size() > 0) {
			refreshGridView.setVisibility(View.VISIBLE);
			mSearchNotFound.setVisibility(View.GONE);
			mAdapters.notifyDataSetChanged();
		} else {
			mSearchNotFound.setVisibility(View.VISIBLE);
			refreshGridView.setVisibility(View.GONE);
		}
	}

	/**
	 * data must parse as an integer user id; otherwise Integer.parseInt throws. Only the first
	 * matching entry is updated, and the adapter is notified once.
	 */
	public void refreshOnline(String data, boolean isOnline) {
		int idRefresh = Integer.parseInt(data);
		if (mSearchResults != null && mSearchResults.size() > 0) {
			for (int i = 0; i < mSearchResults.size(); i++) {
				if (idRefresh == mSearchResults.get(i).getId()) {
					if (isOnline) {
						mSearchResults.get(i).setOnline(true);
					} else {
						mSearchResults.get(i).setOnline(false);
					}
					if (mAdapters != null)
						mAdapters.notifyDataSetChanged();
					break;
				}
			}

		}
	}

	public int getUserId() {
		return BasicActivity.mProfile.getUserId();
	}

	public void refresh(int index) {
		getListSearchResults(index);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// The counter goes up before the request. The listener lowers it again if the page is
		// empty or fails.
		PAGE_INDEX++;
		Log.d("user", "onPullUpToRefresh - PAGE INDEX : " + PAGE_INDEX);
		refresh(PAGE_INDEX);
	}
}
