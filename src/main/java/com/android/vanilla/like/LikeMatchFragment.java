/*
 * Shows the signed-in user's matched members in a paged grid, with an empty-state view whose
 * button opens MatchActivity. Creating the view builds a list shared with LikeMatchAdapter, resets
 * paging and requests the first page. Each successful response appends the parsed members, decides
 * whether another page exists, refreshes the grid and notifies the hosting OnLikeScreenListener.
 * Scrolling to the end requests the next page, while mIsLoading keeps requests from overlapping.
 * Removal starts from the adapter's delete icon, asks for confirmation, posts to the server and
 * drops the row only on success.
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
import android.widget.Toast;

import com.android.vanilla.MatchActivity;
import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.customlayout.EventDialog;
import com.android.vanilla.customlayout.MyCustomDialogQuestion;
import com.android.vanilla.httpservice.get.GetLikeMatchTask;
import com.android.vanilla.httpservice.post.LoadDataOtherProfileTask;
import com.vanilla.umbrella.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeMatchFragment extends Fragment  implements
    View.OnClickListener , AbsListView.OnScrollListener{
    /**
     * Page size sent with each request, and also used to judge whether a full page came back.
     */
    private static final int MAX_PAGESIZE = 100;
    
    /**
     * 1-based index of the next member to fetch. After a full page it becomes the list size plus
     * one.
     */
    private int mPageIndex;

    /**
     * Progress dialog shown while a removal request runs.
     */
    private ProgressDialog mDialog;

    private GridView mGridMatchMembers;

    // Match members.
    private List<LikeMemberEntity> mMatchMembers;

    // Adapters
    private LikeMatchAdapter mAdapters;
    
    // UI
    private View mView;
    private LinearLayout mNotHaveMatchView;
    private Button mPlayMatch;
    
    // Indicate if loading data now or not.
    private boolean mIsLoading;
    /**
     * With 0, loading starts only once the last item is on screen. A larger value would start that
     * many rows earlier.
     */
    private static final int AUTOLOAD_THRESHOLD = 0;
    // Indicate if there're any more data or not.
    private boolean mIsMoreData;
    // Callback
    private OnLikeScreenListener mCallback;
    
    /**
     * Row position from the latest removeLikeMatch call. It is read when the server confirms the
     * removal.
     */
    private int positionRemoveLikeMatch;
    
    @Override
    public void onAttach(Activity activity) {
        // A host that does not implement OnLikeScreenListener leaves mCallback null. Both load
        // callbacks call it without a null check, so the host must implement it.
        try {
            mCallback = (OnLikeScreenListener)activity;
        } catch (ClassCastException e) {
            Log.v("devtag", "ClassCastException"+e);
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
        mView = inflater.inflate(R.layout.fragment_like_match_layout, container, false);
        intView();
        return mView;
    }

    /**
     * Runs on every onCreateView, so a recreated view starts with a new empty list and reloads
     * from page one. The progress dialog is built only when null, so it survives recreation.
     */
    private void intView() {
        mMatchMembers = new ArrayList<LikeMemberEntity>();
        mGridMatchMembers = (GridView) mView.findViewById(R.id.grid_match);
        mNotHaveMatchView = (LinearLayout) mView.findViewById(R.id.not_have_match);
        mPlayMatch = (Button) mView.findViewById(R.id.play_match);
        mAdapters = new LikeMatchAdapter(getActivity(), mMatchMembers);
        mGridMatchMembers.setAdapter(mAdapters);
        
        if (mDialog == null) {
            mDialog = new ProgressDialog(getActivity());
            mDialog.setMessage(getActivity().getResources().getString(
                    R.string.fragment_like_dialog_getting_data));
            mDialog.setCancelable(false);
        }
        
        mPlayMatch.setOnClickListener(this);
        mGridMatchMembers.setOnScrollListener(this);
        initLikeMatches();
        getListMatches();
    }
    
    /**
     * Resets paging before a fresh load. mIsMoreData stays false until a response shows a full
     * page, so scrolling cannot trigger paging first.
     */
    public void initLikeMatches() {
        mPageIndex = 1;
        mIsMoreData = false;
        mIsLoading = false;
        mMatchMembers.clear();
    }
    
    public void getListMatches() {
        // Without a loaded profile, no request is made. mIsLoading is cleared so a later scroll
        // can try again, and the toast is skipped when the fragment is detached.
        if (BasicActivity.mProfile == null) {
            mIsLoading = false;
            if (getActivity() == null) {
                return;
            }
            Toast.makeText(getActivity(), "Unknown error. Please logout and login again!",
                    Toast.LENGTH_LONG).show();
            return;
        }
        // Requests one page of up to MAX_PAGESIZE matches starting at mPageIndex. The task reports
        // back through the listener below, which updates the shared list and the views.
        GetLikeMatchTask task = new GetLikeMatchTask(getUserId(), mPageIndex, MAX_PAGESIZE,
                getActivity().getApplicationContext());
        task.setGetLikeMatchListener(new GetLikeMatchTask.OnGetLikeMatchListener() {
            @Override
            public void onPreGetLikeMatch() {
            }

            @Override
            public void onGetLikeMatchSuccessfully(String response) {
                Log.d("Like Match", "Success: " + response);
                // For an empty response the list and paging position are left as they were, but the
                // screen is still refreshed and the host is still notified.
                if (!TextUtils.isEmpty(response)) {

                    JSONObject jSlikeMemberObject;

                    try {
                        jSlikeMemberObject = new JSONObject(response);
                        // Members are appended rather than replaced, so pages accumulate. A parse
                        // error part way through keeps the members already added.
                        JSONArray jSlikeMemberArray = jSlikeMemberObject.getJSONArray("model");
                        for (int i = 0; jSlikeMemberArray != null && i < jSlikeMemberArray.length(); i++) {
                            JSONObject object = jSlikeMemberArray.getJSONObject(i);
                            if (object != null) {
                                mMatchMembers.add(getMatchMember(object));
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    // Check if more data.
                    if ((mMatchMembers.size() + 1 - mPageIndex) < MAX_PAGESIZE) {
                        mIsMoreData = false;
                    } else {
                        mIsMoreData = true;
                        mPageIndex = mMatchMembers.size() + 1;
                    }
                }
                // Cleared before refreshing so the next scroll past the end can request again.
                mIsLoading = false;
                refreshScreen();
                mCallback.onLoadMatchGrid();
            }

            @Override
            public void onGetLikeMatchFailure(String response) {
                Log.d("Like Match", "Failure: " + response);
                // On failure the list and paging state are unchanged. If more data was expected, a
                // later scroll retries the same page index.
                mIsLoading = false;
                mCallback.onLoadMatchGrid();
            }
        });
        task.execute();
    }
    
    /**
     * Fields are read in order. A missing or mistyped key stops parsing at that point, but the
     * member is still returned with only the earlier fields set.
     */
    private LikeMemberEntity getMatchMember(JSONObject object) {
        LikeMemberEntity likeMemberEntity = new LikeMemberEntity();
        try {
            likeMemberEntity.setId(object.getInt("userId"));
            likeMemberEntity.setName(object.getString("fullName"));
            likeMemberEntity.setAge(object.getInt("age"));
            likeMemberEntity.setGenderId(object.getInt("genderId"));
            likeMemberEntity.setAvatar_link(object.getString("imageUrl"));
            // A status of 1 means online and a roleId of 2 means VIP. Any other value maps to
            // false.
            likeMemberEntity.setOnline(object.getInt("status") == 1 ? true : false);
            likeMemberEntity.setNumberOfPicture(object.getInt("images"));
            likeMemberEntity.setVerify(object.getBoolean("verify"));
            likeMemberEntity.setVip(object.getInt("roleId") == 2 ? true : false);
            likeMemberEntity.setNew(object.getBoolean("isNew"));
            
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return likeMemberEntity;
    }
    
    /**
     * The adapter is notified only when the list is non-empty. When the list is empty the grid is
     * hidden, so its stale rows are not seen.
     */
    public void refreshScreen() {
        Log.d("Like Match", "Refresh screen UI");
        if (mMatchMembers.size() > 0) {
            mNotHaveMatchView.setVisibility(View.GONE);
            mGridMatchMembers.setVisibility(View.VISIBLE);
            mAdapters.notifyDataSetChanged();
        } else {
            mNotHaveMatchView.setVisibility(View.VISIBLE);
            mGridMatchMembers.setVisibility(View.GONE);
        }
    }
    
    /**
     * Called by LikeMatchAdapter with the member id, an Allow value and the row position. The
     * position must still index mMatchMembers, because the member name for the dialog is read from
     * it immediately.
     */
    public void removeLikeMatch(final int userFriendId, final int allow, final int positionRemoveLikeMatch) {
        this.positionRemoveLikeMatch = positionRemoveLikeMatch;
        LikeMemberEntity likeMember = mMatchMembers.get(positionRemoveLikeMatch);
        final MyCustomDialogQuestion dqRemove = new MyCustomDialogQuestion(getActivity(), null,
                "Do you want to delete " + likeMember.getName() + " from your list of match profiles?",
                "Cancel", "Delete");
        dqRemove.setEvendialog(new EventDialog() {

            @Override
            public void onSubmit(int resquestCode) {
                // The request body carries the current user, the member and the Allow flag as
                // JSON. The reply arrives through mOnSubmitData.
                dqRemove.dismiss();
                try {
                    JSONObject json = new JSONObject();
                    json.put("UserId", getUserId());
                    json.put("UserFriendId", userFriendId);
                    json.put("Allow", allow);

                    LoadDataOtherProfileTask task = new LoadDataOtherProfileTask();
                    task.setLoadDataOtherProfileTaskListener(mOnSubmitData);
                    task.setDataAndHost(json.toString(), "https://api.app-backend.example/api/user/likes");
                    task.execute();
                } catch (Exception e) {
                }
            }

            @Override
            public void onDismiss(int resquestCode) {

            }

            @Override
            public void onCancel() {
                dqRemove.dismiss();
            }
        });
        dqRemove.show();
    }
    
    /**
     * Shared listener for removal requests. It relies on positionRemoveLikeMatch, which is set by
     * the call that started the request.
     */
    private LoadDataOtherProfileTask.onLoadDataOtherProfileTaskListener mOnSubmitData = new LoadDataOtherProfileTask.onLoadDataOtherProfileTaskListener() {

        @Override
        public void onPreLoadDataOtherProfileTask() {
            mDialog.show();
        }

        @Override
        public void onLoadDataOtherProfileTaskSuccess(
                String strDataOtherMemberProfile) {
            mDialog.dismiss();
            // The row is removed locally only after the server reports success. The grid or the
            // empty view is then redrawn.
            mMatchMembers.remove(positionRemoveLikeMatch);
            refreshScreen();
        }

        @Override
        public void onLoadDataOtherProfileTaskSuccess(
                String strDataOtherMemberProfile, int idremove) {

        }

        @Override
        public void onLoadDataOtherProfileTaskFailure(String strDataOtherMemberProfile) {
            mDialog.dismiss();
            // A failure while online leaves everything as it is. Only when there is no connection
            // is the activity closed and the no-internet screen started.
            BasicActivity activity = (BasicActivity) getActivity();
            if (activity != null && !activity.isConnectingToInternet()) {
                activity.finish();
                activity.startActivityNoInternet();
            }
        }
    };
    
    /**
     * Reads the static profile, so callers must first make sure it is non-null, as getListMatches
     * does.
     */
    public int getUserId() {
        return BasicActivity.mProfile.getUserId();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_match:
                playMatch();
                break;

            default:
                break;
        }
    }
    
    private void playMatch() {
        startActivity(new Intent(getActivity(), MatchActivity.class));
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Fires once the last row is visible. For example, 100 items with the first visible at 92
        // and 8 visible gives 100 + 0 <= 100. mIsLoading is set before the request so further
        // scroll events do not start a second one.
        if (!mIsLoading && mIsMoreData
                && totalItemCount + AUTOLOAD_THRESHOLD <= firstVisibleItem + visibleItemCount) {
            Log.d("Like Match", "Getting more data");
            mIsLoading = true;
            getListMatches();
        }
    }
    
    /**
     * Update the status of a specific match member based on the provided user ID.
     * 
     * @param id the user ID
     * @param status Online or offline
     */
    public void refreshOnline(String id, boolean status) {
        // Throws NumberFormatException for an id that is not an integer. Only the first member
        // with a matching id is updated, and then the adapter redraws.
        int idInt = Integer.parseInt(id);
        if (mMatchMembers != null && mMatchMembers.size() > 0) {
            for (int i = 0; i < mMatchMembers.size(); i++) {
                if (idInt == mMatchMembers.get(i).getId()) {
                    if (status) {
                        mMatchMembers.get(i).setOnline(true);
                    } else {
                        mMatchMembers.get(i).setOnline(false);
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
