/*
 * Lists chat icons and lets the user select exactly one at a time, using each item's status flag
 * as its selection state. A click selects the clicked item, clears the flag on every other item
 * and redraws the whole list. The listener receives the item's id only when the item was not
 * already selected. resetSelected moves the selection back to the first item.
 */
package com.android.vanilla.advancechat;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vanilla.umbrella.R;

import java.util.ArrayList;
import java.util.List;

public class ChatRecyclerAdapter
		extends RecyclerView.Adapter<ChatRecyclerAdapter.RecyclerViewHolder> {

	private List<ItemChatRecyclerObject> listData = new ArrayList<ItemChatRecyclerObject>();

	public ChatRecyclerAdapter(List<ItemChatRecyclerObject> listData) {
		super();
		// The caller's list is kept as is, so addItem and removeItem also change that list.
		this.listData = listData;
	}

	private CustomRecyclerAdapterEvent event;

	public void setListener(CustomRecyclerAdapterEvent event) {
		this.event = event;
	}

	public void resetSelected() {
		for (int i = 0; i < listData.size(); i++) {
			listData.get(i).setStatus(false);
		}
		// The list must not be empty, or get(0) throws IndexOutOfBoundsException.
		listData.get(0).setStatus(true);
		notifyDataSetChanged();
	}

	public void updateList(List<ItemChatRecyclerObject> listData) {
		this.listData = listData;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return listData.size();
	}

	@Override
	public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View customView = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.adapter_item_recyclerview_chat, viewGroup, false);

		return new RecyclerViewHolder(customView);
	}

	@Override
	public void onBindViewHolder(RecyclerViewHolder viewHolder, int i) {

		ItemChatRecyclerObject data = listData.get(i);

		viewHolder.imageView.setImageResource(data.getImageId());
		// Both branches are needed because holders are recycled and would otherwise keep the
		// selected state of an earlier row.
		if (data.isStatus()) {
			viewHolder.myBackground.setSelected(true);
		} else {
			viewHolder.myBackground.setSelected(false);
		}

	}

	public class RecyclerViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		public ImageView imageView;
		public LinearLayout myBackground;

		public RecyclerViewHolder(View itemView) {
			super(itemView);
			myBackground = (LinearLayout) itemView.findViewById(R.id.layout_item);
			myBackground.setOnClickListener(this);
			imageView = (ImageView) itemView.findViewById(R.id.img_item_recyclerview_adapter);
		}

		@Override
		public void onClick(View view) {
			// If this is RecyclerView.NO_POSITION (-1), no index matches, so every item is cleared
			// and no event fires.
			int position = getAdapterPosition();
			// select only the clicked item and notify the listener when it becomes selected
			for (int i = 0; i < listData.size(); i++) {
				ItemChatRecyclerObject data = listData.get(i);
				if (i == position) {
					// With three items, item 1 selected and item 2 clicked, items 0 and 1 become
					// false, item 2 becomes true and the listener gets item 2's id; clicking item
					// 1 again changes nothing and sends no event.
					if (!data.isStatus()) {
						data.setStatus(true);
						if (event != null) {
							event.onItemClink(data.getId());
						}

					}
				} else {
					data.setStatus(false);
				}
			}
			notifyDataSetChanged();
		}
	}

	public interface CustomRecyclerAdapterEvent {
		public void onItemClink(int id);
	}

	public void addItem(int pos, ItemChatRecyclerObject data) {
		// pos must lie between 0 and size inclusive, and only the new row is animated.
		listData.add(pos, data);
		notifyItemInserted(pos);
	}

	public void removeItem(int pos) {
		listData.remove(pos);
		notifyItemRemoved(pos);
	}

}
