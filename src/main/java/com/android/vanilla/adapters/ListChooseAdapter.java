/*
 * Shows ObjectLayoutTool entries as choosable rows, each with a name and an icon whose selected
 * state mirrors the item's selected flag. The adapter is its own click listener: a tap toggles the
 * item or, in single-choice mode, moves the selection to it. It then notifies an optional
 * OnListChoosePopup and redraws. Selection is stored on the items themselves, so callers read the
 * result from the items.
 */
package com.android.vanilla.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vanilla.myprofile.ObjectLayoutTool;
import com.vanilla.umbrella.R;

import java.util.ArrayList;

public class ListChooseAdapter extends BaseAdapter implements View.OnClickListener{
	private ArrayList<ObjectLayoutTool> mlistItems = null;
	private LayoutInflater mInflater;
	private Context context;
	
	private View.OnClickListener onClick;
	/**
	 * When true, a tap toggles one item; when false, exactly one item is selected after any tap.
	 */
	private boolean isMultiChoose = false;
	private OnListChoosePopup onListChoosePopup;


    public void setListChoosePopupEvent(OnListChoosePopup listener) {
        this.onListChoosePopup = listener;
    }

	
	 public ListChooseAdapter(Context context, ArrayList<ObjectLayoutTool> mlistItems) {
         this.context = context;
         this.mlistItems = mlistItems;
         if (this.mlistItems == null) this.mlistItems = new ArrayList<ObjectLayoutTool>();
         mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
     }
    
    public ListChooseAdapter(Context context, ArrayList<ObjectLayoutTool> mlistItems, View.OnClickListener onClick, boolean isMultiChoose) {
        this.context = context;
        this.mlistItems = mlistItems;
        if (this.mlistItems == null) this.mlistItems = new ArrayList<ObjectLayoutTool>();
        mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.onClick = onClick;
        this.isMultiChoose = isMultiChoose;
    }
    
    
    public void setOnclick(View.OnClickListener onClick) {
        this.onClick = onClick;
    }
    
    
	/**
	 * The mode is set before the data is swapped, so the refresh and later taps use the new mode.
	 */
	public void setList(ArrayList<ObjectLayoutTool> listAdapter, boolean _isMultiChoose) {
		isMultiChoose = _isMultiChoose;
		mlistItems.clear();
		mlistItems.addAll(listAdapter);
		notifyDataSetChanged();
	}
	
		@Override
	    @SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
	        if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_choose, null);
	        }
	        ObjectLayoutTool item = mlistItems.get(position);

			TextView txtName = (TextView) convertView.findViewById(R.id.txt_name_att);
			txtName.setText(item.getName());
			
	        ImageView cover = (ImageView) convertView.findViewById(R.id.img_icon_choose);
	        // Set on every bind from the item's flag, so the icon's drawable reflects the choice
	        // even in a recycled row.
	        cover.setSelected(item.isSelected());
	        
			RelativeLayout rlCatgory = (RelativeLayout) convertView.findViewById(R.id.rl_item_choose);
			// The tag carries the item so onClick knows which entry was tapped; both are reset on
			// each bind because recycled rows move between items.
			rlCatgory.setOnClickListener(this);
			rlCatgory.setTag(item);
	        
	        rlCatgory.destroyDrawingCache();
	        
	        txtName.destroyDrawingCache();
	        cover.destroyDrawingCache();
	        return convertView;
	    }   
	
	    @Override
	    public int getCount() {
	        if (mlistItems != null) {
	            return mlistItems.size();
	        }
	        return 0;
	    }

	    @Override
	    public Object getItem(int position) {
	        return mlistItems.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	@Override
	public void onClick(View v) {
		// Only taps on the row layout id are handled; any other id falls through and does nothing.
		int vId = v.getId();
		switch (vId) {
		case R.id.rl_item_choose:
			ObjectLayoutTool objItem = (ObjectLayoutTool)v.getTag();
			// Example: A is selected and B is not. In multi-choice, tapping B leaves both
			// selected; in single-choice, the same tap clears A and leaves only B.
			if(isMultiChoose) {
				if(objItem.isSelected()) {
					objItem.setSelected(false);
				} else {
					objItem.setSelected(true);
				}
			} else {
				// single choice: clear every other selection first
				for (int i = 0; i < mlistItems.size(); i++) {
					mlistItems.get(i).setSelected(false);
				}
				objItem.setSelected(true);
			}

            // The callback fires after the flags change, so it sees the new selection;
            // notifyDataSetChanged then rebinds the icons.
            if (onListChoosePopup != null) {
                onListChoosePopup.onClickListChooseEvent();
            }
			
			notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

    /**
     * Notified after each row tap has updated the selection.
     */
    public interface OnListChoosePopup{
        void onClickListChooseEvent();
    }
		
	
}
