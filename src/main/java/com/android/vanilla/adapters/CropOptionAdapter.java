/*
 * Fills an ArrayAdapter of CropOption using the platform's select_dialog_item row, a single
 * TextView, then replaces its text with the option title and puts the option icon on its left,
 * sized 48 dp square with a 12 dp gap.
 */
package com.android.vanilla.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.vanilla.model.CropOption;

import java.util.ArrayList;

/**
 * Dialog list of crop apps: each row shows the app's icon and label.
 */
public class CropOptionAdapter extends ArrayAdapter<CropOption> {

	public CropOptionAdapter(Context context, ArrayList<CropOption> options) {
		super(context, android.R.layout.select_dialog_item, options);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		CropOption option = getItem(position);
		row.setText(option.title);
		// Density converts dp to pixels: at density 2.0 the icon is 96 by 96 pixels and the gap is
		// 24 pixels.
		float density = getContext().getResources().getDisplayMetrics().density;
		// A null icon skips the sizing, and the row then shows no left drawable.
		if (option.icon != null)
			option.icon.setBounds(0, 0, (int) (48 * density), (int) (48 * density));
		row.setCompoundDrawables(option.icon, null, null, null);
		row.setCompoundDrawablePadding((int) (12 * density));
		return row;
	}
}
