/*
 * Wraps a PopupWindow holding a ListView fed by MyListPopupAdapter. doShowPopup puts it below the
 * anchor, or above it when the expected list height would run past the screen bottom, and makes a
 * marker view inside the anchor visible. makeAdapter swaps in a new list. When the popup is
 * dismissed, the OnPopupListWindowChange listener gets the anchor last shown against, with index
 * -1.
 */
package com.android.vanilla.customlayout;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.android.vanilla.adapters.MyListPopupAdapter;
import com.android.vanilla.myprofile.ObjectLayoutTool;
import com.vanilla.umbrella.R;

import java.util.ArrayList;

public class MyListPopup {
	private View mContentView = null;
	private PopupWindow mPopupWindown;
	private ListView mListView;
	private View.OnClickListener mOnClick;
	private Context mContext;
	private MyListPopupAdapter mAdapter;
	private OnPopupListWindowChange mEvent;
	private View mAnchorParent;
	/**
	 * mHeight is the display height in pixels, read once in the constructor; valueInPixels is the
	 * list height expected when deciding where the popup fits.
	 */
	private int mHeight, valueInPixels;
	private ImageView arrowListView;

	public MyListPopup(Context context, View.OnClickListener onClick, OnPopupListWindowChange event) {
		mContext = context;
		mOnClick = onClick;
		mEvent = event;
		mHeight = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContentView = inflater.inflate(R.layout.popup_simple_list, null);
		valueInPixels = mContext.getResources().getDimensionPixelSize(R.dimen.height_listview_tool_edit_profile);
		// Keeps 77% of the dimension, e.g. 300 px becomes 300 - 69 = 231.
		valueInPixels = (int) (valueInPixels - (valueInPixels * 23) / 100f);
		mListView = (ListView) mContentView.findViewById(R.id.lv_simple_list_popup);
		arrowListView = (ImageView) mContentView.findViewById(R.id.img_arrow_listview);
		// Starts with a null list; rows arrive later through makeAdapter.
		mAdapter = new MyListPopupAdapter(mContext, null, mOnClick);
		mListView.setAdapter(mAdapter);
		mPopupWindown = new PopupWindow(mContentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPopupWindown.setContentView(mContentView);
		mPopupWindown.setOutsideTouchable(true);
		mPopupWindown.setFocusable(true);
		mPopupWindown.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (mEvent != null) {
					// mAnchorParent is the anchor from the latest doShowPopup, or null if the
					// popup was never shown.
					mEvent.OnDismissPopup(mAnchorParent, -1);
				}
			}
		});
		// PopupWindow needs a background drawable for outside touches and the back key to dismiss
		// it.
		mPopupWindown.setBackgroundDrawable(new BitmapDrawable());
	}

	public boolean isShowing() {
		return mPopupWindown.isShowing();
	}

	public void showArrow() {
		arrowListView.setVisibility(View.VISIBLE);
	}

	/**
	 * The constructor always creates mAdapter, so this updates the list already bound to the
	 * ListView and refreshes it.
	 */
	public void makeAdapter(ArrayList<ObjectLayoutTool> list) {
		if (mAdapter == null) {
			mAdapter = new MyListPopupAdapter(mContext, list, mOnClick);
		} else {
			mAdapter.setList(list);
			mAdapter.notifyDataSetChanged();
		}
	}

	public void doShowPopup(View currentView, View anchorParent) {
		int[] location = new int[2];
		anchorParent.getLocationOnScreen(location);
		// Bottom edge of the anchor in screen pixels.
		int bottomY = location[1] + anchorParent.getMeasuredHeight();
		// not enough room below the anchor: show the popup above it
		if (bottomY + valueInPixels > mHeight) {
			int[] lc = new int[2];
			currentView.getLocationOnScreen(lc);
			anchorParent.findViewById(R.id.view_bg_up).setVisibility(View.VISIBLE);
			mAnchorParent = anchorParent;
			mPopupWindown.setWidth(anchorParent.getMeasuredWidth() / 2);
			// Example: mHeight 1920, bottomY 1800, anchor height 100, valueInPixels 231; 1800 +
			// 231 > 1920, so y = 1800 - 231 - 100 - 65 = 1404, and x is the left edge of
			// currentView.
			mPopupWindown.showAtLocation(currentView, Gravity.NO_GRAVITY, lc[0], bottomY - valueInPixels
					- anchorParent.getMeasuredHeight() - anchorParent.getMeasuredHeight() * 65 / 100);
		} else {
			int[] lc = new int[2];
			currentView.getLocationOnScreen(lc);
			anchorParent.findViewById(R.id.view_bg_bottom).setVisibility(View.VISIBLE);
			mAnchorParent = anchorParent;
			mPopupWindown.setWidth(anchorParent.getMeasuredWidth() / 2);
			// Enough room: the popup's top sits right on the anchor's bottom edge.
			mPopupWindown.showAtLocation(currentView, Gravity.NO_GRAVITY, lc[0], bottomY);
		}
	}

	public void disiss() {
		mPopupWindown.dismiss();
	}

	/**
	 * Receives the anchor and an index; on dismissal the index passed is -1.
	 */
	public interface OnPopupListWindowChange {
		public void OnDismissPopup(View view, int index);
	}

}
