/*
 * Binds a list of ObjectRadar members to rows that show an avatar, a "name, gender, age" caption,
 * online and VIP badges and a picture count. The constructor fetches the shared ImageLoader and
 * builds the display options once, so every row loads its avatar with the same caching. getView
 * inflates adapter_radar only when no recycled view is passed in, keeps the child lookups in a
 * ViewHolder stored as the view's tag, and then rebinds every field for the requested position.
 * The member list is held by reference, so the caller's later edits show once the adapter is
 * notified.
 */
package com.android.vanilla.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.radar.ObjectRadar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vanilla.umbrella.R;

import java.util.List;

public class ListItemRadarAdapter extends BaseAdapter {

	private Context mContext;
	private List<ObjectRadar> mMembers;
	private ImageLoader mImgLoader;
	/**
	 * Shared by all rows: images are cached in memory and on disk, EXIF orientation is applied,
	 * and bitmaps decode as RGB_565, which uses 2 bytes per pixel instead of 4.
	 */
	private DisplayImageOptions options;

	public ListItemRadarAdapter(Context context, List<ObjectRadar> objects) {
		mContext = context;
		this.mMembers = objects;
		mImgLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	@Override
	public int getCount() {
		// The count follows the list passed to the constructor; a null list would throw here.
		return mMembers.size();
	}

	@Override
	public Object getItem(int position) {
		return mMembers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = new ViewHolder();
		// A new row is inflated without attaching to parent, because the AdapterView adds it
		// itself.
		if (null == convertView) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.adapter_radar, parent, false);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout_putmehere_item);
			holder.avatar = (ImageView) convertView.findViewById(R.id.block_avatar);
			holder.bgAvatar = (ImageView) convertView.findViewById(R.id.bg_avatar);
			holder.nameAndAge = (TextView) convertView.findViewById(R.id.name_and_age);
			holder.isOnline = (ImageView) convertView.findViewById(R.id.online_status);
			holder.isVerify = (ImageView) convertView.findViewById(R.id.block_status);
			holder.isVip = (ImageView) convertView.findViewById(R.id.vip_status);
			holder.numberOfPictures = (TextView) convertView.findViewById(R.id.sum_pic);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder set on creation, so no findViewById
			// lookups are repeated.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.layout.setVisibility(View.VISIBLE);
		//setting item resolution
		int mPictureSize = (int) mContext.getResources().getDimension(R.dimen.fragment_favorite_gallery_item_size);
		// The avatar and its background get the same square size, read in pixels from the
		// dimension resource.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				mPictureSize, mPictureSize);

		holder.avatar.setLayoutParams(layoutParams);
		// Clearing the image first stops a recycled row from showing the previous member's photo
		// while the new one loads over the grey background.
		holder.avatar.setImageDrawable(null);
		holder.bgAvatar.setLayoutParams(layoutParams);
		holder.avatar.setBackgroundColor(0xff565656);
		holder.avatar.setImageDrawable(null);
		// The member's image path is appended to the fixed upload base, and the photo loads
		// asynchronously with the shared options.
		mImgLoader.displayImage("https://api.photos.example/Upload/UserPhoto/"+mMembers.get(position).getImageUrl(),
				holder.avatar, options);

		// The caption joins three parts with ", ": the full name, the short gender label from
		// BasicActivity and the age, for example a name followed by the label and 25.
		holder.nameAndAge.setText(mMembers.get(position).getFullName()+", "+BasicActivity.getGenderShort(mMembers.get(position).getGenderId())+", "+mMembers.get(position).getAge());
		holder.isVerify.setVisibility((View.GONE));

		// Only a status of 1 shows the live_on badge; any other value shows live_off.
		holder.isOnline.setBackgroundResource(mMembers.get(position).getStatus() == 1?R.drawable.live_on:R.drawable.live_off);
		// Only roleId 2 shows the VIP badge as on.
		holder.isVip.setBackgroundResource(mMembers.get(position).getRoleId() == 2?R.drawable.vip_on:R.drawable.vip_off);

		// Appending to a string passes text to setText; a bare int would be treated as a string
		// resource ID.
		holder.numberOfPictures.setText(mMembers.get(position).getImages()+"");
		return convertView;
	}

	/**
	 * Holds the child views of one inflated row so that rebinding it skips the view lookups.
	 */
	private class ViewHolder {
		private LinearLayout layout;
		private ImageView avatar;
		private ImageView bgAvatar;
		private TextView nameAndAge;
		private ImageView isOnline;
		private ImageView isVerify;
		private ImageView isVip;
		private TextView numberOfPictures;
	}
}
