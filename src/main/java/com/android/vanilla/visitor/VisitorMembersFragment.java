/*
 * Shows the current profile's visitors in a paged grid. Building the view resets state and, if a
 * profile is loaded, requests the first page through GetVisitorMemberTask. The task's callbacks
 * show and hide a blocking progress dialog, parse the JSON "model" array into entries appended to
 * the shared list, update the paging state and switch between the grid and an empty-state layout.
 * Scrolling to the end asks for the next page while more data is expected and no request is
 * pending. refreshOnline flips one entry's online flag in place. initVisitorMember must run before
 * a fresh first page is requested.
 */
package com.android.vanilla.visitor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.abstractactivity.BasicFragment;
import com.android.vanilla.httpservice.get.GetVisitorMemberTask;
import com.vanilla.umbrella.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitorMembersFragment extends BasicFragment implements AbsListView.OnScrollListener {
    private View mView;
    private OnVisitorScreenListener mCallback;
    private GridView mGridVisitorMembers;
    private List<VisitorMemberEntity> mVisitorMembers;
    private VisitorMemberAdapter mAdapters;
    private LinearLayout mLayoutNoVisitors;
    private int mPageIndex;
    private ProgressDialog mDialog;
    /**
     * mIsMoreData records that the last page came back full, so another may exist. mIsLoading
     * stops scroll events from starting a second request while one is pending.
     */
    private boolean mIsMoreData, mIsLoading;
    /**
     * Number of items requested per page; a page must return this many for paging to continue.
     */
    private static final int MAX_PAGESIZE = 100;
    /**
     * Margin added to totalItemCount in onScroll; at 0 the next page loads only once the last item
     * is visible.
     */
    private static final int AUTOLOAD_THRESHOLD = 0;

    @Override
    public void onAttach(Activity activity) {
        // The host must implement OnVisitorScreenListener; for any other host the stack trace is
        // printed here.
        try {
            mCallback = (OnVisitorScreenListener) activity;
        } catch (ClassCastException c) {
            c.printStackTrace();
        }
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_visitor_grid_layout, container, false);
        // The host is notified before the grid and its data are set up.
        mCallback.onLoadVisitorGrid();
        intView();
        return mView;
    }

    private void intView() {
        mVisitorMembers = new ArrayList<VisitorMemberEntity>();
        mGridVisitorMembers = (GridView) mView.findViewById(R.id.grid_visitor);
        mLayoutNoVisitors = (LinearLayout) mView.findViewById(R.id.not_have_visitor);

        // The adapter and the fragment share the same list instance, so appending to
        // mVisitorMembers and then calling notifyDataSetChanged is enough to update the grid.
        mAdapters = new VisitorMemberAdapter(getActivity(), mVisitorMembers);
        mGridVisitorMembers.setAdapter(mAdapters);

        // The dialog is created once and reused. It cannot be cancelled, so it blocks the screen
        // until the request reports success or failure.
        if (mDialog == null) {
            mDialog = new ProgressDialog(getActivity());
            mDialog.setMessage(getActivity().getResources().getString(R.string.fragment_visitor_dialog_getting_data));
            mDialog.setCancelable(false);
        }

        mGridVisitorMembers.setOnScrollListener(this);

        initVisitorMember();
        if (BasicActivity.mProfile != null) {
            getListVisitorMembers();
        }
    }

    /**
     * Reset lại dữ liệu đang hiển thị
     */
    public void initVisitorMember() {
        // mPageIndex works as the 1-based offset of the next item to fetch; it starts at 1 and
        // later becomes the list size plus one.
        mPageIndex = 1;
        mIsMoreData = mIsLoading = false;
        mVisitorMembers.clear();
    }

    public void getListVisitorMembers() {
        if (BasicActivity.mProfile != null) {
            // The request carries the profile's user id, the current offset and the page size, and
            // is built with the application context rather than the activity.
            GetVisitorMemberTask mGetVisitorMemberTask = new GetVisitorMemberTask(BasicActivity.mProfile.getUserId(), mPageIndex, MAX_PAGESIZE, getActivity().getApplicationContext());
            mGetVisitorMemberTask.setGetVisitorMemberListener(new GetVisitorMemberTask.OnGetVisitorMemberListener() {
                @Override
                public void onPreGetVisitorMembers() {
                    showDialogLoading();
                }

                @Override
                public void onGetVisitorMemberSuccessfully(String response) {
                    hideDialogLoading();
                    // An empty response or a missing "model" array adds nothing. Parse errors are
                    // printed, and the paging check below still runs.
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject json = new JSONObject(response);

                            JSONArray json_array = json.getJSONArray("model");
                            for (int i = 0; json_array != null && i < json_array.length(); i++) {
                                JSONObject obj = json_array.getJSONObject(i);
                                if (obj != null) {
                                    mVisitorMembers.add(getVisitorMember(obj));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The left side counts the items this page added. If the first page returns
                    // 100 at offset 1, then 100 + 1 - 1 = 100 is not below 100, so more data is
                    // expected and the offset becomes 101. A second page of 40 gives 140 + 1 - 101
                    // = 40, so paging stops.
                    if (mVisitorMembers.size() + 1 - mPageIndex < MAX_PAGESIZE) {
                        mIsMoreData = false;
                    } else {
                        mIsMoreData = true;
                        mPageIndex = mVisitorMembers.size() + 1;  //load trang tiếp theo
                    }
                    // The flag is cleared only after the list and paging state are updated, so
                    // onScroll cannot start a request with a stale offset.
                    mIsLoading = false;

                    refreshScreen();
                }

                @Override
                public void onGetVisitorMemberFailure(String response) {
                    // Failure leaves mIsMoreData and mPageIndex unchanged. When more data was
                    // expected, a later scroll to the end retries the same offset.
                    hideDialogLoading();
                    mIsLoading = false;
                }
            });
            mGetVisitorMemberTask.execute();
        }
    }

    /**
     * The adapter is notified only when the list is non-empty; with no entries the grid is hidden
     * and the empty-state layout is shown instead.
     */
    public void refreshScreen() {
        if (mVisitorMembers.size() > 0) {
            mLayoutNoVisitors.setVisibility(View.GONE);
            mGridVisitorMembers.setVisibility(View.VISIBLE);
            mAdapters.notifyDataSetChanged();
        } else {
            mLayoutNoVisitors.setVisibility(View.VISIBLE);
            mGridVisitorMembers.setVisibility(View.GONE);
        }
    }

    /**
     * One try block covers every field, so a missing or mistyped key stops filling at that field.
     * The entity is still returned, with earlier fields set and the rest at defaults, and the
     * caller adds it to the list.
     */
    private VisitorMemberEntity getVisitorMember(JSONObject obj) {
        VisitorMemberEntity mVisitorMemberEntity = new VisitorMemberEntity();
        try {
            mVisitorMemberEntity.setId(obj.getInt("userId"));
            mVisitorMemberEntity.setName(obj.getString("fullName"));
            mVisitorMemberEntity.setAge(obj.getInt("age"));
            mVisitorMemberEntity.setGenderId(obj.getInt("genderId"));
            mVisitorMemberEntity.setAvatar_link(obj.getString("imageUrl"));
            // A status of 1 maps to online and a roleId of 2 maps to VIP; any other value gives
            // false.
            mVisitorMemberEntity.setOnline((obj.getInt("status") == 1));
            mVisitorMemberEntity.setNumberOfPicture(obj.getInt("images"));
            mVisitorMemberEntity.setVerify(obj.getBoolean("verify"));
            mVisitorMemberEntity.setVip((obj.getInt("roleId")==2));
            mVisitorMemberEntity.setNew(obj.getBoolean("isNew"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mVisitorMemberEntity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // onScroll fires many times while the grid moves; setting the loading flag before the
        // request keeps those calls from launching duplicates.
        if (!mIsLoading) {
            // With 100 items, the first visible item at 88 and 12 visible, 100 <= 100 holds, so
            // the next page is requested.
            if (mIsMoreData && ((totalItemCount+AUTOLOAD_THRESHOLD) <= (firstVisibleItem+visibleItemCount))) {
                mIsLoading = true;
                getListVisitorMembers();
            }
        }
    }

    /**
     * Load lại dữ liệu về trạng thái on/off của ID
     * @param Id của account
     * @param isOnline trạng thái online
     */
    public void refreshOnline(String Id, boolean isOnline) {
        // Id must be a decimal integer string; otherwise Integer.parseInt throws
        // NumberFormatException.
        int userId = Integer.parseInt(Id);

        if (mVisitorMembers != null && mVisitorMembers.size() > 0) {
            for (int i=0; i<mVisitorMembers.size(); i++) {
                // Only the first entry with a matching id is updated, after which the grid is
                // redrawn and the loop stops. If no id matches, nothing changes.
                if (userId == mVisitorMembers.get(i).getId()) {
                    if (isOnline) {
                        mVisitorMembers.get(i).setOnline(true);
                    } else {
                        mVisitorMembers.get(i).setOnline(false);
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
