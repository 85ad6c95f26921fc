/*
 * Shows a MySliderbar with a value label in a PopupWindow dropped down from an anchor view. Each
 * show call first loads id, min and max into the slider, then opens the popup below the anchor, or
 * lifts it above when it would pass the screen bottom. When the popup closes, the dismiss listener
 * reports the recorded anchor and the slider's getPersent() through the OnPopupWindowChange
 * callback declared in MyListChoosePopup.
 */
package com.android.vanilla.myprofile;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.android.vanilla.customlayout.MySliderbar;
import com.android.vanilla.myprofile.MyListChoosePopup.OnPopupWindowChange;
import com.vanilla.umbrella.R;

public class MySilderPopup
{
	private Context mContext;
	private int mHeight;
	private View mContentView = null;
	private View mAnchorParent;
	private MySliderbar mSliderBar;
	private TextView mtvValue;
	private int valueInPixels;

	private PopupWindow mPopupWindown;

	private OnClickListener mOnClick;

	private OnPopupWindowChange mEvent;

	public MySilderPopup(Context mContext, OnClickListener onClickListener, OnPopupWindowChange event)
	{
		this.mEvent = event;
		this.mContext = mContext;
		this.mOnClick = onClickListener;

		// Display height in pixels, taken once and used to decide whether the slider fits below
		// the anchor.
		mHeight = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		mContentView = ((LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.item_slider_bar, null);

		mSliderBar = (MySliderbar) mContentView.findViewById(R.id.slider_bar);
		mtvValue = (TextView) mContentView.findViewById(R.id.tv_value_slider);
		// Links the label to the slider so the bar can update the shown value itself.
		mSliderBar.setTextViewValue(mtvValue);
		valueInPixels = this.mContext.getResources().getDimensionPixelSize(R.dimen.height_tool_edit_profile);

		// The slider tool height minus 27%, truncated. For example, 300 px becomes 300 - 81 = 219.
		valueInPixels = (int) (valueInPixels - valueInPixels * 27f / 100f);

		mPopupWindown = new PopupWindow(mContentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPopupWindown.setContentView(mContentView);
		mPopupWindown.setOutsideTouchable(true);
		mPopupWindown.setFocusable(true);
		mPopupWindown.setOnDismissListener(new OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				// Unlike the list popups, this reports the slider's current getPersent() instead
				// of -1, so the caller receives the chosen value on close.
				if (MySilderPopup.this.mEvent != null)
					MySilderPopup.this.mEvent.OnDismissPopup(mAnchorParent, mSliderBar.getPersent());
			}
		});

		// The non-null background lets outside touches and the back key dismiss the popup on older
		// Android releases.
		mPopupWindown.setBackgroundDrawable(new BitmapDrawable());
	}

	public boolean isShowing()
	{
		return mPopupWindown.isShowing();
	}

	/**
	 * Calls setValue before showing so the slider opens with the new range. The width matches
	 * anchorParent.
	 */
	public void doShowPopup(View anchor, View anchorParent, int id, int min, int max)
	{
		int[] location = new int[2];

		anchorParent.getLocationOnScreen(location);
		int posY = location[1] + anchorParent.getMeasuredHeight();

		mSliderBar.setValue(id, min, max);
		// If the slider would pass the screen bottom, the negative y offset moves the drop-down up
		// by the popup height plus the parent height. For example, with 219 and 100 the offset is
		// -319 below the anchor.
		if (posY + valueInPixels > mHeight)
		{
			mAnchorParent = anchorParent;
			mPopupWindown.setWidth(anchorParent.getMeasuredWidth());
			mPopupWindown.showAsDropDown(anchor, 0, -(valueInPixels + anchorParent.getMeasuredHeight()));
			// Redraws the slider after showing so it paints with the values just set.
			mSliderBar.invalidate();
		} else
		{

			mAnchorParent = anchorParent;
			mPopupWindown.setWidth(anchorParent.getMeasuredWidth());
			mPopupWindown.showAsDropDown(anchor, 0, 0);
			mSliderBar.invalidate();
		}

	}

	/**
	 * Same placement rule as doShowPopup, but measured from the anchor alone, with the popup twice
	 * the anchor's width.
	 */
	public void doShowPopupVIP(final View anchor, int id, int min, int max)
	{
		int[] location = new int[2];

		anchor.getLocationOnScreen(location);
		int posY = location[1] + anchor.getMeasuredHeight();

		mSliderBar.setValue(id, min, max);
		if (posY + valueInPixels > mHeight)
		{
			mAnchorParent = anchor;
			mPopupWindown.setWidth(anchor.getMeasuredWidth()*2);
			mPopupWindown.showAsDropDown(anchor, 0, -(valueInPixels + anchor.getMeasuredHeight()));
			mSliderBar.invalidate();
		} else
		{

			mAnchorParent = anchor;
			mPopupWindown.setWidth(anchor.getMeasuredWidth()*2);
			mPopupWindown.showAsDropDown(anchor, 0, 0);
			mSliderBar.invalidate();
		}
	}
	
	/**
	 * Dismissing runs the listener, which passes the anchor and the current slider percent to the
	 * callback.
	 */
	public void disiss()
	{
		mPopupWindown.dismiss();
	}

}
