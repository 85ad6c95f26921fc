/*
 * Shows the user's friends in a grid backed by FriendMemberAdapter, or an empty-state panel with
 * invite and find buttons when there are none. Creating the view tells the host through
 * onLoadFriendGrid and builds a new empty list, adapter and progress dialog. It then fetches the
 * friends with UpdateFriendMemberTask and appends each parsed "model" entry before refreshScreen
 * picks grid or panel. The adapter calls removeFriendMember, which confirms with a dialog, runs
 * RemoveFriendFromFriendListTask and drops the row on success; refreshOnline lets outside code
 * flip one member's online flag. A failed request with no connection closes the activity and opens
 * the no-internet screen.
 */
package com.android.vanilla.friend;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.customlayout.EventDialog;
import com.android.vanilla.customlayout.InviteCodeEmailFriendDialog;
import com.android.vanilla.customlayout.MyCustomDialogNotify;
import com.android.vanilla.customlayout.MyCustomDialogQuestion;
import com.android.vanilla.httpservice.post.RemoveFriendFromFriendListTask;
import com.android.vanilla.httpservice.post.UpdateFriendMemberTask;
import com.vanilla.umbrella.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendMembersFragment extends Fragment implements View.OnClickListener {

    private GridView mGridFriendMembers;
    private FriendMemberAdapter mAdapters;
    private List<FriendMemberEntity> mFriendMembers;
    private ProgressDialog mDialog;

    private View mView;

    private LinearLayout mNotHaveFriendView;
    private Button mInviteFriend;
    private Button mFindFriend;

    @Override
    public void onAttach(Activity activity) {
        try {
            // The host activity becomes the screen callback used when the view is created and when
            // find is tapped; a host that does not implement OnFriendScreenListener only produces
            // a log entry.
            mCallback = (OnFriendScreenListener) activity;
        } catch (ClassCastException ex) {
            Log.v("dev_user", "ClassCastException" + ex);
        }
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_friend_grid_layout, container, false);
        // The host is told the grid is loading before the views are bound and the fetch starts.
        mCallback.onLoadFriendGrid();
        intView();
        return mView;
    }

    private void intView() {
        // Each view creation starts a new list and adapter, so a recreated view drops previous
        // entries and refetches. The adapter holds this same list, which is why later add and
        // remove calls only need notifyDataSetChanged.
        mFriendMembers = new ArrayList<FriendMemberEntity>();
        mGridFriendMembers = (GridView) mView.findViewById(R.id.grid_friend);
        mNotHaveFriendView = (LinearLayout) mView.findViewById(R.id.not_have_friend);
        mInviteFriend = (Button) mView.findViewById(R.id.invite_friend_button);
        mFindFriend = (Button) mView.findViewById(R.id.find_friend_button);
        mAdapters = new FriendMemberAdapter(getActivity(), mFriendMembers);
        mGridFriendMembers.setAdapter(mAdapters);
        // The dialog is built once per fragment instance and survives view recreation; it is not
        // cancelable, so it stays until a task callback dismisses it.
        if (mDialog == null) {
            mDialog = new ProgressDialog(getActivity());
            mDialog.setMessage(getActivity().getResources().getString(R.string.fragment_friend_dialog_getting_data));
            mDialog.setCancelable(false);
        }
        mInviteFriend.setOnClickListener(this);
        mFindFriend.setOnClickListener(this);
        initFriendMember();
        getListFriendMembers();
    }

    public void initFriendMember() {
        mFriendMembers.clear();
    }

    public void getListFriendMembers() {
        UpdateFriendMemberTask friendMemberTask = new UpdateFriendMemberTask(getUserId());
        friendMemberTask.setOnUpdateFriendMemberTaskListener(new UpdateFriendMemberTask.onUpdateFriendMemberTaskListener() {

            @Override
            public void onUpdateFriendMemberTaskSuccess(String result) {
                Log.d("Friend Members", "Success: " + result);
                // An empty body skips parsing and leaves the list empty, so refreshScreen shows
                // the empty-state panel.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jObject = new JSONObject(result);
                        JSONArray jjArray = jObject.getJSONArray("model");

                        // Entries are appended, not replaced, so a second fetch without
                        // initFriendMember first would list each friend twice. A JSONException
                        // part way through keeps the members already added.
                        for (int i = 0; jjArray != null && i < jjArray.length(); i++) {

                            JSONObject objects = jjArray.getJSONObject(i);
                            if (objects != null) {
                                mFriendMembers.add(getFriendMember(objects));
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Runs whether parsing worked or not, so after any successful call either the grid
                // or the empty panel is chosen.
                refreshScreen();
            }

            @Override
            public void onUpdateFriendMemberTaskFailure(String result) {
                Log.d("Friend Memebers", "Failure: " + result);
                // Only a lost connection changes the screen; any other failure is just logged and
                // the grid stays as it was. getActivity returns null once detached, hence the
                // check.
                BasicActivity bac = (BasicActivity) getActivity();
                if (bac != null && !bac.isConnectingToInternet()) {
                    bac.finish();
                    bac.startActivityNoInternet();
                }
            }

            @Override
            public void onPreUpdateFriendMemberTask() {

            }
        });
        friendMemberTask.execute();
    }

    /**
     * Fields are read in a fixed order and the first missing or mistyped one ends the reading, so
     * later fields keep their defaults; the entity is returned either way. For example a record
     * without "verify" still gets id, name, age, gender, avatar, online state and picture count,
     * but no verify, VIP or new flag.
     */
    private FriendMemberEntity getFriendMember(JSONObject objects) {
        FriendMemberEntity friendEntity = new FriendMemberEntity();

        try {
            friendEntity.setId(objects.getInt("userId"));
            friendEntity.setName(objects.getString("fullName"));
            friendEntity.setAge(objects.getInt("age"));
            friendEntity.setGenderId(objects.getInt("genderId"));
            friendEntity.setAvatar_link(objects.getString("imageUrl"));
            // Status 1 maps to online and roleId 2 to VIP; any other value means off.
            friendEntity.setOnline(objects.getInt("status") == 1);
            friendEntity.setNumberOfPicture(objects.getInt("images"));
            friendEntity.setVerify(objects.getBoolean("verify"));
            friendEntity.setVip(objects.getInt("roleId") == 2 ? true : false);
            friendEntity.setNew(objects.getBoolean("isNew"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return friendEntity;
    }

    public void refreshScreen() {
        Log.d("Friend Members", "Refresh screen UI");
        if (mFriendMembers.size() > 0) {
            mNotHaveFriendView.setVisibility(View.GONE);
            mGridFriendMembers.setVisibility(View.VISIBLE);
            // Only the non-empty branch notifies the adapter; with no members the grid is hidden
            // instead.
            mAdapters.notifyDataSetChanged();
        } else {
            mNotHaveFriendView.setVisibility(View.VISIBLE);
            mGridFriendMembers.setVisibility(View.GONE);
        }
    }

    public int getUserId() {
        return BasicActivity.mProfile.getUserId();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.invite_friend_button:
                openInviteFriend();
                break;
            case R.id.find_friend_button:
                openFindFriend();
                break;
        }
    }

    public void removeFriendMember(final int userFriendId, final int allow, final int position) {
        // The entity is fetched by position up front only for its name in the question, so
        // position must be valid in mFriendMembers.
        final FriendMemberEntity entity = mFriendMembers.get(position);
        final MyCustomDialogQuestion dqRemove = new MyCustomDialogQuestion(getActivity(), null,
                "Are you sure you want to remove " + " " + entity.getName() + " from your friends? Remember, you can only remove 3 friends per month.",
                "Cancel", "Delete");
        dqRemove.setEvendialog(new EventDialog() {

            @Override
            public void onSubmit(int response) {
                // The question dialog closes before the request; the shared progress dialog is
                // shown from onPre and dismissed by both outcomes.
                dqRemove.dismiss();
                final RemoveFriendFromFriendListTask task = new RemoveFriendFromFriendListTask(getUserId(), userFriendId, allow);
                task.setOnRemoveFriendFromFriendListTaskListener(new RemoveFriendFromFriendListTask.onRemoveFriendFromFriendListTaskListener() {

                    @Override
                    public void onRemoveFriendFromFriendListTaskSuccess(String data) {
                        mDialog.dismiss();
                        Log.d("Friend Accept", "Success update");
                        // Update UI
                        mFriendMembers.remove(position);
                        mAdapters.notifyDataSetChanged();
                        refreshScreen();
                    }

                    @Override
                    public void onRemoveFriendFromFriendListTaskFailure(String data) {
                        mDialog.dismiss();
                        // The notify dialog appears only when the failure body yields a non-empty
                        // msg.content; otherwise nothing is shown apart from the connectivity
                        // check below.
                        String msg = "";
                        try {
                            JSONObject jObject = new JSONObject(data);
                            JSONObject msgobject = jObject.getJSONObject("msg");
                            String code = msgobject.getString("code");
                            msg = msgobject.getString("content");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (!msg.equals("")) {

                            final MyCustomDialogNotify notifyDialog = new MyCustomDialogNotify(getActivity(), msg);
                            notifyDialog.setEvendialog(new EventDialog() {

                                @Override
                                public void onSubmit(int response) {
                                    notifyDialog.dismiss();

                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onDismiss(int response) {

                                }


                            });
                            notifyDialog.show();

                        }
                        BasicActivity bac = (BasicActivity) getActivity();
                        if (bac != null && !bac.isConnectingToInternet()) {
                            bac.finish();
                            bac.startActivityNoInternet();
                        }
                    }

                    @Override
                    public void onPreRemoveFriendFromFriendListTask() {
                        mDialog.show();
                    }
                });
                task.execute();
            }

            @Override
            public void onCancel() {
                // Cancel only closes the question; no request is made.
                dqRemove.dismiss();
            }

            @Override
            public void onDismiss(int responseCode) {


            }
        });

        dqRemove.show();


    }

    private void openInviteFriend() {
        // The invite dialog reuses this fragment's progress dialog and user id and is shown
        // through the child fragment manager.
        InviteCodeEmailFriendDialog inviteCodeEmailFriendDialog = new InviteCodeEmailFriendDialog();
        inviteCodeEmailFriendDialog.setDialog(mDialog);
        inviteCodeEmailFriendDialog.setUserID(getUserId());
        inviteCodeEmailFriendDialog.show(getChildFragmentManager(), "InviteCodeEmailFriendDialog");
    }

    private void openFindFriend() {
        mCallback.onOpenSearchFriend();
    }

    private OnFriendScreenListener mCallback;


    public void refreshOnline(String user, boolean state) {
        // user must be a decimal id string; Integer.parseInt throws NumberFormatException
        // otherwise, even before the empty-list check.
        int id = Integer.parseInt(user);
        if (mFriendMembers == null || mFriendMembers.size() <= 0)
            return;

        // A linear scan that updates the first member with a matching id, refreshes the grid and
        // stops; an unknown id changes nothing.
        for (int i = 0; i < mFriendMembers.size(); i++) {
            if (id == mFriendMembers.get(i).getId()) {
                if (state)
                    mFriendMembers.get(i).setOnline(true);
                else
                    mFriendMembers.get(i).setOnline(false);
                if (mAdapters != null)
                    mAdapters.notifyDataSetChanged();
                return;
            }

        }
    }

}
