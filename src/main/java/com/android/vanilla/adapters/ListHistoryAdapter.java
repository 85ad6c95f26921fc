/*
 * Binds a list of ObjectHistory records to list-view rows, one row per record, each showing the
 * function name and a line with the signed credit amount and the action time. Records arrive
 * through a constructor or through setList, which refills the stored list in place and notifies
 * the view so it redraws.
 */
package com.android.vanilla.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.vanilla.model.ObjectHistory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vanilla.umbrella.R;

import java.util.ArrayList;

public class ListHistoryAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Never null after construction, because both constructors swap a null argument for an empty
	 * list. The caller's list reference is kept, so setList clears and refills that same list
	 * object.
	 */
	private ArrayList<ObjectHistory> mlistItems = null;
	private LayoutInflater mInflater;
	private Context context;
	private View.OnClickListener onClick;
	public ImageLoader mImgLoader;
	public DisplayImageOptions options;

	public ListHistoryAdapter(Context context,ArrayList<ObjectHistory> listItems) {
		this.context = context;
		this.mlistItems = listItems;
		if (this.mlistItems == null) {
			this.mlistItems =  new ArrayList<ObjectHistory>();;
		}
		mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImgLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	public ListHistoryAdapter(Context context,ArrayList<ObjectHistory> listItems, View.OnClickListener onClick) {
		this.context = context;
		this.mlistItems = listItems;
		if (this.mlistItems == null) {
			this.mlistItems =  new ArrayList<ObjectHistory>();
		}
		mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.onClick = onClick;
		mImgLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	public void setOnclick(View.OnClickListener onClick){
		this.onClick = onClick;
	}

	/**
	 * A null argument is ignored, so the current rows stay as they are. Otherwise the contents are
	 * replaced and notifyDataSetChanged makes the list re-query getCount and getView.
	 */
	public void setList(ArrayList<ObjectHistory> list) {
		if(this.mlistItems!= null && list != null){
			this.mlistItems.clear();
			this.mlistItems.addAll(list);
			notifyDataSetChanged();
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		View vi = itemView;
		
		// A recycled row is reused as is. A fresh one is inflated without a parent, which is why
		// the InflateParams lint warning is suppressed.
		if (itemView == null) {
			vi = mInflater.inflate(R.layout.item_history_layout, null);
		}
		ObjectHistory item = mlistItems.get(position);
		// Items
		TextView tvItem = (TextView) vi.findViewById(R.id.txt_history_item);
		tvItem.setText(item.getFuncName());
		TextView tvItemDes = (TextView) vi.findViewById(R.id.txt_history_item_des);
		// Only positive credits get an explicit plus sign: 5 gives "+5, <time>", -3 gives "-3,
		// <time>" and 0 gives "0, <time>".
		if(item.getCredits() > 0){
			tvItemDes.setText("+"+item.getCredits()+", " + item.getActionDateTime());
		}else{
			tvItemDes.setText(item.getCredits()+", " + item.getActionDateTime());
		}
		
		return vi;
	}

	@Override
	public int getCount() {
		if(mlistItems != null )
		return mlistItems.size();
		return 0;
	}

	@Override
	public Object getItem(int pos) {
		return mlistItems.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public void onClick(View view) {
		view.getId();
	}

}
