/*
 * Shows a choosable list in a PopupWindow built from the popup_too_choose_layout layout and filled
 * through a ListChooseAdapter. The constructor inflates the view, reads the screen height and
 * prepares an empty adapter. makeAdapter later swaps in the rows, and doShowPopup or
 * doShowPopupVip positions the window and records the anchor. On any dismissal, the listener
 * passes that recorded anchor and -1 to the OnPopupWindowChange2 callback. The VIP placement takes
 * its width and position from static fields of SearchActivity rather than from the anchor's size.
 */
package com.android.vanilla.myprofile;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.android.vanilla.SearchActivity;
import com.android.vanilla.adapters.ListChooseAdapter;
import com.android.vanilla.adapters.ListChooseAdapter.OnListChoosePopup;
import com.vanilla.umbrella.R;

import java.util.ArrayList;

public class MyListChoosePopup2
{
	private Context mContext;
	private int mHeight;
	private View mContentView = null;
	private View mAnchorParent;
	private int valueInPixels;

	private ListView mListView;
	private PopupWindow mPopupWindown;

	private OnClickListener mOnClick;
	private ImageView arrowListView;

	private ListChooseAdapter mAdapter;
	private OnPopupWindowChange2 mEvent;

	/**
	 * Called from the dismiss listener. The second argument is always -1 for this list popup.
	 */
	public interface OnPopupWindowChange2
	{
		void OnDismissPopup(View anchor, int persent);
	}

		public MyListChoosePopup2(Context mContext, OnClickListener onClickListener, OnPopupWindowChange2 event)
	{
		this.mEvent = event;
		this.mContext = mContext;
		this.mOnClick = onClickListener;

		// Screen height in pixels at construction, compared against the popup's bottom edge to
		// choose above or below.
		mHeight = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		mContentView = ((LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popup_too_choose_layout, null);
		arrowListView = (ImageView) mContentView.findViewById(R.id.img_arrow_listview);

		valueInPixels = this.mContext.getResources().getDimensionPixelSize(R.dimen.height_listview_tool_edit_profile);

		// The list height resource minus 23%, truncated to int. For example, 300 px becomes 300 -
		// 69 = 231.
		valueInPixels = (int) (valueInPixels - valueInPixels * 23f / 100f);
		
		mListView = (ListView) mContentView.findViewById(R.id.lv_choose);
		// The adapter starts without rows. makeAdapter fills it.
		mAdapter = new ListChooseAdapter(this.mContext, null, this.mOnClick, false);
		mListView.setAdapter(mAdapter);

		mPopupWindown = new PopupWindow(mContentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPopupWindown.setContentView(mContentView);

		mPopupWindown.setOutsideTouchable(true);
		// With outside touch, focus and a background drawable, a tap outside or the back key
		// closes the popup and triggers the listener.
		mPopupWindown.setFocusable(true);
		mPopupWindown.setOnDismissListener(new OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				// The callback may be null, so dismissal then does nothing further.
				if (MyListChoosePopup2.this.mEvent != null)
					MyListChoosePopup2.this.mEvent.OnDismissPopup(mAnchorParent, -1);
			}
		});

		mPopupWindown.setBackgroundDrawable(new BitmapDrawable());
	}

	
	public void setListChoosePopupEventChoose(OnListChoosePopup mOnListChoosePopEvent) 
	{
		mAdapter.setListChoosePopupEvent(mOnListChoosePopEvent);
	}
	
	public void showArrow()
	{
		arrowListView.setVisibility(View.VISIBLE);
	}

	public boolean isShowing()
	{
		return mPopupWindown.isShowing();
	}

	/**
	 * mAdapter is set in the constructor and never cleared, so this replaces its list and calls
	 * notifyDataSetChanged to refresh the ListView.
	 */
	public void makeAdapter(ArrayList<ObjectLayoutTool> mList, boolean boolSend)
	{
		if (mAdapter == null)
		{
			mAdapter = new ListChooseAdapter(mContext, mList, mOnClick, boolSend);
			return;
		}
		
		mAdapter.setList(mList, boolSend);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Uses the bottom of anchorParent as posY. When posY plus the list height exceeds the screen
	 * height, the popup opens above and view_bg_up becomes visible. Otherwise it opens at posY and
	 * view_bg_bottom becomes visible. The width is half of anchorParent's width.
	 */
	public void doShowPopup(View anchor, View anchorParent)
	{
		int[] location = new int[2];

		anchorParent.getLocationOnScreen(location);
		int posY = location[1] + anchorParent.getMeasuredHeight();

		if (posY + valueInPixels > mHeight)
		{
			int[] location2 = new int[2];
			anchor.getLocationOnScreen(location2);
			anchorParent.findViewById(R.id.view_bg_up).setVisibility(View.VISIBLE);
			
			mAnchorParent = anchorParent;
			mPopupWindown.setWidth(anchorParent.getMeasuredWidth() / 2);
			// For example, with posY 1800, valueInPixels 231 and parent height 100, y is 1800 -
			// 231 - 100 - 65 = 1404.
			mPopupWindown
					.showAtLocation(anchor, Gravity.NO_GRAVITY, location2[0], posY - valueInPixels - anchorParent.getMeasuredHeight()- anchorParent.getMeasuredHeight()*65/100);
		} else
		{
			int[] location2 = new int[2];
			anchor.getLocationOnScreen(location2);
			anchorParent.findViewById(R.id.view_bg_bottom).setVisibility(View.VISIBLE);
			
			mAnchorParent = anchorParent;
			mPopupWindown.setWidth(anchorParent.getMeasuredWidth() / 2);
			mPopupWindown.showAtLocation(anchor, Gravity.NO_GRAVITY, location2[0], posY);
		}
	}
	
	/**
	 * Both branches use the same numbers: the width is SearchActivity.marginleftforlist2, x is the
	 * anchor's left plus 2 plus that value, and y is SearchActivity.margintopforlist2 as an
	 * absolute screen coordinate. Those static fields must hold usable values before this is
	 * called.
	 */
	public void  doShowPopupVip(final View anchor)
	{
		int[] location = new int[2];

		anchor.getLocationOnScreen(location);
		int posY = location[1] + anchor.getMeasuredHeight();

		if (posY + valueInPixels > mHeight)
		{
			int[] location2 = new int[2];
			anchor.getLocationOnScreen(location2);
		    
			mAnchorParent =anchor;
			mPopupWindown.setWidth(SearchActivity.marginleftforlist2);
			mPopupWindown.showAtLocation(anchor, Gravity.NO_GRAVITY, location2[0]+2+SearchActivity.marginleftforlist2,SearchActivity.margintopforlist2);
		} else
		{
			int[] location2 = new int[2];
			anchor.getLocationOnScreen(location2);

			mAnchorParent = anchor;
			mPopupWindown.setWidth(SearchActivity.marginleftforlist2);
			mPopupWindown.showAtLocation(anchor, Gravity.NO_GRAVITY, location2[0]+2+SearchActivity.marginleftforlist2,SearchActivity.margintopforlist2);
		}
	}
	
	/**
	 * Closes the window, which fires the dismiss listener with the stored anchor.
	 */
	public void disiss()
	{
		mPopupWindown.dismiss();
	}
	
}
