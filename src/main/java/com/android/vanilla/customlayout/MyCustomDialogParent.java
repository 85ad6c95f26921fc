/*
 * Base for the custom dialogs: it holds one EventDialog callback and a do-nothing click handler
 * that subclasses fall back to for views they do not handle.
 */
package com.android.vanilla.customlayout;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class MyCustomDialogParent extends Dialog implements View.OnClickListener {

	/**
	 * Optional; subclasses null-check it before each call.
	 */
	public EventDialog myEvent = null;
	
	public MyCustomDialogParent(Context context, int themeResId) {
		super(context, themeResId);
	}
	
	public MyCustomDialogParent(Context context) {
		super(context);		
	}
	
	public void setEvendialog(EventDialog event) {
		myEvent = event;
	}
	
	@Override
	public void onClick(View v) {}
	
}
