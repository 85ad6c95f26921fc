/*
 * Builds a vertical list of radio-style rows, each with an image and a text, from
 * StringItemChatBlock items. setListData inflates one row per item and resets every choice to off.
 * A row tap flips that row's flag in choicePosition, after first clearing every flag when more is
 * false, then redraws all rows from the flags and passes the whole array to the listener. Callers
 * can also set row images or swap the flag array directly.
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

import com.android.vanilla.model.StringItemChatBlock;
import com.vanilla.umbrella.R;

import java.util.ArrayList;

public class CustomRadioList extends LinearLayout implements View.OnClickListener {

	// items will show
	private ArrayList<StringItemChatBlock> items;
	/**
	 * One flag per item; index i matches child i and the tag set on that row.
	 */
	private boolean[] choicePosition;
	/**
	 * True allows several rows to be chosen at once; false keeps at most one.
	 */
	private boolean more = false;
	
	/**
	 * Row images by index, used by setValueForItem.
	 */
	private ImageView[] itemsIv;
	private ImageView iv;
	private Context context;
	
	private CustomRadioChoiceListener choiceListener;

	/** radio choice that click **/
	public interface CustomRadioChoiceListener {
		public void onClickRadioChoice(boolean[] position);
	}

	public CustomRadioList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public CustomRadioList(Context context) {
		this(context, null);
	}

	/**
	 * Resets every choice to unselected and replaces the rows. Rows are found by getChildAt(i), so
	 * no other child may come before them.
	 */
	public void setListData(ArrayList<StringItemChatBlock> items, boolean more) {
		removeAllViews();
		this.items = items;
		this.more  = more;
		choicePosition = new boolean[items.size()];
		itemsIv = new ImageView[this.items.size()]; 
		loadData();
	}
	
	/**
	 * Changes only the image; choicePosition is unchanged, so the next tap redraws the row from
	 * its stored flag.
	 */
	public void setValueForItem(int position, boolean check){
		if(check){
			itemsIv[position].setImageResource(R.drawable.btn_radio_black_selected);
		}
		else
		{
			itemsIv[position].setImageResource(R.drawable.btn_radio_black_unselected);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void loadData() {
		for (int i = 0; i < items.size(); i++) {
			LayoutInflater li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with attach true adds the row to this layout, so the new row is read back
			// as child i.
			li.inflate(R.layout.custom_radio_choice, this, true);
			LinearLayout la = (LinearLayout) this.getChildAt(i);
			iv = (ImageView) la.findViewById(R.id.img_radio_choice_custom);
			if(choicePosition[i]){
				iv.setImageResource(R.drawable.btn_radio_black_selected);
			}
			else{
				iv.setImageResource(R.drawable.btn_radio_black_unselected);
			}
			itemsIv[i] = iv;
			la.setTag(i);
			la.setOnClickListener(this);
			// The row's text view is taken as its second child.
			TextView tv = (TextView) la.getChildAt(1);
			tv.setText(items.get(i).getStrItem());
			tv.setTextColor(items.get(i).getStrColor());
			
			la.destroyDrawingCache();
			iv.destroyDrawingCache();
			iv = null;
			tv.destroyDrawingCache();
		}

	}

	/**
	 * Redraws the existing rows from choicePosition without inflating new ones.
	 */
	private void reloadData() {
		LinearLayout la;
		ImageView iv;
		TextView tv;
		if(more){
			for (int i = 0; i < items.size(); i++) {
				la = (LinearLayout) this.getChildAt(i);
				iv = (ImageView) la.findViewById(R.id.img_radio_choice_custom);
				if(choicePosition[i]){
					iv.setImageResource(R.drawable.btn_radio_black_selected);
				}
				else{
					iv.setImageResource(R.drawable.btn_radio_black_unselected);
				}
				la.setTag(i);
				la.setOnClickListener(this);
				tv = (TextView) la.getChildAt(1);
				tv.setText(items.get(i).getStrItem());
				tv.setTextColor(items.get(i).getStrColor());
				
				la.destroyDrawingCache();
				iv.destroyDrawingCache();
				tv.destroyDrawingCache();
			}
		}
		else
		{
			for (int i = 0; i < items.size(); i++) {
				la = (LinearLayout) this.getChildAt(i);
				iv = (ImageView) la.findViewById(R.id.img_radio_choice_custom);
				if(choicePosition[i]){
					iv.setImageResource(R.drawable.btn_radio_black_selected);
				}
				else{
					iv.setImageResource(R.drawable.btn_radio_black_unselected);
				}
				la.setTag(i);
				la.setOnClickListener(this);
				tv = (TextView) la.getChildAt(1);
				tv.setText(items.get(i).getStrItem());
				tv.setTextColor(items.get(i).getStrColor());
				
				la.destroyDrawingCache();
				iv.destroyDrawingCache();
				tv.destroyDrawingCache();
			}
		}
	}

	public void setOnClickRadioChoice(CustomRadioChoiceListener cstListener){
		this.choiceListener = cstListener;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_custom_radio_choice:
			// single choice: clear every other selection first
			if(!more){
			for(int i = 0; i < choicePosition.length;i++){
				choicePosition[i] = false;
			}
			}
			// In single-choice mode the flag was just cleared, so the tapped row always becomes
			// selected: rows true,false,false after a tap on row 1 become false,true,false. With
			// more true, tapping a selected row deselects it.
			if(choicePosition[(Integer) v.getTag()]){
				choicePosition[(Integer) v.getTag()] = false;
			}
			else
			{
				choicePosition[(Integer) v.getTag()] = true;
			}
			reloadData();
			// A listener must be set before any row is tapped; the listener gets the live array,
			// not a copy.
			choiceListener.onClickRadioChoice(choicePosition);
			break;
		default:
			break;
		}
	}
	
	public void updateValueForChoisePosition(boolean[] values){
		// Keeps the caller's array itself, so later changes on either side are shared; rows are
		// not redrawn until the next tap, and its length should match the items.
		choicePosition = values;
		
	}
}
