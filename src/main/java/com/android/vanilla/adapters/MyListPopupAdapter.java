/*
 * Supplies the rows of a popup list of ObjectLayoutTool entries, each showing the entry's name
 * from items_my_list_popup. The row container is tagged with its entry and given the listener
 * passed in or set later, so one click handler can read the tapped entry with getTag. A null list
 * becomes an empty one. setList refills the held list in place, which also changes the list the
 * caller first passed in. Unlike the select list, no entry is hidden.
 */
package com.android.vanilla.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vanilla.myprofile.ObjectLayoutTool;
import com.vanilla.umbrella.R;

import java.util.ArrayList;

public class MyListPopupAdapter extends BaseAdapter implements View.OnClickListener {
	// ----------------------------------------------------------------------
	// MEMBERS
	// ----------------------------------------------------------------------
	private ArrayList<ObjectLayoutTool> mlistItems = null;
	private Context context;
	private LayoutInflater mInflater;
	private View.OnClickListener onClick;

	// ----------------------------------------------------------------------
	// CPNSTRUCTORS
	// ----------------------------------------------------------------------
	public MyListPopupAdapter(Context context,
			ArrayList<ObjectLayoutTool> mlistItems) {
		super();
		this.context = context;
		this.mlistItems = mlistItems;
		// A null list is replaced by an empty one so that later calls need no null checks.
		if (this.mlistItems == null) {
			this.mlistItems = new ArrayList<ObjectLayoutTool>();
		}
		mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Same as the two-argument constructor, but also sets the listener for rows.
	 */
	public MyListPopupAdapter(Context context,
			ArrayList<ObjectLayoutTool> mlistItems, View.OnClickListener onclick) {
		super();
		this.context = context;
		this.mlistItems = mlistItems;
		if (this.mlistItems == null) {
			this.mlistItems = new ArrayList<ObjectLayoutTool>();
		}
		mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.onClick = onclick;
	}

	// ----------------------------------------------------------------------
	// METHODS
	// ----------------------------------------------------------------------
	public void setOnclick(View.OnClickListener onclick) {
		// Takes effect for rows bound after this call.
		this.onClick = onclick;
	}

	/**
	 * The held list is cleared before copying, so the argument must not be that same list object,
	 * or the result is empty.
	 */
	public void setList(ArrayList<ObjectLayoutTool> list) {
		mlistItems.clear();
		mlistItems.addAll(list);
		this.notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vItem = convertView;
		if (vItem == null) {
			// Inflating with a null parent ignores the root layout params of the XML; the
			// annotation above suppresses the lint warning.
			vItem = mInflater.inflate(R.layout.items_my_list_popup, null);
		}
		final ObjectLayoutTool obj = mlistItems.get(position);
		TextView txtName = (TextView) vItem
				.findViewById(R.id.tv_my_list_popup_items);
		txtName.setText(obj.getName());
		RelativeLayout rl = (RelativeLayout) vItem
				.findViewById(R.id.rl_my_list_popup_items);
		// The listener is set on every bind, even when it is null, so a recycled row always
		// matches the current one.
		rl.setOnClickListener(onClick);
		// The click handler reads the entry back through the tag.
		rl.setTag(obj);

		rl.destroyDrawingCache();
		txtName.destroyDrawingCache();
		return vItem;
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
		// IDs are positions and change when the list is replaced.
		return position;
	}

	/**
	 * Does nothing; row taps go to the listener passed in instead.
	 */
	@Override
	public void onClick(View v) {
	}
}
