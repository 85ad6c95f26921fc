/*
 * Shows a single-choice list of UnitEntity rows, each with a radio image, a name and a
 * description. mPositon holds the selected index. A click on a different row moves the selection,
 * redraws every image through reloadData and tells the optional listener the new index. A click on
 * the row already selected does nothing.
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

import com.android.vanilla.settings.UnitEntity;
import com.vanilla.umbrella.R;

import java.util.List;

public class MyRadioUnitChoice extends LinearLayout implements View.OnClickListener {
	private List<UnitEntity> mList;
	/**
	 * Defaults to 0, so the first row is selected unless setChoicePosition is called before
	 * setListData.
	 */
	private int mPositon = 0;
	private Context context;
	private MyRadioUnitChoiceListener choiceListener;

	/**
	 * Unlike the two-argument constructor, this one keeps LinearLayout's default horizontal
	 * orientation.
	 */
	public MyRadioUnitChoice(Context context) {
		super(context);
		this.context = context;
	}

	public MyRadioUnitChoice(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}
	
	/**
	 * Stores the index without redrawing; it only affects images drawn afterwards by loadData or
	 * reloadData.
	 */
	public void setChoicePosition(int position){
		mPositon = position;
	}

	public void setListData(List<UnitEntity> mlist) {
		this.mList = mlist;
		loadData();
	}

	private void loadData() {
		for (int i = 0; i < mList.size(); i++) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Each row is appended to this layout, so row i is child i when the layout starts
			// empty.
			inflater.inflate(R.layout.custom_radio_unit_choice, this, true);
			LinearLayout llItem = (LinearLayout) getChildAt(i);
			llItem.setOnClickListener(MyRadioUnitChoice.this);
			// The index tag is read back in onClick.
			llItem.setTag(i);
			ImageView iv = (ImageView) llItem.findViewById(R.id.img_radio_unit_choice_custom);
			
			if (mPositon == i) {
				iv.setImageResource(R.drawable.btn_radio_black_selected);
			} else {
				iv.setImageResource(R.drawable.btn_radio_black_unselected);
			}

			TextView tvTilteItem = (TextView) llItem.findViewById(R.id.tv_title_radio_unit_choice);
			tvTilteItem.setText(mList.get(i).getName());
			TextView tvDesItem = (TextView) llItem.findViewById(R.id.tv_des_radio_unit_choice);
			tvDesItem.setText(mList.get(i).getDescription());
			llItem.destroyDrawingCache();
			iv.destroyDrawingCache();
			tvDesItem.destroyDrawingCache();
		}
	}

	private void reloadData() {
		for (int i = 0; i < mList.size(); i++) {
			LinearLayout llItem = (LinearLayout) getChildAt(i);
			llItem.setOnClickListener(MyRadioUnitChoice.this);
			llItem.setTag(i);
			ImageView iv = (ImageView) llItem.findViewById(R.id.img_radio_unit_choice_custom);
			if (mPositon == i) {
				iv.setImageResource(R.drawable.btn_radio_black_selected);
			} else {
				iv.setImageResource(R.drawable.btn_radio_black_unselected);
			}

			TextView tvTilteItem = (TextView) llItem.findViewById(R.id.tv_title_radio_unit_choice);
			tvTilteItem.setText(mList.get(i).getName());
			TextView tvDesItem = (TextView) llItem.findViewById(R.id.tv_des_radio_unit_choice);
			tvDesItem.setText(mList.get(i).getDescription());
			llItem.destroyDrawingCache();
			iv.destroyDrawingCache();
			tvDesItem.destroyDrawingCache();
		}
	}

	public interface MyRadioUnitChoiceListener {
		public void onClickRadioChoice(int position);
	}

	public void setOnClickRadioChoice(MyRadioUnitChoiceListener choiceListener) {
		this.choiceListener = choiceListener;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Reads the tag before checking the id, so every view using this listener must carry an
		// Integer tag, as the rows do.
		int position = (Integer) v.getTag();
		switch (id) {
		case R.id.layout_custom_radio_unit_choice:
			// Example: rows 0 to 2 with row 1 selected; clicking row 1 changes nothing, and
			// clicking row 2 selects it and reports 2.
			if (position != mPositon) {
				mPositon = position;
				reloadData();
				if (choiceListener != null) {
					choiceListener.onClickRadioChoice(mPositon);
				}
			}
			break;
		}
	}

}
