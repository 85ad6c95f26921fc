package com.android.vanilla.chatroom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.model.ObjectFriendInvite;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vanilla.umbrella.R;

import java.util.ArrayList;

public class ListItemInviteFriendAdapter extends BaseAdapter implements OnClickListener {

	private ArrayList<ObjectFriendInvite> mlistItems = null;

	private Context context;
	private LayoutInflater mInflater;	

	public DisplayImageOptions options;
	public ImageLoader mImgLoader ;
	
	private OnClickListener onClick = null;
	public ListItemInviteFriendAdapter(Context context,ArrayList<ObjectFriendInvite> mlistItems) {
		this.context = context;	
		// The list is kept, not copied. setList clears and refills it, so the caller sees the
		// change.
		this.mlistItems = mlistItems;
		if (this.mlistItems == null) {
			this.mlistItems = new ArrayList<ObjectFriendInvite>();
		}
		mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mImgLoader = ImageLoader.getInstance();
		// RGB_565 stores 2 bytes per pixel with no alpha, half of ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	public ListItemInviteFriendAdapter(Context context,ArrayList<ObjectFriendInvite> mlistItems, OnClickListener onClick) {
		this.context = context;	
		this.mlistItems = mlistItems;
		if (this.mlistItems == null) {
			this.mlistItems = new ArrayList<ObjectFriendInvite>();
		}
		mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.onClick = onClick;
		mImgLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	public void setOnclick(OnClickListener onClick){
		this.onClick = onClick;
	}
	
	public void setList(ArrayList<ObjectFriendInvite> list){
		// A null list makes addAll throw, and passing the list this adapter holds empties it.
		mlistItems.clear();
		mlistItems.addAll(list);
		notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_invite_friend, null);
		}

		// With no profile loaded the row is returned without binding, so a recycled row still
		// shows its earlier item.
		if(BasicActivity.mProfile == null) return convertView;
		
		ObjectFriendInvite item = mlistItems.get(position);
		ImageView img = (ImageView)convertView.findViewById(R.id.img_avatar_adapter_invite_friend);
		mImgLoader.displayImage("https://api.chat-backend.example/Upload/UserPhoto/"+item.getImageUrl(), img, options);
		// Avatar clicks come back to this adapter's onClick, which unboxes the tag as an Integer
		// user id.
		img.setOnClickListener(this);
		img.setTag(item.getUserId());
		
		TextView txt = (TextView)convertView.findViewById(R.id.tv_name_adapter_invite_friend);
		txt.setText(item.getFullName());
		
		txt = (TextView)convertView.findViewById(R.id.tv_age_adapter_invite_friend);
		// For age 25 and city Lyon this shows "25, Lyon".
		txt.setText(item.getAge()+", "+item.getCity());
		
		img = (ImageView)convertView.findViewById(R.id.img_adapter_invite_friend);
		// status 0: not yet invited, so the button stays clickable
		if(item.getStatus() == 0) {
			if(onClick != null) {
				img.setOnClickListener(onClick);
			}			
			// The invite button carries the row position, while the avatar carries a user id. A
			// listener passed in gets the position from this tag.
			img.setTag(position);
			img.setImageResource(R.drawable.button_invite);
		} else {
			img.setOnClickListener(null);
			img.setImageResource(R.drawable.button_tick_red);
		}

		return convertView;
	}
	
	/**
	 * @return the item count
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		if (mlistItems != null) {
			return mlistItems.size();
		}
		return 0;
	}

	/**
	 * Gets the data item associated with the specified position in the data set.
	 * 
	 * @param position
	 *            Position of the item whose data we want within the adapter's data set.
	 * @return The data at the specified position.
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return mlistItems.get(position);
	}

	/**
	 * Gets the row id associated with the specified position in the list.
	 * 
	 * @param position
	 *            The position of the item within the adapter's data set whose row id we want.
	 * @return The id of the item at the specified position.
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable across setList.
		return position;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_avatar_adapter_invite_friend:
			// Throws if the tag is not an Integer or if the context is not a BasicActivity.
			int userId = (Integer)v.getTag();
			((BasicActivity)context).StartOtherProfile(userId);
			break;
		}
		
	}

}
