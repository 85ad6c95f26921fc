package com.android.vanilla.customlayout;

import android.app.Dialog;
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
 * Dialog with optional title and content above three option buttons. A click only informs the
 * listener and never closes the dialog.
 */
public class MyCustomDialogThreeOption extends Dialog implements View.OnClickListener {

	private String mTitle;
	private String mContent;
	private String mOption1;
	private String mOption2;
	private String mOption3;
	
	private TextView tvTitle;
	private TextView tvContent;
	private boolean mBold = false;

	private MyCustomDialogThreeOptionEvent mEvent;

	/**
	 * Contruction for custom dialog with three option.
	 * @param context :
	 * @param title : title of dialog, hide if null value.
	 * @param content : hide tvTitle if title == null
	 * 					hide both title and content if title and content is null
	 * 					show all if title && content != null
	 * @param option1 : first item in dialog (Top)
	 * @param option2 : second item in dialog (Middle)
	 * @param option3 : third item in dialog (Bottom)
	 */
	public MyCustomDialogThreeOption(Context context, String title, String content,
			String option1, String option2, String option3) {
		// The bold flag stays false with this constructor.
		super(context);
		mTitle = title;
		mContent = content;
		mOption1 = option1;
		mOption2 = option2;
		mOption3 = option3;
	}
	
	/**
	 * Contruction for custom dialog with three option.
	 * @param context :
	 * @param title : title of dialog, hide if null value.
	 * @param content : hide tvTitle if title == null
	 * 					hide both title and content if title and content is null
	 * 					show all if title && content != null
	 * @param option1 : first item in dialog (Top)
	 * @param option2 : second item in dialog (Middle)
	 * @param option3 : third item in dialog (Bottom)
	 * @param bold : stored bold flag
	 */
	public MyCustomDialogThreeOption(Context context, String title, String content,
			String option1, String option2, String option3, boolean bold) {
		super(context);
		mTitle = title;
		mContent = content;
		mOption1 = option1;
		mOption2 = option2;
		mOption3 = option3;
		mBold = bold;
	}

	/**
	 * Read on every click, so it may be set before or after show(). With null, clicks do nothing.
	 */
	public void setEvent(MyCustomDialogThreeOptionEvent event) {
		mEvent = event;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_custom_three_option);

		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.argb(0x11, 0, 0, 0)));
		
		tvTitle = (TextView) findViewById(R.id.tv_title_dialog_three_option);
		tvContent = (TextView) findViewById(R.id.tv_content_dialog_three_option);

		// The divider sits between the text and the buttons. It is hidden only when title and
		// content are both null.
		View view = findViewById(R.id.view_line1_dialog_three_option);
		// Four cases: neither, content only, title only, both. Each view is shown with its text
		// set or set to GONE, so no stale text is visible.
		if(mTitle == null && mContent == null) {
			view.setVisibility(View.GONE);
			tvTitle.setVisibility(View.GONE);
			tvContent.setVisibility(View.GONE);
			
		}
		else if (mTitle == null && mContent != null) {
			view.setVisibility(View.VISIBLE);
			tvTitle.setVisibility(View.GONE);
			tvContent.setVisibility(View.VISIBLE);
			tvContent.setText(mContent);
			
		} else if (mTitle != null && mContent == null) {
			view.setVisibility(View.VISIBLE);
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(mTitle);
			tvContent.setVisibility(View.GONE);
			
		} else {
			view.setVisibility(View.VISIBLE);
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(mTitle);
			tvContent.setVisibility(View.VISIBLE);
			tvContent.setText(mContent);
			
		}
		
		// Option buttons are always visible; a null option shows a blank button that still sends
		// its callback.
		Button btn1 = (Button) findViewById(R.id.btn1_dialog_custom_three_option);
		btn1.setText(mOption1);
		btn1.setOnClickListener(this);
		
		Button btn2 = (Button) findViewById(R.id.btn2_dialog_custom_three_option);
		btn2.setText(mOption2);
		btn2.setOnClickListener(this);
		
		Button btn3 = (Button) findViewById(R.id.btn3_dialog_custom_three_option);
		btn3.setText(mOption3);
		btn3.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn1_dialog_custom_three_option:
			if (mEvent != null) {
				mEvent.onClickOption1();
			}
			break;

		case R.id.btn2_dialog_custom_three_option:
			if (mEvent != null) {
				mEvent.onClickOption2();
			}
			break;
			
		case R.id.btn3_dialog_custom_three_option:
			if (mEvent != null) {
				mEvent.onClickOption3();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Option1, Option2 and Option3 match the top, middle and bottom buttons.
	 */
	public interface MyCustomDialogThreeOptionEvent {
		public void onClickOption1();

		public void onClickOption2();

		public void onClickOption3();
	}
}
