/*
 * Shows a slider in a popup next to a tapped view and reports the slider's percent when the popup
 * closes. The constructor reads the display height, inflates the slider layout, links the slider
 * to its value label and derives valueInPixels, the room kept for the popup. Each show method
 * loads min, max and value into the slider, stores the anchor view, sets the popup width to that
 * view's width and opens it below the view. If the popup would run past the bottom of the screen,
 * it opens above instead. Dismissing, by outside touch or disiss(), passes the stored anchor and
 * slider percent to the optional callback.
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

import com.android.vanilla.customlayout.MySliderbar;
import com.vanilla.umbrella.R;

public class MySilderPopup2 {
	private PopupWindow mPopupWindown;
	private View.OnClickListener mOnClick;
	private View mContentView = null;
	private MySliderbar mSliderBar;
	private MyListChoosePopup2.OnPopupWindowChange2 mEvent;

	private int mHeight;
	private View mAnchorParent;
	private Context mContext;
	private int valueInPixels;
	private TextView mtvValue;

	public MySilderPopup2(Context context, View.OnClickListener click,
			MyListChoosePopup2.OnPopupWindowChange2 evtDismiss) {

		mEvent = evtDismiss;

		mContext = context;

		mOnClick = click;

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		// Full display height in pixels, compared with the anchor's bottom edge to decide whether
		// the popup fits below it.
		mHeight = wm.getDefaultDisplay().getHeight();

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mContentView = inflater.inflate(R.layout.item_slider_bar, null);

		mSliderBar = (MySliderbar) mContentView
				.findViewById(R.id.slider_bar);

		mtvValue = (TextView) mContentView
				.findViewById(R.id.tv_value_slider);

		mSliderBar.setTextViewValue(mtvValue);

		valueInPixels = mContext.getResources().getDimensionPixelSize(
				R.dimen.height_tool_edit_profile);
		// Keeps 73% of the dimension, truncated by the int cast; for example 200 px becomes 200 -
		// 54 = 146.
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
				// mAnchorParent is set only by the show methods, so the callback gets the view
				// from the most recent show.
				if (mEvent != null)
					mEvent.OnDismissPopup(mAnchorParent,
							mSliderBar.getPersent());
			}
		});
		// PopupWindow needs a non-null background for outside touches to dismiss it on older
		// platform versions.
		mPopupWindown.setBackgroundDrawable(new BitmapDrawable());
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
			int value) {

		int[] location = new int[2];

		parentView.getLocationOnScreen(location);

		// Screen y of the parent view's bottom edge.
		int number = location[1] + parentView.getMeasuredHeight();

		mSliderBar.setValue(min, Max, value);

		// Example: screen 1920, parent bottom at 1800, valueInPixels 146, so 1946 > 1920 and the
		// popup is raised by 146 plus the parent's height.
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
	 * Same as doShowPopup, but the popup is anchored to parentView itself, not to a separate view.
	 */
	public void doShowPopupVIP( View parentView, int min, int Max,
			int value) {

		int[] location = new int[2];

		parentView.getLocationOnScreen(location);

		int number = location[1] + parentView.getMeasuredHeight();

		mSliderBar.setValue(min, Max, value);

		if ((number + valueInPixels) > mHeight) {
			
			mAnchorParent = parentView;
			mPopupWindown.setWidth(parentView.getMeasuredWidth());
			
			// Anchored to parentView itself, at its left edge.
			mPopupWindown.showAsDropDown(parentView, 0, -(valueInPixels + parentView.getMeasuredHeight()));
			
			mSliderBar.invalidate();

		} else {
			mAnchorParent = parentView;
			mPopupWindown.setWidth(parentView.getMeasuredWidth());
			mPopupWindown.showAsDropDown(parentView, 0, 0);
			mSliderBar.invalidate();

		}

	}
	
	/**
	 * Dismissing also fires the dismiss listener, which sends the callback.
	 */
	public void disiss()
	{
		mPopupWindown.dismiss();
	}

}
