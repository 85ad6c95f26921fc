package com.android.vanilla.customlayout;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

public class MyCustomProgressDialog extends ProgressDialog {
	
	private Context mContext;
	
	private Handler StopDialogLoadingHandler = new Handler();
	
	/**
	 * MyCustomProgressDialog must contain a mContext. Because if a dialog
	 * be called to show after an activity has called to .finish(), must to
	 * check isFinishing() before .show() dialog
	 * @param context
	 */
	public MyCustomProgressDialog(Context context) {
		super(context);
		
		mContext = context;
	}
	
	@Override
	public void show() {
		super.show();
		// Each show() closes the dialog after 10000 ms (10 s) if it is still up and the Activity
		// is not finishing.
		StopDialogLoadingHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mContext != null && !((Activity) mContext).isFinishing()) {
					if (isShowing()) dismiss();
					
				}
			}
		}, 10000);
		
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Clears the pending timeout so an old one cannot close a later show().
		if (StopDialogLoadingHandler != null)
			StopDialogLoadingHandler.removeCallbacksAndMessages(null);
	}

}
