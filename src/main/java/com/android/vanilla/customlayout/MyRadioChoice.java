/*
 * Builds a vertical list of rows from custom_radio_choice, one per string, each with a radio image
 * and a text label, and tracks selection in choicePosition. In single mode a click clears every
 * entry and then toggles the clicked one. In multi mode the click only toggles that entry. After a
 * click, reloadData redraws every image and the listener receives the array itself. setListData
 * sets up the arrays and inflates the rows, and must come before any other call.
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

public class MyRadioChoice extends LinearLayout implements View.OnClickListener {
	private String[] items;
	/**
	 * Parallel to items and to the child rows: entry i is row i's selection.
	 */
	private boolean[] choicePosition;
	private Context context;
	private ImageView[] itemsIv;
	private ImageView iv;
	/**
	 * True lets several rows be selected at once.
	 */
	private boolean more = false;
	private MyRadioChoiceListener choiceListener;

	public MyRadioChoice(Context context) {
		super(context);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public MyRadioChoice(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	/**
	 * 
	 * @param item
	 * @param moreChoice
	 *            (true if MoreChoice; otherwise false)
	 * 
	 */
	public void setListData(String[] item, boolean moreChoice) {
		this.items = item;
		more = moreChoice;
		// Fresh arrays, so every row starts unselected.
		choicePosition = new boolean[items.length];
		itemsIv = new ImageView[items.length];
		loadData();
	}

	/**
	 * Changes only the image; choicePosition is left as it was, so the next click redraw follows
	 * the array instead. index must be below items.length.
	 */
	public void setValueForItem(int index, boolean isSelect) {
		if (isSelect)
			itemsIv[index].setImageResource((R.drawable.btn_radio_black_selected));
		else
			itemsIv[index].setImageResource((R.drawable.btn_radio_black_unselected));
	}

	private void loadData() {
		for (int i = 0; i < items.length; i++) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Attaching to this appends the row, so row i is child i only if the layout had no
			// children beforehand.
			inflater.inflate(R.layout.custom_radio_choice, this, true);
			LinearLayout llItem = (LinearLayout) getChildAt(i);

			iv = (ImageView) llItem.findViewById(R.id.img_radio_choice_custom);
			if (choicePosition[i])
				iv.setImageResource(R.drawable.btn_radio_black_selected);
			else
				iv.setImageResource(R.drawable.btn_radio_black_unselected);

			itemsIv[i] = iv;

			// onClick reads this index back to find the entry to toggle.
			llItem.setTag(i);
			llItem.setOnClickListener(MyRadioChoice.this);
			// Assumes the row's second child is the label TextView.
			TextView tvDesItem = (TextView) llItem.getChildAt(1);
			tvDesItem.setText(items[i]);
			llItem.destroyDrawingCache();
			iv.destroyDrawingCache();
			iv = null;
			tvDesItem.destroyDrawingCache();
		}
	}

	/**
	 * Redraws each row's image from choicePosition and reapplies its tag, listener and text.
	 */
	private void reloadData() {
		if (more) {
			LinearLayout llItem;
			ImageView iv;
			TextView tvDesItem;
			for (int i = 0; i < items.length; i++) {
				llItem = (LinearLayout) getChildAt(i);
				iv = (ImageView) llItem.findViewById(R.id.img_radio_choice_custom);
				if (choicePosition[i]) {
					iv.setImageResource(R.drawable.btn_radio_black_selected);
				} else {
					iv.setImageResource(R.drawable.btn_radio_black_unselected);
				}

				llItem.setTag(i);
				llItem.setOnClickListener(MyRadioChoice.this);
				tvDesItem = (TextView) llItem.getChildAt(1);
				tvDesItem.setText(items[i]);
				llItem.destroyDrawingCache();
				iv.destroyDrawingCache();
				tvDesItem.destroyDrawingCache();
			}
		} else {
			LinearLayout llItem;
			ImageView iv;
			TextView tvDesItem;
			for (int i = 0; i < items.length; i++) {
				llItem = (LinearLayout) getChildAt(i);
				iv = (ImageView) llItem.findViewById(R.id.img_radio_choice_custom);
				if (choicePosition[i]) {
					iv.setImageResource(R.drawable.btn_radio_black_selected);
				} else {
					iv.setImageResource(R.drawable.btn_radio_black_unselected);
				}

				llItem.setTag(i);
				llItem.setOnClickListener(MyRadioChoice.this);
				tvDesItem = (TextView) llItem.getChildAt(1);
				tvDesItem.setText(items[i]);
				llItem.destroyDrawingCache();
				iv.destroyDrawingCache();
				tvDesItem.destroyDrawingCache();
			}
		}
	}

	public interface MyRadioChoiceListener {
		void onClickRadioChoice(boolean[] choice);
	}

	public void setOnClickRadioChoice(MyRadioChoiceListener choiceListener) {
		this.choiceListener = choiceListener;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.layout_custom_radio_choice:

			// single choice: clear every other selection first
			if (!more) {
				for (int i = 0; i < choicePosition.length; i++) {
					choicePosition[i] = false;
				}
			}
			// Example, single mode with B selected: clicking B first clears all, then sets B true,
			// so B stays selected; in multi mode the same click would clear B.
			if (choicePosition[(Integer) v.getTag()]) {
				choicePosition[(Integer) v.getTag()] = false;
			} else
				choicePosition[(Integer) v.getTag()] = true;

			reloadData();
			// Requires setOnClickRadioChoice first. The listener gets the live array, so later
			// clicks change what it holds.
			choiceListener.onClickRadioChoice(choicePosition);
			break;
		}
	}

	/**
	 * Swaps in the array by reference without redrawing; its length should equal the item count,
	 * and the images catch up on the next click.
	 */
	public void updateValueForChoisePosition(boolean[] mChoistPosition) {
		this.choicePosition = mChoistPosition;
	}

}
