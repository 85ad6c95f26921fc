/*
 * Lists ObjectFreeCredit entries as rows with a function name, an optional message, and a credit
 * count whose color shows whether the entry is active. setList copies new entries into the
 * adapter's list and triggers a rebind.
 */
package com.android.vanilla.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.vanilla.model.ObjectFreeCredit;
import com.vanilla.umbrella.R;

import java.util.ArrayList;

public class ListCreditAdapter extends BaseAdapter implements View.OnClickListener{
	private ArrayList<ObjectFreeCredit> mlistItems = null;
	private LayoutInflater mInflater;
	private Context context;
	private View.OnClickListener onClick;

	
	 public ListCreditAdapter(Context context, ArrayList<ObjectFreeCredit> mlistItems) {
         this.context = context;
         this.mlistItems = mlistItems;
         // A null list becomes an empty one, so counting and binding always have a list.
         if (this.mlistItems == null) this.mlistItems = new ArrayList<ObjectFreeCredit>();
         mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
     }
	 
	public ListCreditAdapter(Context context, ArrayList<ObjectFreeCredit> mlistItems, View.OnClickListener onClick) {
        this.context = context;
        this.mlistItems = mlistItems;
        if (this.mlistItems == null) this.mlistItems = new ArrayList<ObjectFreeCredit>();
        mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.onClick = onClick;
    }
	
	 public void setOnclick(View.OnClickListener onClick) {
	        this.onClick = onClick;
	    }
	 
	 
	/**
	 * Clears and refills the held list, then asks the view to bind all visible rows again.
	 */
	public void setList(ArrayList<ObjectFreeCredit> listAdapter) {
		mlistItems.clear();
		mlistItems.addAll(listAdapter);
		notifyDataSetChanged();
	}
	
		@Override
	    @SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
	        if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_credit_layout, null);
	        }
	        ObjectFreeCredit item = mlistItems.get(position);

	        TextView txtName = (TextView) convertView.findViewById(R.id.txt_credit_item);
	        txtName.setText(item.getFuncName());
	        TextView txtDes = (TextView) convertView.findViewById(R.id.txt_credit_item_des);
	        // A null message hides the second line; the explicit VISIBLE is needed because
	        // recycled rows may arrive hidden.
	        if (item.getMessage() != null) {
	            txtDes.setText(item.getMessage());
	            txtDes.setVisibility(View.VISIBLE);
	        } else {
	            txtDes.setVisibility(View.GONE);
	        }
	        TextView txtNumber = (TextView)convertView.findViewById(R.id.txt_credit_item_number);
	        // 10 credits reads "10 Credits", with no plus sign, unlike the ads list.
	        txtNumber.setText(item.getCredits() + " Credits");
	        
	        // Active entries are green and others red; both branches set a color because a
	        // recycled row keeps the last one applied.
	        if (item.isActive()) {
				// The color resource is read through the context passed to the constructor.
				txtNumber.setTextColor(context.getResources().getColor(R.color.green_light));
	        } else {
				txtNumber.setTextColor(context.getResources().getColor(R.color.red_light));
	        }
	        
	      
	        txtNumber.destroyDrawingCache();
	        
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
	        // Position serves as the id, so ids follow order, not the entry.
	        return position;
	    }

	@Override
	public void onClick(View v) {
		v.getId();
	}
		
	
}
