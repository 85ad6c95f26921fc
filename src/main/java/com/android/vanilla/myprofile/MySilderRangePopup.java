/*
 * Shows a two-thumb range slider in a popup and, on close, writes the chosen range back into the
 * model tagged on the anchor view. The constructor reads the display size, inflates the range
 * layout, hides its value label and derives valueInPixels, the 73%-scaled room kept for the popup.
 * doShowPopupVIP places the popup against the given view's parent, sets both thumbs and attaches
 * the range listener if one is stored. On dismiss, when a callback was passed in, the slider's
 * from and to values are stored into the ObjectLayoutTool held as the anchor view's tag.
 */
package com.android.vanilla.myprofile;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.vanilla.customlayout.MySliderbarRange2;
import com.vanilla.umbrella.R;

public class MySilderRangePopup {
	private PopupWindow mPopupWindown;
	private MySliderbarRange2.MySliderbarRange2Listener range2Listener;
	private View.OnClickListener mOnClick;
	private View mContentView = null;
	private MyListChoosePopup2.OnPopupWindowChange2 mEvent;

	
	private MySliderbarRange2 mSliderBar;
	private int mHeight;
	private int mWidth;
	private View mAnchorParent;
	private Context mContext;
	private int valueInPixels;
	private TextView mtvValue;

	public MySilderRangePopup(Context context, View.OnClickListener click,
			MyListChoosePopup2.OnPopupWindowChange2 evtDismiss) {

		mEvent = evtDismiss;

		mContext = context;

		mOnClick = click;

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		
		Display display=wm.getDefaultDisplay();

		mHeight = display.getHeight();
		mWidth = display.getWidth();

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mContentView = inflater.inflate(R.layout.item_slider_range_bar, null);

		mSliderBar = (MySliderbarRange2) mContentView
				.findViewById(R.id.slider_bar);

		mtvValue = (TextView) mContentView
				.findViewById(R.id.tv_value_slider);
		// The range layout's single value label is hidden here.
		mtvValue.setVisibility(View.GONE);
		
		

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
				if (mEvent != null){
					// A show method must have run first so mAnchorParent is set, and that view's
					// tag must be an ObjectLayoutTool or the cast throws. The callback itself is
					// never called; it only turns this write-back on.
					ObjectLayoutTool tmp=(ObjectLayoutTool) mAnchorParent.getTag();
					// Both ends are cast to int before being stored.
					tmp.setFromValue((int) mSliderBar.getValueFrom());
					tmp.setToValue((int) mSliderBar.getValueTo());
				}	
			}
		});
		mPopupWindown.setBackgroundDrawable(new BitmapDrawable());
	}
	
	/**
	 * Stores the listener, which may be null. Only doShowPopupVIP passes it to the slider, and
	 * only when it is non-null.
	 */
	public void setEventSliderbarRanger2Listener(MySliderbarRange2.MySliderbarRange2Listener rangeListener)
	{
		
		this.range2Listener=rangeListener;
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
	 * circle1 and circle2 set the two thumbs after setValue. parentView receives the range on
	 * dismiss, while the popup is positioned against mainView's parent.
	 */
	public void doShowPopupVIP(View mainView,View parentView, int min, int Max,
			int value,int circle1,int circle2) {

		// the popup is positioned against the parent of the given view
		mainView = (View) mainView.getParent();

		int[] location = new int[2];

		mainView.getLocationOnScreen(location);

		int number = location[1] + mainView.getMeasuredHeight();

		mSliderBar.setValue(min, Max, value);
		mSliderBar.changeValueCircle_1(circle1);
		mSliderBar.changeValueCircle_2(circle2);
		
		if(this.range2Listener!=null)
			{
			mSliderBar.setEventListenver(this.range2Listener);
			}
		// Set before the popup opens so the dismiss write-back targets parentView's tag.
		mAnchorParent=parentView;

		// The fit test uses the bottom edge of mainView's parent, not of parentView.
		if ((number + valueInPixels) > mHeight) {

			mPopupWindown.setWidth(mainView.getMeasuredWidth());

			// Opens above mainView by lifting the drop-down by valueInPixels plus mainView's
			// height.
			mPopupWindown.showAsDropDown(mainView, 0,
					-(valueInPixels + mainView.getMeasuredHeight()));

			mSliderBar.invalidate();

		} else {
			mPopupWindown.setWidth(mainView.getMeasuredWidth());
			// Places the popup's top-left at screen coordinates just under mainView. For example,
			// a view at (40, 500) with height 120 puts it at (40, 620).
			mPopupWindown.showAtLocation(mainView, Gravity.NO_GRAVITY, location[0], location[1] +  mainView.getMeasuredHeight());
			mSliderBar.invalidate();

		}

	}
	
	public void disiss()
	{
		mPopupWindown.dismiss();
	}

}
