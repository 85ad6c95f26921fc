/*
 * Shows a small delete popup directly above a chosen view and reports when it closes. The
 * constructor inflates the content once, attaches the caller's click listener to the delete text
 * and lets outside touches close the popup. doShowPopup measures the content, places it over the
 * anchor and remembers the anchor, which the dismiss listener passes to the callback with position
 * -1.
 */
package com.android.vanilla.customlayout;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vanilla.umbrella.R;

public class MyDeleteMessagePopup {
	private Context mContext;
	
	private PopupWindow mPopupWindown;
	private View mContentView = null;
	
	/**
	 * Null until doShowPopup runs; the dismiss callback reports whichever anchor was last shown.
	 */
	private View mAnchorParent;
	
	private int mWidth, mHeight;
	
	public interface OnMyDeleteMessagePopup {
		public void OnDismissPopup(View view, int position);
	}
	private OnMyDeleteMessagePopup mEvent;
	
	@SuppressWarnings("deprecation")
	public MyDeleteMessagePopup (Context context, View.OnClickListener listener, OnMyDeleteMessagePopup event) {
		mEvent = event;
		mContext = context;
		Display dpDisplay = ((android.view.WindowManager) context.getSystemService
                (Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		Point point = new Point();
		dpDisplay.getSize(point);
		mWidth = point.x;
		mHeight = point.y;
		
		// create layout content view
		LayoutInflater inflate = (LayoutInflater) mContext
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContentView = inflate.inflate(R.layout.popup_delete_message, null);
		
		// set on click event
		TextView tvDelete = (TextView) mContentView.findViewById(R.id.tv_delete_popup_delete_message);
		// The caller's listener handles the tap; this class does not close the popup when delete
		// is tapped.
		tvDelete.setOnClickListener(listener);
		
		// create popup window with 'wrap content'
		mPopupWindown = new PopupWindow(mContentView, 
				 LinearLayout.LayoutParams.WRAP_CONTENT,  
				 LinearLayout.LayoutParams.WRAP_CONTENT);
		
		mPopupWindown.setContentView(mContentView);
		mPopupWindown.setOutsideTouchable(true);		// touch outside popup window for dismiss
		// Focusable lets the popup take touches and the back key, and with outside touch enabled a
		// tap elsewhere closes it.
		mPopupWindown.setFocusable(true);
		
		// handle dismiss
		mPopupWindown.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if(mEvent != null) {
					mEvent.OnDismissPopup(mAnchorParent, -1);
				}
			}
		});
		
		// necessary call if null for dismiss
		mPopupWindown.setBackgroundDrawable(new BitmapDrawable());
	}
	
	public boolean isShowing() {
		return mPopupWindown.isShowing();
	}
	
	/**
	 * show popup above the view
	 */
	public void doShowPopup(View anchorParent) {
		// Measuring with no limits gives the content's natural height, which is needed before the
		// popup has been laid out.
		mContentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
				,View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		
		// get x and y to show popup
		int[] arryLocationTxtImage = new int[2];
		anchorParent.getLocationOnScreen(arryLocationTxtImage);
		
		int x = arryLocationTxtImage[0];
		// Puts the popup's bottom at the anchor's top: an anchor at y 500 with content 120 tall
		// gives y 380.
		int y = arryLocationTxtImage[1] - mContentView.getMeasuredHeight();
		
		mAnchorParent = anchorParent;
		mPopupWindown.showAtLocation(anchorParent, Gravity.NO_GRAVITY, x, y);
	}
	
	public void dismiss() {
		mPopupWindown.dismiss();
		
	}
}
