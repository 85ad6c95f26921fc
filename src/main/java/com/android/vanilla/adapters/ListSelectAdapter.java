/*
 * Backs a list of ObjectLayoutTool entries in which each row shows the entry's name from
 * item_select, or hides the name when the entry is blocked. Each row's clickable container is
 * tagged with its entry, so one outside listener, given through the constructor or setOnclick, can
 * tell which entry was tapped from getTag. The constructors replace a null list with an empty one.
 * setList refills that same list object in place, so the list the caller first passed in changes
 * as well.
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

public class ListSelectAdapter extends BaseAdapter implements View.OnClickListener {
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
	public ListSelectAdapter(Context context,
			ArrayList<ObjectLayoutTool> mlistItems) {
		super();
		this.context = context;
		this.mlistItems = mlistItems;
		// A null list is replaced by an empty one so that getCount, getItem and setList can use
		// the list without null checks.
		if (this.mlistItems == null) {
			this.mlistItems = new ArrayList<ObjectLayoutTool>();
		}
		mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * Same as the two-argument constructor, but also sets the row click listener.
	 */
	public ListSelectAdapter(Context context,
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
		// Only rows bound after this call receive the new listener; rows on screen keep the old
		// one until they are rebound.
		this.onClick = onclick;
	}

	/**
	 * Clears and refills the held list, so the argument must be a different list object; passing
	 * the held list itself leaves the adapter empty.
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
			// Inflating with a null parent ignores the layout params of the XML root; the
			// annotation above silences the lint warning for this.
			vItem = mInflater.inflate(R.layout.item_select, null);
		}
		final ObjectLayoutTool obj = mlistItems.get(position);
		TextView txtName = (TextView) vItem.findViewById(R.id.txt_name_select);
		txtName.setText(obj.getName());
		RelativeLayout rl = (RelativeLayout) vItem
				.findViewById(R.id.rl_item_choose);
		// Both branches set visibility because recycled rows may carry the state of a blocked
		// item.
		if (obj.isBlock()) {
			txtName.setVisibility(View.GONE);
		} else {
			txtName.setVisibility(View.VISIBLE);
		}
		// The listener gets the tapped entry back with v.getTag() and casts it to
		// ObjectLayoutTool.
		rl.setTag(obj);
		// When no listener is set, the row keeps any listener it got while bound to an earlier
		// position.
		if (onClick != null) {
			rl.setOnClickListener(onClick);
		}
		
		// Drops any cached drawing bitmaps of the row views.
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
	public ObjectLayoutTool getItem(int position) {
		return mlistItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// IDs are the positions, so they do not stay the same across setList.
		return position;
	}

	@Override
	public void onClick(View v) {
		// Only logs a message for rl_item_choose; other view IDs are ignored.
		switch (v.getId()) {
		case R.id.rl_item_choose:
			System.out.println("ListSelectAdapter onClick rl_item_choose");
			break;
		default:
			break;
		}
	}
}
