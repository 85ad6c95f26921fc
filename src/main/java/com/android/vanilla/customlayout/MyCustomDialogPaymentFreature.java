/*
 * Asks the user to confirm paying credits for a feature, or offers to buy or earn more credit. The
 * isSimpleDialog flag picks between two button layouts. Each button calls the matching
 * BasicActivity payment method and then closes the dialog, whose dismiss reports onDismiss(0).
 */
package com.android.vanilla.customlayout;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.vanilla.umbrella.R;

public class MyCustomDialogPaymentFreature extends MyCustomDialogParent {

	private BasicActivity mAct;
	private int credit;
	private int funcID;
	/**
	 * The key, credit, function id and parameter object are passed unchanged to paymentFeature
	 * when OK is tapped.
	 */
	private String mKey;
	private Object mObj;

	public MyCustomDialogPaymentFreature(Context context, BasicActivity act, String key, String message, int credit, int funcID, boolean isSimpleDialog, Object paramsObj) {
		super(context, R.style.DialogCustomTheme);
		mAct = act;
		mKey = key;
		mObj = paramsObj;
		this.credit = credit;
		this.funcID = funcID;
		
		setContentView(R.layout.layout_dlg_payment);

		// Simple mode keeps OK and Cancel and hides the extra-credit option; the other mode
		// relabels OK to buy credit and shows a free-credit option.
		if (isSimpleDialog) {
			TextView txt_ok = (TextView) findViewById(R.id.txt_ok);
			txt_ok.setOnClickListener(this);
		
			TextView txt_cancel = (TextView) findViewById(R.id.txt_cancel);
			txt_cancel.setOnClickListener(this);
			
			TextView txt_more_credit = (TextView) findViewById(R.id.txt_more_credit);
			txt_more_credit.setVisibility(View.GONE);
			
			TextView txt_message = (TextView) findViewById(R.id.txt_message);
			txt_message.setText(message);
		} else {
			
			TextView txt_ok = (TextView) findViewById(R.id.txt_ok);
			txt_ok.setOnClickListener(this);
			txt_ok.setText("Buy Credit");
			
			TextView txt_cancel = (TextView) findViewById(R.id.txt_cancel);
			txt_cancel.setOnClickListener(this);
			
			TextView txt_more_credit = (TextView) findViewById(R.id.txt_more_credit);
			txt_more_credit.setOnClickListener(this);
			txt_more_credit.setVisibility(View.VISIBLE);
			txt_more_credit.setText("Get Free Credit");
			
			TextView txt_message = (TextView) findViewById(R.id.txt_message);
			txt_message.setText(message);
		}
		
		// Back and outside touches cannot close it, so one of the buttons decides the outcome and
		// notifies the activity.
		setCancelable(false);
	}
	
	@Override
	public void dismiss() {
		if (myEvent != null)
			myEvent.onDismiss(0);
		super.dismiss();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_more_credit:
			// mAct must be non-null for every button, and each branch informs the activity before
			// dismissing.
			mAct.paymentStartGetMoreCredit();
			dismiss();
			break;
			
		case R.id.txt_ok:
			mAct.paymentFeature(mKey, credit, funcID, mObj);
			dismiss();
			break;
			
		case R.id.txt_cancel:
			mAct.cancelPaymentFeature();
			dismiss();
			break;
		
		default:
			super.onClick(v);
			break;
		}
	}

}
