/*
 * Full-screen dialog that lists friends who can be invited, backed by arrList, which it owns and
 * passes to its adapter. Pulling up from the end of the list calls onLoadMore on the listener; the
 * caller then appends rows with addMoreDataListView and stops the spinner with hideRefreshing. The
 * adapter receives this dialog as its click listener, so a tap on a row's invite button records
 * the row position and passes that row's user ID to onInvite. changeButtonInvite later sets that
 * row's status to 1. Dismissing clears the list, so the next showing starts empty.
 */
package com.android.vanilla.customlayout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.vanilla.chatroom.ListItemInviteFriendAdapter;
import com.android.vanilla.model.ObjectFriendInvite;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vanilla.umbrella.R;

import java.util.ArrayList;

public class InviteFriendDialog extends Dialog implements
        OnRefreshListener2<ListView>, OnClickListener {

    private ListItemInviteFriendAdapter adapter;
    private PullToRefreshListView mListView;
    private ArrayList<ObjectFriendInvite> arrList;
    /**
     * When true, onBackPressed ignores the back key; set through disableBack.
     */
    private boolean mDisableBack = false;
    /**
     * Holds -1 until an invite button is tapped; changeButtonInvite leaves the data alone while it
     * is out of range.
     */
    private int positionClick = -1;
    private Context mContext;
    private EventDialogInviteFriendListener listener;

    public InviteFriendDialog(Context context) {
        super(context);
        mContext = context;
        // The list exists from construction, but the adapter is only created in onCreate on the
        // first show, so addMoreDataListView, refreshListView and changeButtonInvite need the
        // dialog to have been shown first.
        arrList = new ArrayList<ObjectFriendInvite>();
    }

    @Override
    public void show() {
        // Casts the context to Activity, so the dialog must be built with one. Showing is skipped
        // while that activity is finishing or while this dialog is already visible.
        if (mContext != null && !((Activity) mContext).isFinishing()) {
            if (!isShowing())
                super.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Thiết lập không tạo bar title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_invite_friend);

        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // An alpha of 17 out of 255 gives a faint black tint behind the content.
        getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.argb(17, 0, 0, 0)));
        findViewById(R.id.img_exit_dialog_invite_friend).setOnClickListener(this);
        adapter = new ListItemInviteFriendAdapter(mContext, arrList, this);
        mListView = (PullToRefreshListView) findViewById(R.id.lv_dialog_invite_friend);
        // Only pulling from the end is enabled, so onPullUpToRefresh is the refresh callback that
        // fires and onPullDownToRefresh stays empty.
        mListView.setMode(Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

            }
        });
        mListView.setAdapter(adapter);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the same list object the adapter was given, so rows added later reuse it.
        if (arrList != null)
            arrList.clear();
    }

    public void addMoreDataListView(ArrayList<ObjectFriendInvite> arr) {
        // Appends the given rows in order after the existing ones; arr must not be null.
        for (int i = 0; i < arr.size(); i++) {
            arrList.add(arr.get(i));
        }
        adapter.notifyDataSetChanged();
    }

    public void refreshListView() {
        adapter.notifyDataSetChanged();
    }

    public void changeButtonInvite() {
        // For example, if no invite was tapped (position -1), or the list was cleared by dismiss,
        // no row changes, but the adapter is still notified.
        if (arrList != null && positionClick >= 0 && positionClick < arrList.size()) {
            arrList.get(positionClick).setStatus(1);
        }
        adapter.notifyDataSetChanged();
    }

    public void setEvendialog(EventDialogInviteFriendListener eventDialog) {
        listener = eventDialog;
    }
    public void hideRefreshing(){
        // Completes the refresh only while the list is refreshing, so calling this when nothing is
        // loading does nothing.
        if (mListView.isRefreshing()){
            mListView.onRefreshComplete();
        }
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    public void disableBack(boolean value) {
        mDisableBack = value;
    }

    @Override
    public void onBackPressed() {
        if (!mDisableBack) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_adapter_invite_friend:
                // Expects the tapped view's tag to hold the row position as an Integer; it is kept
                // for a later changeButtonInvite.
                positionClick = (Integer) view.getTag();
                int uId = arrList.get(positionClick).getUserId();
                if (listener != null){
                    listener.onInvite(uId);
                }
                break;
            case R.id.img_exit_dialog_invite_friend:
                dismiss();
                break;
        }
    }

    public interface EventDialogInviteFriendListener {
        public void onLoadMore();
        public void onInvite(int userID);
    }
}
