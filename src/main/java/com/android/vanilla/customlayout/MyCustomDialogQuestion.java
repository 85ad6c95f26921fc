/*
 * Asks a yes-or-no question with a title, message and button labels supplied by the caller.
 * onCreate applies the text and hides the title or message when it is null. OK and Cancel report
 * through the EventDialog callback as onSubmit(0) and onCancel without closing, and any close
 * reports onDismiss(0).
 */
package com.android.vanilla.customlayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.vanilla.umbrella.R;

public class MyCustomDialogQuestion extends MyCustomDialogParent {
	private String mTitle;
	private String mContent;
	private String mCancel;
	private String mOk;
	private Context mContext;
	
	public MyCustomDialogQuestion(Context context, String title, String content, String cancel, String ok) {
		super(context);
		mContext = context;
		mTitle = title;
		mContent = content;
		mCancel = cancel;
		mOk = ok;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_custom_question);
		
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(0x11000000)); 
		
		TextView tv_title  = (TextView) findViewById(R.id.tv_title_dialog_custom_question);
		// A null title or message sets its view to GONE, so no blank space is left in the layout.
		if (mTitle != null)
			tv_title.setText(mTitle);
		else
			tv_title.setVisibility(View.GONE);
		TextView tv_content  = (TextView) findViewById(R.id.tv_content_dialog_custom_question);
		if (mContent != null)
			tv_content.setText(mContent);
		else
			tv_content.setVisibility(View.GONE);
        
		Button btnOk  = (Button) findViewById(R.id.btn_ok_dialog_custom_question);
		btnOk.setText(mOk);
		btnOk.setOnClickListener(this);
		
		Button btnCancel = (Button) findViewById(R.id.btn_cancel_dialog_custom_question);
		btnCancel.setText(mCancel);
		btnCancel.setOnClickListener(this);
	}
	
	@Override
	public void show() {
		// The context must be an Activity; nothing is shown over one that is finishing.
		if (!((Activity)mContext).isFinishing())
			super.show();
	}
	
	@Override
	public void dismiss() {
		// Fires on every close, including one the callback triggers after onSubmit or onCancel.
		if (myEvent != null)
			myEvent.onDismiss(0);
		super.dismiss();
	}
	
	private void onSubmit() {
		if (myEvent != null)
			myEvent.onSubmit(0);
	}
	private void onCancel() {
		if (myEvent != null)
			myEvent.onCancel();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			// Neither button closes the dialog; the callback must call dismiss if it should go
			// away.
			case R.id.btn_ok_dialog_custom_question: onSubmit();
				break;
			case R.id.btn_cancel_dialog_custom_question: onCancel();
				break;
			default: super.onClick(v);
				break;
		}
	}


	
}
