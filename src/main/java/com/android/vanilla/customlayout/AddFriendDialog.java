/*
 * A full-screen dialog lists people who can be invited, and a host class feeds it through
 * EventDialogAddFriendListener. The host adds rows with addMoreDataListView, gets onLoadMore when
 * the user pulls up the list, and should call hideRefreshing when that load ends. Tapping a row's
 * invite button stores the row position and passes that row's user id to onInvite; the host then
 * calls changeButtonInvite, which sets that row's status to 1. Dismissing the dialog empties the
 * list, and back can be blocked with disableBack.
 */
package com.android.vanilla.customlayout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.vanilla.chatroom.ListItemAddFriendAdapter;
import com.android.vanilla.model.ObjectFriendInvite;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vanilla.umbrella.R;

import java.util.ArrayList;

public class AddFriendDialog extends Dialog implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
	private PullToRefreshListView lvAddFriend;
	private ArrayList<ObjectFriendInvite> arrList;
	private EventDialogAddFriendListener listener;
	private ListItemAddFriendAdapter adapter;
	private Context mContext;
	private boolean mDisableBack = false;
	/**
	 * Row of the last invite tap; -1 until one happens, and changeButtonInvite ignores positions
	 * outside the list.
	 */
	private int positionClick = -1;
	
	public interface EventDialogAddFriendListener{
		void onLoadMore();
		void onInvite(int userId);
	}
	
	public AddFriendDialog(Context context) {
		super(context);
		mContext = context;
		arrList = new ArrayList<ObjectFriendInvite>();

	}
	@Override
	public void show() {
		// The context is cast to Activity, so it must be one; nothing is shown while that activity
		// is finishing or when the dialog is already visible.
		if(mContext != null){
			if(!((Activity) mContext).isFinishing()){
				if(!isShowing()){
					super.show();
				}
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_add_friend);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(0x11000000));
		
		ImageView ivLeftButton = (ImageView) findViewById(R.id.img_exit_dialog_invite_friend);
		ivLeftButton.setOnClickListener(this);
		
		// The dialog is passed in as the click listener, so invite buttons inside rows call
		// onClick here with their row position as tag.
		adapter = new ListItemAddFriendAdapter(mContext, arrList, this);
		lvAddFriend = (PullToRefreshListView) findViewById(R.id.lv_dialog_invite_friend);
		lvAddFriend.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lvAddFriend.setOnRefreshListener(this);
		lvAddFriend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
			
		});
		lvAddFriend.setAdapter(adapter);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		if(arrList != null){
			// Emptied on dismiss so the next showing starts with no rows.
			arrList.clear();
		}
	}
	
	/**
	 * Appends in order after the existing rows; arrData must not be null.
	 */
	public void addMoreDataListView(ArrayList<ObjectFriendInvite> arrData){
		for(int i = 0; i < arrData.size(); i++){
			arrList.add(arrData.get(i));
		}
		adapter.notifyDataSetChanged();
	}
	
	public void refreshListView(){
		adapter.notifyDataSetChanged();
	}
	
	public void changeButtonInvite(){
		if(arrList != null){
		if( positionClick >= 0 && positionClick < arrList.size()){
			arrList.get(positionClick).setStatus(1);
		}
		}
		adapter.notifyDataSetChanged();
	}
	
	
	public void setEvendialog(EventDialogAddFriendListener listener){
		this.listener = listener;
	}
	
	public void hideRefreshing(){
		if(lvAddFriend.isRefreshing()){
			lvAddFriend.onRefreshComplete();
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The host must later call hideRefreshing, or the pull-up spinner keeps turning.
		if(listener != null){
			listener.onLoadMore();
		}
	}
	
	public void disableBack(boolean disable){
		mDisableBack = disable;
	}
	@Override
	public void onBackPressed(){
		// While disabled, the back key leaves the dialog open.
		if(!mDisableBack)
			super.onBackPressed();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_exit_dialog_invite_friend:
			dismiss();
			break;
		case R.id.img_adapter_invite_friend:
			// The tag is cast to Integer and used as an index into arrList, then kept for
			// changeButtonInvite.
			positionClick = (Integer) v.getTag();
			int Id_User = arrList.get(positionClick).getUserId();
			if(listener != null){
				listener.onInvite(Id_User);
			}
			break;
		default:
			break;
		}
	}
}
