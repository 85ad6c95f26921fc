/*
 * Shows a full-screen, no-title dialog with optional title and message text, an optional OK button
 * and a cancel button that is always shown, reporting taps to the myEvent listener inherited from
 * the parent class. onCreate fills the views from the strings the constructor stored, and each
 * null string hides its view. onClick sends OK to onSubmit(0) and cancel to onCancel() without
 * closing the dialog; closing goes through dismiss, which reports onDismiss(0) first.
 */
package com.android.vanilla.customlayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.vanilla.umbrella.R;

/**
 * custom dialog to show text with two button.
 */
public class MyCustomDialogQuestion2 extends MyCustomDialogParent {

	/**
	 * Kept so show can check the owning activity; the context must be an Activity, or the cast in
	 * show fails.
	 */
	private Context mContext;
	private String mTitle;
	private String mContent;
	private String mCancel;
	private String mOk;
	
	public MyCustomDialogQuestion2(Context context, String title, String content, String cancel, String ok) {
		super(context);
		mContext = context;
		mTitle = title;
		mContent = content;
		mCancel = cancel;
		mOk = ok;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_custom_question_2);
		
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Alpha 0x11 is 17 of 255, so the full-window backdrop is black at roughly 7% opacity.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0x11, 0, 0, 0)));
		
		TextView tvTitle = (TextView) findViewById(R.id.tv_title_dialog_custom_question_2);
		if (mTitle != null) {
			tvTitle.setText(mTitle);
			
		} else {
			tvTitle.setVisibility(View.GONE);
			
		}
		
		TextView tvContent = (TextView) findViewById(R.id.tv_content_dialog_custom_question_2);
		if (mContent != null) {
			tvContent.setText(mContent);
			
		} else {
			tvContent.setVisibility(View.GONE);
			
		}
		
		Button btnOk = (Button) findViewById(R.id.btn_ok_dialog_custom_question_2);
		if (mOk != null) {
			btnOk.setText(mOk);
			btnOk.setOnClickListener(this);
			
		} else {
			btnOk.setVisibility(View.GONE);
			
		}
		
		// Unlike OK, cancel has no null check, so it is always shown and wired to onClick.
		Button btnCancel = (Button) findViewById(R.id.btn_cancel_dialog_custom_question_2);
		btnCancel.setText(mCancel);
		btnCancel.setOnClickListener(this);
		
	}

	@Override
	public void show() {
		// Does nothing while the activity is finishing, so a late show call after finish() is
		// dropped.
		if (!((Activity) mContext).isFinishing()) {
			super.show();
			
		}
		
	}

	@Override
	public void dismiss() {
		if (myEvent != null) {
			myEvent.onDismiss(0);
			
		}
		super.dismiss();
	}

	private void onSubmit() {
		if (myEvent != null) {
			myEvent.onSubmit(0);
			
		}
	}
	
	private void onCancel() {
		if (myEvent != null) {
			myEvent.onCancel();
			
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok_dialog_custom_question_2:
			onSubmit();
			break;
			
		case R.id.btn_cancel_dialog_custom_question_2:
			onCancel();
			break;

		default:
			super.onClick(v);
			break;
		}
		
	}

}
