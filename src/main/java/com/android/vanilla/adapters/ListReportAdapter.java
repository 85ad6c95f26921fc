/*
 * Shows report choices as rows with the item's text and a radio-style icon that reflects its
 * selected flag. Rows are recycled and fully rebound for each position.
 */
package com.android.vanilla.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vanilla.model.ObjectItemReport;
import com.vanilla.umbrella.R;

public class ListReportAdapter extends ArrayAdapter<ObjectItemReport> {

	private Context context;
	/**
	 * This is the same array given to the superclass, so getView reads the entries the base
	 * adapter counts.
	 */
	private ObjectItemReport[] items;

	public ListReportAdapter(Context context, int textViewResourceId, ObjectItemReport[] objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.items = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Get the data item for this position
		ObjectItemReport item = items[position];
		// Check if an existing view is being reused, otherwise inflate the view
		if (convertView == null) {
			// The cast requires the adapter to be built with an Activity; any other Context throws
			// ClassCastException here.
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.adapter_report, parent, false);
		}
		TextView content = (TextView) convertView.findViewById(R.id.tv_report_adapter);
		content.setText(item.getContetn());
		ImageView img = (ImageView)convertView.findViewById(R.id.img_report_adapter);
		// Both branches set the icon so that a recycled row never keeps the previous item's
		// selection state.
		if(item.isSelected()){
		  img.setImageResource(R.drawable.btn_radio_black_selected);
		}else{
		  img.setImageResource(R.drawable.btn_radio_black_unselected);
		}
		return convertView;
	}
}
