/*
 * Shows a full-screen, no-title dialog with optional title and message, a text box and two
 * buttons, and passes the typed text to a listener. The constructor stores the strings,
 * setEventListener stores the listener, onCreate builds the views and keeps the text box, and
 * onClick reads the box only when OK is tapped. Neither button closes the dialog itself, so the
 * listener must dismiss it if needed.
 */
package com.android.vanilla.customlayout;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vanilla.umbrella.R;

public class MyCustomDialogTextbox extends Dialog implements View.OnClickListener {

	private String mTitle;
	private String mContent;
	private String mCancel;
	private String mOk;
	
	private EditText mEdt;
	
	/**
	 * May stay null, in which case both button taps are ignored.
	 */
	private MyCustomDialogTextboxEvent event;
	
	/**
	 * Leaves every string null, so onCreate hides the title and message and both buttons get null
	 * text.
	 */
	public MyCustomDialogTextbox(Context context) {
		super(context);
	}

	public MyCustomDialogTextbox(Context context, String title, String content, String cancel, String ok) {
		super(context);
		mTitle = title;
		mContent = content;
		mCancel = cancel;
		mOk = ok;
	}
	
	public void setEventListener(MyCustomDialogTextboxEvent listener) {
		event = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_custom_textbox);
		
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0x11, 0, 0, 0)));
		
		TextView tvTitle = (TextView) findViewById(R.id.tv_title_dialog_custom_textbox);
		if (mTitle != null) {
			tvTitle.setText(mTitle);
			
		} else {
			tvTitle.setVisibility(View.GONE);
			
		}

		TextView tvContent = (TextView) findViewById(R.id.tv_content_dialog_custom_textbox);
		if (mContent != null) {
			tvContent.setText(mContent);
			
		} else {
			tvContent.setVisibility(View.GONE);
			
		}

		// Kept in a field because onClick reads its text later, after the user has typed.
		mEdt = (EditText) findViewById(R.id.edt_custom_textbox_dialog);
		
		Button btnOk = (Button) findViewById(R.id.btn_ok_dialog_custom_textbox);
		btnOk.setText(mOk);
		btnOk.setOnClickListener(this);
		
		Button btnCancel = (Button) findViewById(R.id.btn_cancel_dialog_custom_textbox);
		btnCancel.setText(mCancel);
		btnCancel.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel_dialog_custom_textbox:
			if (event != null) {
				event.onCancel();
			}
			break;

		case R.id.btn_ok_dialog_custom_textbox:
			if (event != null) {
				// Sends the text as it is at the moment of the tap, which may be empty.
				event.onSubmit(mEdt.getText().toString());
			}
			break;

		default:
			break;
		}
	}

	public interface MyCustomDialogTextboxEvent {
		public void onSubmit(String content);
		public void onCancel();
		
	}
}
