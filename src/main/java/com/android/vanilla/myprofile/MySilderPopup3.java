/*
 * Shows a MySliderbar2 slider in a popup next to a view. The display height and a 73%-scaled
 * dimension decide whether it opens below or above that view. Unlike the other slider popups, it
 * takes a double start value. A slider listener can be stored with setEventListenerChange, and
 * doShowPopup hands it to the slider each time it shows. The dismiss listener reports nothing.
 * doShowPopupVIP makes the popup twice the anchor's width and does not attach the listener.
 */
package com.android.vanilla.myprofile;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.vanilla.customlayout.MySliderbar2;
import com.vanilla.umbrella.R;

public class MySilderPopup3 {
	private PopupWindow mPopupWindown;
	private View.OnClickListener mOnClick;
	private View mContentView = null;
	private MySliderbar2 mSliderBar;
	private MyListChoosePopup.OnPopupWindowChange mEvent;
	private MySliderbar2.OnMySliderbar2Listener listener;

	private int mHeight;
	private View mAnchorParent;
	private Context mContext;
	private int valueInPixels;
	private TextView mtvValue;

	public MySilderPopup3(Context context, View.OnClickListener click,
			MyListChoosePopup.OnPopupWindowChange evtDismiss) {

		mEvent = evtDismiss;

		mContext = context;

		mOnClick = click;

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		// Display height in pixels, the limit for the fit-below check.
		mHeight = wm.getDefaultDisplay().getHeight();

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mContentView = inflater.inflate(R.layout.item_slider_bar3, null);

		mSliderBar = (MySliderbar2) mContentView
				.findViewById(R.id.slider_bar);

		

		valueInPixels = mContext.getResources().getDimensionPixelSize(
				R.dimen.height_tool_edit_profile);
		// Keeps 73% of the dimension, truncated; 200 px gives 146.
		valueInPixels = (int) (valueInPixels - (valueInPixels * 27f / 100));

		// Creation popup
		mPopupWindown = new PopupWindow(mContentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		mPopupWindown.setContentView(mContentView);

		mPopupWindown.setOutsideTouchable(true);

		mPopupWindown.setFocusable(true);

		mPopupWindown.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (mEvent != null){}
					
			}
		});
		// A non-null background lets outside touches dismiss the popup on older platform versions.
		mPopupWindown.setBackgroundDrawable(new BitmapDrawable());
	}
	
	
	
	/**
	 * A null argument is ignored, so an earlier listener stays. Call this before doShowPopup,
	 * because the listener only reaches the slider when the popup is shown.
	 */
	public void setEventListenerChange(MySliderbar2.OnMySliderbar2Listener listener)
	{
		if(listener!=null)
			this.listener=listener;
	}

	public boolean isShowing() {
		return mPopupWindown.isShowing();
	}

	/**
	 * 
	 * show popupwindow slidebar
	 * 
	 * @param view
	 *            : view as Layout
	 * 
	 * @param parentView
	 *            : view the popup is positioned against
	 * @param min
	 *            : min value
	 * @param Max : max value
	 * @param value
	 *            : value default
	 */
	public void doShowPopup(View view, View parentView, int min, int Max,
			double value) {

		int[] location = new int[2];

		parentView.getLocationOnScreen(location);

		// Screen y of the parent view's bottom edge.
		int number = location[1] + parentView.getMeasuredHeight();

		mSliderBar.setValue(min, Max, value);
		
		// Passes the stored listener, which is null if setEventListenerChange was never given one.
		mSliderBar.setEventListener(listener);

		// When the bottom edge plus the reserved height passes the screen height, the popup is
		// raised by valueInPixels plus the parent's height, so it sits above.
		if ((number + valueInPixels) > mHeight) {
			
			mAnchorParent = parentView;
			mPopupWindown.setWidth(parentView.getMeasuredWidth());
			
			mPopupWindown.showAsDropDown(view, 0, -(valueInPixels + parentView.getMeasuredHeight()));
			
			mSliderBar.invalidate();

		} else {
			mAnchorParent = parentView;
			mPopupWindown.setWidth(parentView.getMeasuredWidth());
			mPopupWindown.showAsDropDown(view, 0, 0);
			mSliderBar.invalidate();

		}

	}
	
	/**
	 * Anchors to parentView and doubles its width, for example 300 px gives a 600 px popup. The
	 * listener is not attached here.
	 */
	public void doShowPopupVIP( View parentView, int min, int Max,
			int value) {

		int[] location = new int[2];

		parentView.getLocationOnScreen(location);

		int number = location[1] + parentView.getMeasuredHeight();

		mSliderBar.setValue(min, Max, value);

		if ((number + valueInPixels) > mHeight) {
			
			
			mPopupWindown.setWidth(parentView.getMeasuredWidth()*2);
			
			mPopupWindown.showAsDropDown(parentView, 0, -(valueInPixels + parentView.getMeasuredHeight()));
			
			mSliderBar.invalidate();

		} else {
			mAnchorParent = parentView;
			mPopupWindown.setWidth(parentView.getMeasuredWidth()*2);
			mPopupWindown.showAsDropDown(parentView, 0, 0);
			mSliderBar.invalidate();

		}

	}
	
	/**
	 * Closes the popup. The dismiss listener runs but does nothing.
	 */
	public void disiss()
	{
		mPopupWindown.dismiss();
	}
}
