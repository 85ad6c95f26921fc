/*
 * Wraps a PopupWindow holding a ListView backed by a ListChooseAdapter. The constructor inflates
 * the layout once, measures the screen height and builds an empty adapter. makeAdapter then
 * supplies the list before one of the show methods places the popup on screen. The show methods
 * record the anchor in mAnchorParent. When the popup closes by any route, the dismiss listener
 * hands that anchor and -1 to the OnPopupWindowChange callback.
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

import com.android.vanilla.adapters.ListChooseAdapter;
import com.android.vanilla.adapters.ListChooseAdapter.OnListChoosePopup;
import com.vanilla.umbrella.R;

import java.util.ArrayList;

public class MyListChoosePopup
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
	private OnPopupWindowChange mEvent;

	/**
	 * Callback fired on every dismiss. Here the second argument is always -1.
	 */
	public interface OnPopupWindowChange
	{
		void OnDismissPopup(View anchor, int persent);
	}

	public MyListChoosePopup(Context mContext, OnClickListener onClickListener, OnPopupWindowChange event)
	{
		this.mEvent = event;
		this.mContext = mContext;
		this.mOnClick = onClickListener;

		// Display height in pixels, read once in the constructor. The show methods use it as the
		// limit that decides whether the list fits below the anchor.
		mHeight = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		mContentView = ((LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popup_too_choose_layout, null);
		arrowListView = (ImageView) mContentView.findViewById(R.id.img_arrow_listview);

		valueInPixels = this.mContext.getResources().getDimensionPixelSize(R.dimen.height_listview_tool_edit_profile);

		// Shrinks the list height resource by 23%, with the cast truncating the result. For
		// example, 200 px becomes 200 - 46 = 154, and 201 px gives 154.77, which truncates to 154.
		valueInPixels = (int) (valueInPixels - valueInPixels * 23f / 100f);
		
		mListView = (ListView) mContentView.findViewById(R.id.lv_choose);
		// Starts with no list. Rows appear once makeAdapter is called.
		mAdapter = new ListChooseAdapter(this.mContext, null, this.mOnClick, false);
		mListView.setAdapter(mAdapter);

		mPopupWindown = new PopupWindow(mContentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPopupWindown.setContentView(mContentView);

		mPopupWindown.setOutsideTouchable(true);
		// Focusable plus outside-touchable, together with the background drawable set below, lets
		// touches outside the popup and the back key close it.
		mPopupWindown.setFocusable(true);
		mPopupWindown.setOnDismissListener(new OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				// mEvent may be null, so it is checked before the call.
				if (MyListChoosePopup.this.mEvent != null)
					MyListChoosePopup.this.mEvent.OnDismissPopup(mAnchorParent, -1);
			}
		});

		// A non-null background is what lets PopupWindow dismiss on outside touches on older
		// Android releases.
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
	 * The constructor always creates mAdapter, so the usual path swaps the list into the existing
	 * adapter and notifies the ListView to redraw.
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
	 * Computes posY as the bottom edge of anchorParent on screen. If the shrunken list height
	 * would run past the display height, the popup is shown above and view_bg_up is revealed.
	 * Otherwise it is shown at posY and view_bg_bottom is revealed. Either way the popup is half
	 * as wide as anchorParent and aligned with the anchor's left edge.
	 */
	public void doShowPopup(View anchor, View anchorParent)
	{
		int[] location = new int[2];

		anchorParent.getLocationOnScreen(location);
		int posY = location[1] + anchorParent.getMeasuredHeight();

		// Take a parent at y 1700 with height 100 on a 1920 px screen. posY is 1800, and with
		// valueInPixels at 154 the sum is 1954, which is greater than 1920, so the upper branch
		// runs.
		if (posY + valueInPixels > mHeight)
		{
			int[] location2 = new int[2];
			anchor.getLocationOnScreen(location2);
			anchorParent.findViewById(R.id.view_bg_up).setVisibility(View.VISIBLE);

			mAnchorParent = anchorParent;
			mPopupWindown.setWidth(anchorParent.getMeasuredWidth() / 2);
			// Continuing the example: 1800 - 154 - 100 - 65 = 1481. That lifts the popup above the
			// parent by its height plus another 65% of it.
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
	 * Places the popup to the right of the anchor: x is the anchor's right edge, y is its top, and
	 * the width equals the anchor's width. posY only chooses between the two branches.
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
			mPopupWindown.setWidth(anchor.getMeasuredWidth());
			mPopupWindown.showAtLocation(anchor, Gravity.NO_GRAVITY, location2[0]+anchor.getMeasuredWidth(), location[1]);
		} else
		{
			int[] location2 = new int[2];
			anchor.getLocationOnScreen(location2);

			mAnchorParent = anchor;
			mPopupWindown.setWidth(anchor.getMeasuredWidth());
			mPopupWindown.showAtLocation(anchor, Gravity.NO_GRAVITY, location2[0]+anchor.getMeasuredWidth(), location[1]);
		}
	}	
	
	/**
	 * Dismissing fires the listener, which reports mAnchorParent and -1.
	 */
	public void disiss()
	{
		mPopupWindown.dismiss();
	}
	
}
