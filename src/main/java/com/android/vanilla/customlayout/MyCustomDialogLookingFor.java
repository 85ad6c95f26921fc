/*
 * Lets the user choose among gender names and hands the resulting selection flags to a listener.
 * The constructor turns the Gender list into display names, and onCreate feeds them to a
 * MyRadioChoice view. That view's callback keeps the latest flag array, and OK passes that array
 * on.
 */
package com.android.vanilla.customlayout;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.android.vanilla.model.Gender;
import com.vanilla.umbrella.R;

import java.util.List;

public class MyCustomDialogLookingFor extends Dialog{

	private DialogLookingForListener listener;
	private String[] arr_gender_looking_for;
	/**
	 * Latest selection flags reported by MyRadioChoice; null until the view reports a change.
	 */
	private boolean[] arrPosition;

	public interface DialogLookingForListener { public void OnSelected(boolean[] arrayValuePositions); }
	public void setDialogLookingForListener(DialogLookingForListener listener) { this.listener = listener; }

	public MyCustomDialogLookingFor(Context context, List<Gender> genders) {
		super(context);

		if (genders != null) {
			// A null genders list leaves the names array null; otherwise each name keeps its list
			// index, so name i comes from genders.get(i).
			arr_gender_looking_for = new String[genders.size()];
			for (int i = 0; i < genders.size(); i++)
				arr_gender_looking_for[i] = genders.get(i).getGenderName();
		}
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_looking_for);

		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(0x11000000)); 

		MyRadioChoice mrc_looking_for_dialog = (MyRadioChoice) findViewById(R.id.mrc_looking_for_dialog);
		mrc_looking_for_dialog.setListData(arr_gender_looking_for, true);
		mrc_looking_for_dialog.setOnClickRadioChoice(new MyRadioChoice.MyRadioChoiceListener() {
			
			@Override
			public void onClickRadioChoice(boolean[] arrayValuePositions) {
				// Keeps only the array reference; nothing reaches the listener until OK is tapped.
				arrPosition = arrayValuePositions;
			}
		});
		
		Button btnOk  			 = (Button) findViewById(R.id.btn_ok_looking_for_dialog);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // A listener must be set through setDialogLookingForListener before OK is tapped.
                // The array may still be null if no choice was reported, and the dialog stays open
                // after this call.
                listener.OnSelected(arrPosition);
			}
		});

	}
}
