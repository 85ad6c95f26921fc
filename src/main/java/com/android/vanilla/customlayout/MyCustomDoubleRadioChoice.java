/*
 * Builds a vertical list of rows, one per item, each with two tappable icons and a description,
 * and tracks each row's choice as a number from 0 to 3. setListData must run first: it sizes the
 * arrays, and loadData inflates a row per item, records its icons and description view and tags
 * each icon with its row index. setValueForItem sets a row's state from outside, while onClick
 * toggles one icon, updates the value, icon and description, and hands the whole array to the
 * listener. The value works as two bits: the right icon adds 1 and the left icon adds 2.
 */
package com.android.vanilla.customlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vanilla.umbrella.R;

public class MyCustomDoubleRadioChoice extends LinearLayout implements View.OnClickListener {
	private String[] items;
	/**
	 * One value per row, parallel to items and the three view arrays; each index is a row
	 * position.
	 */
	private int[] mChoiceValues;

	private ImageView[] mImageViewLefts;
	private ImageView[] mImageViewRights;
	private TextView[] mTextViewDes;

	private Context context;

	/**
	 * onClick calls this directly, so it must be set before any icon is tapped.
	 */
	private MyCustomDoubleRadioChoiceListener listener;

	/**
	 * Indexed by choice value, so description[v] matches value v for each v from 0 to 3.
	 */
	private String[] description;

	public MyCustomDoubleRadioChoice(Context context) {
		super(context);
		
		description = new String[] {
				"notifications are not sent to email or phone",
				"Phone selected:  notifications are sent to phone only",
				"Email selected: notifications are sent to email only",
				"Both selected: notifications are sent to email and phones"
		};
		this.context = context;
		this.setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public MyCustomDoubleRadioChoice(Context context, AttributeSet attrs) {
		super(context, attrs);
		description = new String[] {
				"notifications are not sent to email or phone",
				"Phone selected:  notifications are sent to phone only",
				"Email selected: notifications are sent to email only",
				"Both selected: notifications are sent to email and phones"
		};

		this.context = context;
		this.setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	/**
	 * Builds one row per item in place of any earlier rows. All values start at 0 (none), but the
	 * icons keep their layout defaults until setValueForItem is called.
	 */
	public void setListData(String[] items) {
		// Clears old rows first so that loadData's getChildAt(i) finds row i of the new list.
		removeAllViews();
		this.items = items;
		mChoiceValues = new int[this.items.length];
		mImageViewLefts = new ImageView[this.items.length];
		mImageViewRights = new ImageView[this.items.length];
		mTextViewDes = new TextView[this.items.length];

		loadData();

	}

	/**
	 * valueType == 0: send none;
	 * valueType == 1: send phone;
	 * valueType == 2: send email;
	 * valueType == 3: send both;
	 */
	public void setValueForItem(int position, int valueType) {
		// The value is stored before the switch, so a value outside 0 to 3 is kept in the array
		// while the icons and text stay unchanged.
		mChoiceValues[position] = valueType;
		switch (valueType) {
		case 0:
			mImageViewLefts[position]
					.setImageResource(R.drawable.btn_radio_black_unselected);
			mImageViewRights[position]
					.setImageResource(R.drawable.btn_radio_black_unselected);
			
			mTextViewDes[position].setText(description[valueType]);
			break;
			
		case 1:
			mImageViewLefts[position]
					.setImageResource(R.drawable.btn_radio_black_unselected);
			mImageViewRights[position]
					.setImageResource(R.drawable.btn_radio_black_selected);
			
			mTextViewDes[position].setText(description[valueType]);
			break;
			
		case 2:
			mImageViewLefts[position]
					.setImageResource(R.drawable.btn_radio_black_selected);
			mImageViewRights[position]
					.setImageResource(R.drawable.btn_radio_black_unselected);
			
			mTextViewDes[position].setText(description[valueType]);
			break;
			
		case 3:
			mImageViewLefts[position]
					.setImageResource(R.drawable.btn_radio_black_selected);
			mImageViewRights[position]
					.setImageResource(R.drawable.btn_radio_black_selected);
			
			mTextViewDes[position].setText(description[valueType]);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Relies on setListData having created the view arrays with the same length as items.
	 */
	private void loadData() {
		LinearLayout linearRadio = null;
		for (int i = 0; i < this.items.length; i++) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Attaching to this layout appends one row, which sits at child index i because the
			// list was emptied beforehand.
			inflater.inflate(R.layout.custom_double_radio_choice, this, true);
			linearRadio = (LinearLayout) this.getChildAt(i);

			// set button select email or not
			ImageView imgRadioLeft = (ImageView) linearRadio.findViewById(R.id.img_radio_choice_custom_left);
			// The row index as tag lets onClick find which row's entries to update, since every
			// row shares this one listener.
			imgRadioLeft.setTag(i);
			imgRadioLeft.setOnClickListener(this);
			mImageViewLefts[i] = imgRadioLeft;

			// set button select phone or not
			ImageView imgRadioRight = (ImageView) linearRadio.findViewById(R.id.img_radio_choice_custom_right);
			imgRadioRight.setTag(i);
			imgRadioRight.setOnClickListener(this);
			mImageViewRights[i] = imgRadioRight;

			// set title
			TextView tvTitle = (TextView) linearRadio.findViewById(R.id.tv_double_radio_choice);
			tvTitle.setText(this.items[i]);
			
			TextView tvDescription = (TextView) linearRadio.findViewById(R.id.tv_description_custom_double_radio_choice);
			mTextViewDes[i] = tvDescription;
			
			linearRadio.destroyDrawingCache();
			imgRadioRight.destroyDrawingCache();
			tvDescription.destroyDrawingCache();
		}
	}

	public void setOnClickDoubleRadioChoice(MyCustomDoubleRadioChoiceListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Unboxes the Integer tag set in loadData.
		int position = (int) v.getTag();
		int id = v.getId();
		int valueChoice = mChoiceValues[position];
		switch (id) {
		case R.id.img_radio_choice_custom_left:		// select email
			// Tapping the left icon flips the 2 bit: 0 becomes 2, 1 becomes 3, 2 becomes 0 and 3
			// becomes 1; only the left icon's image changes.
			if (valueChoice == 0) {
				mChoiceValues[position] = 2;
				mImageViewLefts[position]
						.setImageResource(R.drawable.btn_radio_black_selected);
				
				mTextViewDes[position].setText(description[2]);
			} else if (valueChoice == 1) {
				mChoiceValues[position] = 3;
				mImageViewLefts[position]
						.setImageResource(R.drawable.btn_radio_black_selected);
				
				mTextViewDes[position].setText(description[3]);
			} else if (valueChoice == 2) {
				mChoiceValues[position] = 0;
				mImageViewLefts[position]
						.setImageResource(R.drawable.btn_radio_black_unselected);
				
				mTextViewDes[position].setText(description[0]);
			} else if (valueChoice == 3) {
				mChoiceValues[position] = 1;
				mImageViewLefts[position]
						.setImageResource(R.drawable.btn_radio_black_unselected);
				
				mTextViewDes[position].setText(description[1]);
			}
			// The listener receives this view's own array, not a copy, so writes to it change the
			// stored values.
			listener.onClickRadioChoice(mChoiceValues);
			break;

		case R.id.img_radio_choice_custom_right: 	// select phone
			// Tapping the right icon flips the 1 bit: 0 becomes 1, 1 becomes 0, 2 becomes 3 and 3
			// becomes 2.
			if (valueChoice == 0) {
				mChoiceValues[position] = 1;
				mImageViewRights[position]
						.setImageResource(R.drawable.btn_radio_black_selected);
				
				mTextViewDes[position].setText(description[1]);
			} else if (valueChoice == 1) {
				mChoiceValues[position] = 0;
				mImageViewRights[position]
						.setImageResource(R.drawable.btn_radio_black_unselected);
				
				mTextViewDes[position].setText(description[0]);
			} else if (valueChoice == 2) {
				mChoiceValues[position] = 3;
				mImageViewRights[position]
						.setImageResource(R.drawable.btn_radio_black_selected);
				
				mTextViewDes[position].setText(description[3]);
			} else if (valueChoice == 3) {
				mChoiceValues[position] = 2;
				mImageViewRights[position]
						.setImageResource(R.drawable.btn_radio_black_unselected);
				
				mTextViewDes[position].setText(description[2]);
			}
			listener.onClickRadioChoice(mChoiceValues);
			break;

		default:
			break;
		}

	}

	/**
	 * choiceValues holds every row's current value, indexed by row position.
	 */
	public interface MyCustomDoubleRadioChoiceListener {
		public void onClickRadioChoice(int[] choiceValues);
	}

}
