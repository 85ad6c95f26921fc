/*
 * Shows a message with an optional title and a single button, and reports the button press and
 * every close through the shared EventDialog callback. The constructors store the text and
 * onCreate applies it. show() refuses to display over a finishing activity or a second time, and
 * disableBack can make the back key leave the dialog open.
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

public class MyCustomDialogNotify extends MyCustomDialogParent {
	private String mContent;
	/**
	 * When null, the title view is left as the layout defines it.
	 */
	private String mTitle = null;
	/**
	 * When null, the button keeps the layout's own text.
	 */
	private String mTextButton = null;
	private boolean mDisableBack = false;
	private Context mContext;


	public MyCustomDialogNotify(Context context, String content) {
		super(context);
		mContext = context;
		mContent = content;
	}

	public MyCustomDialogNotify(Context context, String content, String textButton) {
		super(context);
		mContext = context;
		mContent = content;
		mTextButton = textButton;
	}

	public MyCustomDialogNotify(Context context, String title, String content, String textButton) {
		super(context);
		mContext = context;
		mContent = content;
		mTitle = title;
		mTextButton = textButton;
	}

	@Override
	public void show() {
		// Casts the context to Activity, so this dialog must be built with an Activity context; it
		// is shown only when not finishing and not already showing.
		if(mContext != null && !((Activity)mContext).isFinishing() && !this.isShowing())
			super.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_custom_notify);

		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(0x11000000));

		if (mTitle != null) {
			TextView tv_title = (TextView) findViewById(R.id.tv_title_dialog_custom_notify);
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(mTitle);
		}

		TextView tv_content = (TextView) findViewById(R.id.tv_content_dialog_custom_notify);
		tv_content.setText(mContent);

		Button btnOk = (Button) findViewById(R.id.btn_ok_dialog_custom_notify);
		btnOk.setOnClickListener(this);
		if(mTextButton != null)
			btnOk.setText(mTextButton);
	}

	/**
	 * Reports code 0 but does not close the dialog; closing is left to the callback or the user.
	 */
	private void onSubmit() {
		if(myEvent != null)
			myEvent.onSubmit(0);

	}
	public void disableBack(boolean disable){
		mDisableBack = disable;
	}

	@Override
	public void onBackPressed() {
		// With back disabled, the key press is swallowed and the dialog stays.
		if(!mDisableBack)
			super.onBackPressed();
	}

	@Override
	public void dismiss() {
		// Fires onDismiss(0) on every close, including back and dismiss calls made from the
		// callback itself.
		if (myEvent != null)
			myEvent.onDismiss(0);
		super.dismiss();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_ok_dialog_custom_notify : 
				onSubmit();
				break;
			default :
				super.onClick(v);
				break;
		}
	}
}
