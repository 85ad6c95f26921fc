/*
 * Shows a full-screen, no-title dialog with two buttons whose labels come from the constructor and
 * whose taps are forwarded to a listener set with setEvent. The dialog does not close itself on a
 * tap; the listener decides what follows.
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

import com.vanilla.umbrella.R;

public class MyCustomDialogTwoOption extends Dialog implements View.OnClickListener {

	private String mOption1;
	private String mOption2;
	
	/**
	 * Null until setEvent is called; taps are then ignored rather than failing.
	 */
	private MyCustomDialogTwoOptionEvent mEvent;
	
	public MyCustomDialogTwoOption(Context context, String option1, String option2) {
		super(context);
		mOption1 = option1;
		mOption2 = option2;
	}
	
	public void setEvent(MyCustomDialogTwoOptionEvent event) {
		mEvent = event;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_custom_two_option);
		
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		// Covers the screen with black at alpha 0x11 (17 of 255) behind the layout's content.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0x11, 0, 0, 0)));
		
		Button btn1 = (Button) findViewById(R.id.btn1_dialog_custom_two_option);
		btn1.setText(mOption1);
		btn1.setOnClickListener(this);
		
		Button btn2 = (Button) findViewById(R.id.btn2_dialog_custom_two_option);
		btn2.setText(mOption2);
		btn2.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Each button maps to its own callback by view id; any other id does nothing.
		switch (v.getId()) {
		case R.id.btn1_dialog_custom_two_option:
			if (mEvent != null) {
				mEvent.onClickOption1();
			}
			break;

		case R.id.btn2_dialog_custom_two_option:
			if (mEvent != null) {
				mEvent.onClickOption2();
			}
			break;

		default:
			break;
		}
	}

	public interface MyCustomDialogTwoOptionEvent {
		public void onClickOption1();
		public void onClickOption2();
	}
}
