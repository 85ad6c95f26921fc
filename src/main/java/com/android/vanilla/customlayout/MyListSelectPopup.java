/*
 * A PopupWindow listing ObjectLayoutTool rows through ListSelectAdapter, placed below or above an
 * anchor by the same rule as MyListPopup. Clicks on a row come back to this class. A row with
 * child items opens MyListChoosePopup with those children, and any other row opens MySilderPopup
 * with its start, end and percent values. Both secondary popups are built once in the constructor
 * and share the caller's click listener and change listener. On dismissal both marker views inside
 * the anchor are hidden again.
 */
package com.android.vanilla.customlayout;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.android.vanilla.adapters.ListSelectAdapter;
import com.android.vanilla.myprofile.MyListChoosePopup;
import com.android.vanilla.myprofile.MySilderPopup;
import com.android.vanilla.myprofile.ObjectLayoutTool;
import com.vanilla.umbrella.R;

import java.util.ArrayList;

public class MyListSelectPopup implements View.OnClickListener {
	private View mContentView = null;
	private PopupWindow mPopupWindown;
	private ListView mListView;
	private MyListChoosePopup mListChoosePopup;
	private View.OnClickListener mOnClick;
	private Context mContext;
	private MySilderPopup mSliderPopup;
	private ListSelectAdapter mAdapter;
	private View mAnchorParent;
	/**
	 * mHeight is the display height read once; valueInPixels is 77% of the list height dimension
	 * and decides whether the popup fits below the anchor.
	 */
	private int mHeight, valueInPixels;

	public MyListSelectPopup(Context context, View.OnClickListener onClick,
			MyListChoosePopup.OnPopupWindowChange event) {
		mContext = context;
		mOnClick = onClick;
		mHeight = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContentView = inflater.inflate(R.layout.popup_too_choose_layout, null);
		valueInPixels = mContext.getResources().getDimensionPixelSize(R.dimen.height_listview_tool_edit_profile);
		valueInPixels = (int) (valueInPixels - (valueInPixels * 23) / 100f);
		mListChoosePopup = new MyListChoosePopup(context, onClick, event);
		mSliderPopup = new MySilderPopup(context, onClick, event);
		mListView = (ListView) mContentView.findViewById(R.id.lv_choose);
		// Passing this as the listener routes row clicks to onClick below rather than to the
		// caller's listener.
		mAdapter = new ListSelectAdapter(mContext, null, this);
		mListView.setAdapter(mAdapter);
		mPopupWindown = new PopupWindow(mContentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPopupWindown.setContentView(mContentView);
		mPopupWindown.setOutsideTouchable(true);
		mPopupWindown.setFocusable(true);
		mPopupWindown.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// mAnchorParent is assigned in doShowPopup before the popup is shown, so it refers
				// to the anchor of the current showing.
				mAnchorParent.findViewById(R.id.view_bg_up).setVisibility(View.GONE);
				mAnchorParent.findViewById(R.id.view_bg_bottom).setVisibility(View.GONE);
			}
		});
		mPopupWindown.setBackgroundDrawable(new BitmapDrawable());
	}

	public boolean isShowing() {
		return mPopupWindown.isShowing();
	}

	/**
	 * mAdapter is created in the constructor, so calls replace the list already shown and refresh
	 * the ListView.
	 */
	public void makeAdapter(ArrayList<ObjectLayoutTool> list) {
		if (mAdapter == null) {
			mAdapter = new ListSelectAdapter(mContext, list, mOnClick);
		} else {
			mAdapter.setList(list);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Example: mHeight 1280, anchor top 600 and height 80 gives bottomY 680; with valueInPixels
	 * 231, 911 fits below, so the popup opens at y 680 with half the anchor's width.
	 */
	public void doShowPopup(View currentView, View anchorParent) {
		int[] location = new int[2];
		anchorParent.getLocationOnScreen(location);
		int bottomY = location[1] + anchorParent.getMeasuredHeight();
		// not enough room below the anchor: show the popup above it
		if (bottomY + valueInPixels > mHeight) {
			int[] lc = new int[2];
			currentView.getLocationOnScreen(lc);
			// The upper marker is shown when the popup opens above the anchor; the dismiss
			// listener hides it.
			anchorParent.findViewById(R.id.view_bg_up).setVisibility(View.VISIBLE);
			mAnchorParent = anchorParent;
			mPopupWindown.setWidth(anchorParent.getMeasuredWidth() / 2);
			mPopupWindown.showAtLocation(currentView, Gravity.NO_GRAVITY, lc[0], bottomY - valueInPixels
					- anchorParent.getMeasuredHeight() - anchorParent.getMeasuredHeight() * 65 / 100);
		} else {
			int[] lc = new int[2];
			currentView.getLocationOnScreen(lc);
			anchorParent.findViewById(R.id.view_bg_bottom).setVisibility(View.VISIBLE);
			mAnchorParent = anchorParent;
			mPopupWindown.setWidth(anchorParent.getMeasuredWidth() / 2);
			mPopupWindown.showAtLocation(currentView, Gravity.NO_GRAVITY, lc[0], bottomY);
		}
	}

	public void disiss() {
		mPopupWindown.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_item_choose:
			// Expects the clicked row to carry its ObjectLayoutTool as the tag.
			ObjectLayoutTool object = (ObjectLayoutTool) v.getTag();
			if (object.getChilds() != null && object.getChilds().size() > 0) {
				// The flag passed is true only when getPmulti() returns 1.
				mListChoosePopup.makeAdapter(object.getChilds(), object.getPmulti() == 1 ? true : false);
				mListChoosePopup.doShowPopupVip(v);
			} else {
				// No children: the slider opens on the same view, both as its current view and as
				// its anchor, with the item's range and current value.
				mSliderPopup.doShowPopup(v, v, object.getStart(), object.getEnd(), object.getPersent());
			}
			break;

		default:
			break;
		}
	}

}
