/*
 * Shows a paged grid of nearby users fetched from a backend search task, and loads the next page
 * when the user pulls up at the end of the grid. onCreateView inflates the layout, and intView
 * wires up the grid, adapter, scroll-to-top observer and progress dialog, then requests a page.
 * Each request builds a search input from the profile id and last known location, serializes it to
 * JSON and runs SearchNewPeopleTask on the thread pool. Its listener parses the "model" array into
 * the shared mSearchResults list that the adapter displays. The page counter is static, so every
 * instance of this fragment shares it.
 */
package com.android.vanilla.search;

import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.vanilla.NewPeopleActivity;
import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.customlayout.MyCustomProgressDialog;
import com.android.vanilla.httpservice.post.SearchNewPeopleTask;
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

public class NewPeopleFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<GridView>{
	private static final String TAG = "Vanilla NewPeopleFragment";
	private View mView;
	private LinearLayout mSearchNotFound;
	private PullToRefreshGridView refreshGridView;
	private List<SearchResultEntity> mSearchResults;
	private SearchResultAdapter mAdapters;

	private MyCustomProgressDialog mDialog;
	/**
	 * Set when page 1 arrives, and cleared by the data set observer after it scrolls the grid to
	 * the first item.
	 */
	private boolean mScrollToTop;
	
	/**
	 * Replaced with a fresh object on every request in getListSearchResults.
	 */
	private SearchFullInputObject mInput = new SearchFullInputObject();
	
	//Paging
	private int PAGE_SIZE_NEW_PEOPLE = 30;
	/**
	 * Starts at 1 and is raised by onPullUpToRefresh. It is lowered again when a later page fails
	 * or comes back empty. Value 1 means the list is replaced rather than appended to.
	 */
	public static int PAGE_INDEX_NEW_PEOPLE =1;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_search_result_grid_layout, container, false);
		intView();
		return mView;
	}

	private void intView(){
		mSearchResults = new ArrayList<SearchResultEntity>();
		refreshGridView = (PullToRefreshGridView) mView.findViewById(R.id.grid_search_result);
        // Only pulling from the end triggers loading, which is why onPullDownToRefresh is left
        // empty.
        refreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshGridView.setOnRefreshListener(this);
        mSearchNotFound = (LinearLayout) mView.findViewById(R.id.search_not_found);
        mAdapters = new SearchResultAdapter(getActivity(), mSearchResults);
        refreshGridView.setAdapter(mAdapters);
        // Runs on every notifyDataSetChanged, but only scrolls the grid back to the first item
        // after page 1 has been loaded.
        mAdapters.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (mScrollToTop && mAdapters.getCount() > 0) {
                    mScrollToTop = false;
                    ((GridView)refreshGridView.getRefreshableView()).setSelection(0);
                }
            }
        });
        
        // The dialog is created only once per fragment instance. The task listener shows it and
        // dismisses it around each request.
        if (mDialog == null) {
            mDialog = new MyCustomProgressDialog(getActivity());
            mDialog.setMessage(getActivity().getResources().getString(R.string.fragment_search_result_dialog_getting_data));
            mDialog.setCancelable(false);
        }
        // Requests whatever page the static counter currently holds.
        refresh(PAGE_INDEX_NEW_PEOPLE);
	}
	/**
	 * Returns without sending a request if the fragment is detached. The success handler decides
	 * whether to clear or append using PAGE_INDEX_NEW_PEOPLE, not the pageIndex argument.
	 */
	public void getListSearchResults(int pageIndex) {
		if (getActivity() == null) {
            return;
        }
		
		SearchNewPeopleTask mFavoriteTask = new SearchNewPeopleTask(getActivity().getApplicationContext());
		mInput = new SearchFullInputObject();
		mInput.setUserId(BasicActivity.mProfile.getUserId());
		mInput.setLatitude(LocationBasicActivity.lastLocation.getLatitude());
		mInput.setLongtitude(LocationBasicActivity.lastLocation.getLongitude());
		// Distance, age range and gender are fixed values, so only location, paging and the online
		// flag vary between requests.
		mInput.setDistance(1000);
		mInput.setFromAge(0);
		mInput.setToAge(99);
		mInput.setGender(-1);
		mInput.setPageIndex(pageIndex);
		mInput.setPageSize(PAGE_SIZE_NEW_PEOPLE);
		// Status is 1 when NewPeopleActivity.NEW_PEOPLE_SHOW_ONLINE is set and 0 otherwise.
		if(NewPeopleActivity.NEW_PEOPLE_SHOW_ONLINE) mInput.setStatus(1);
		else mInput.setStatus(0);
        mFavoriteTask.setData(DuyPreferenceManager.getJsonFromObject(mInput));
		mFavoriteTask.setOnSearchNewPeopleTaskListener(new SearchNewPeopleTask.onSearchNewPeopleTaskListener() {
			
			@Override
			public void onSearchNewPeopleTaskSuccess(String result) {
				
				// Stops the pull animation before parsing, so it also ends when the JSON is
				// malformed.
				if (refreshGridView.isRefreshing()) {
	                refreshGridView.onRefreshComplete();
	            }
				try {
                	JSONArray listMembers;
                	JSONObject jsonObject;
                	// An empty response leaves the list untouched, but refreshScreen still runs
                	// below.
                	if (!TextUtils.isEmpty(result)) {
                		jsonObject = new JSONObject(result); //create JSONObject
                        listMembers = jsonObject.getJSONArray("model");
                        Log.d("Favorite Members", "Length: "+listMembers.length());
                        // Page 1 clears old results and asks for a scroll to the top. Later pages
                        // append, so 30 existing entries plus a full page of 30 gives 60.
                        if(PAGE_INDEX_NEW_PEOPLE==1)
                        {
                        	mScrollToTop = true;
                        	if(mSearchResults!=null&&mSearchResults.size()>0)
                        	{
                        		mSearchResults.clear();
                        	}
                        }
                        // Stepping back lets the next pull ask for the same page again. For
                        // example, counter 3 with no results becomes 2, and the next pull requests
                        // 3 once more.
                        if(listMembers.length()==0&&PAGE_INDEX_NEW_PEOPLE>1)
                        {
                        	PAGE_INDEX_NEW_PEOPLE--;
                        }
                        SearchResultEntity member;
                        for(int i=0;listMembers!=null&&i<listMembers.length();i++)
                        {
                        	jsonObject = listMembers.getJSONObject(i);
                        	if(jsonObject!=null)
                        	{
                        		member = getSearchMember(jsonObject);
                        		mSearchResults.add(member);
                        	}
                        }
                        
                	}
                	
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure also rolls the counter back. Entities added before the
                    // exception stay in the list.
                    if (PAGE_INDEX_NEW_PEOPLE > 1) PAGE_INDEX_NEW_PEOPLE--;
                }
				// Runs whether parsing succeeded or not, so the view and dialog are always brought
				// up to date.
				refreshScreen();
				mDialog.dismiss();
			}
			
			@Override
			public void onSearchNewPeopleTaskFailure(String message) {
				mDialog.dismiss();
				if (PAGE_INDEX_NEW_PEOPLE > 1) PAGE_INDEX_NEW_PEOPLE--;
				if (refreshGridView.isRefreshing()) {
					refreshGridView.onRefreshComplete();
	            }
				// Falls back to a no-internet screen only when the activity reports no
				// connectivity. Otherwise the failure just ends the spinner and dialog.
				BasicActivity currentActivity = (BasicActivity) getActivity();

                if (currentActivity != null && !currentActivity.isConnectingToInternet()) {
                    currentActivity.finish();
                    currentActivity.startActivityNoInternet();
                }
			}
			
			@Override
			public void onPreNewPeopleFullTask() {
				mDialog.show();
			}
		});
		mFavoriteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	/**
	 * Reads the fields in order. The first missing or mistyped key throws, and that exception is
	 * caught here. Any fields not yet set keep their defaults, and the partial entity is still
	 * returned.
	 */
	private SearchResultEntity getSearchMember(JSONObject jsonObject)
	{
		SearchResultEntity member = new SearchResultEntity();
		try {
			member.setId(jsonObject.getInt("userId"));
			member.setName(jsonObject.getString("fullName"));
			member.setGender(BasicActivity.getGenderShort(jsonObject.getInt("genderId")));
			member.setAge(jsonObject.getInt("age"));
			member.setAvatar_link(jsonObject.getString("imageUrl"));
			// A status of 1 maps to online, and below, a roleId of 2 maps to VIP.
			member.setOnline((jsonObject.getInt("status")==1)?true:false);
			member.setNumberOfPicture(jsonObject.getInt("images"));
			member.setVerify(jsonObject.getBoolean("verify"));
			member.setVip((jsonObject.getInt("roleId")==2)?true:false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return member;
	}
	/**
	 * The adapter is notified only when there are results. An empty list swaps the grid for the
	 * not-found view.
	 */
	public void refreshScreen() {
		if(mSearchResults.size()>0)
        {
			refreshGridView.setVisibility(View.VISIBLE);
			mSearchNotFound.setVisibility(View.GONE);
			mAdapters.notifyDataSetChanged();
        }
        else
        {
        	mSearchNotFound.setVisibility(View.VISIBLE);
	        refreshGridView.setVisibility(View.GONE);
        }
	}
	
	public void refreshOnline(String userOnlineId, boolean isOnline)
	{
		// Integer.parseInt throws NumberFormatException for a non-numeric id.
		int onlineId = Integer.parseInt(userOnlineId);
		if(mSearchResults!=null&&mSearchResults.size()>0)
		{
			for(int i= 0;i<mSearchResults.size();i++)
			{
				// Updates only the first entry with a matching id, notifies the adapter once and
				// stops. If no entry matches, nothing changes.
				if(onlineId==mSearchResults.get(i).getId())
				{
					if(isOnline) mSearchResults.get(i).setOnline(true);
					else mSearchResults.get(i).setOnline(false);
					if(mAdapters!=null) mAdapters.notifyDataSetChanged();
					return;
				}
			}
		}
	}
	public int getUserId()
	{
		return BasicActivity.mProfile.getUserId();
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// The counter is raised before the request is sent. The failure and empty-page paths undo
		// this.
		PAGE_INDEX_NEW_PEOPLE++;
		refresh(PAGE_INDEX_NEW_PEOPLE);
	}
	
	/**
     * Loads the given page of new people from the backend
     */
    public void refresh(int pageIndex) {
        getListSearchResults(pageIndex);
    }

	
}
