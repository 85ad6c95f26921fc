/*
 * Turns a list of LikeMemberEntity into item views for LikeTopPanelFragment's horizontal list.
 * getView inflates a cell or reuses a recycled one, keeping its child views in a ViewHolder stored
 * as the view's tag. It then fills in a square avatar loaded through Universal Image Loader, the
 * name and age, the online and VIP badges and the picture count. The list is held by reference, so
 * the fragment's changes appear after notifyDataSetChanged.
 */
package com.android.vanilla.like;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vanilla.umbrella.R;

import java.util.List;

public class LikeTopPanelAdapter extends BaseAdapter {

	private List<LikeMemberEntity> mLikeMembers;
	private Context mContext;
	
	private ImageLoader mImgLoader;
	private DisplayImageOptions options;
	public LikeTopPanelAdapter(Context context,
			List<LikeMemberEntity> likeMembers) {
		mContext = context;
		mLikeMembers = likeMembers;
		
		mImgLoader = ImageLoader.getInstance();
		// Images are cached in memory and on disk, rotated according to EXIF data and decoded as
		// RGB_565, which uses two bytes per pixel.
		options = new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisk(true)
						.considerExifParams(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return mLikeMembers.size();
	}

	@Override
	public Object getItem(int position) {
		return mLikeMembers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so LikeTopPanelFragment identifies clicks by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is made on each call, but it is replaced by the stored tag when the view is
		// recycled.
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(
					R.layout.fragment_like_grid_item_layout, parent, false);

			holder.avatar = (ImageView) convertView
					.findViewById(R.id.like_avatar);
			holder.bgAvatar = (ImageView) convertView
					.findViewById(R.id.bg_avatar);
			holder.nameAndAge = (TextView) convertView
					.findViewById(R.id.name_and_age);
			holder.isOnline = (ImageView) convertView
					.findViewById(R.id.online_status);
			holder.isVerify = (ImageView) convertView
					.findViewById(R.id.block_status);
			holder.isVip = (ImageView) convertView.findViewById(R.id.vip_status);
			holder.numberOfPictures = (TextView) convertView
					.findViewById(R.id.sum_pic);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both avatar views get a square size from fragment_like_gallery_item_size, read again on
		// each call.
		int smallImageSize = (int) mContext.getResources().getDimension(
				R.dimen.fragment_like_gallery_item_size);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(smallImageSize, smallImageSize);
		holder.avatar.setLayoutParams(params);
		// The old image is cleared first, so a recycled cell does not show the previous member
		// while the new image loads.
		holder.avatar.setImageDrawable(null);

		holder.bgAvatar.setLayoutParams(params);
		holder.avatar.setBackgroundColor(0xFF565656);
		
		// The URL is the fixed upload base followed by the member's avatar_link.
		String url =new StringBuilder("https://api.photo-service.example/VanillaUpload/UserPhoto/").append(mLikeMembers.get(position).getAvatar_link()).toString();

		mImgLoader.displayImage(url,holder.avatar, options);
		
		
		holder.nameAndAge.setText(mLikeMembers.get(position).getName() + ", "
				+ mLikeMembers.get(position).getAge());
		holder.nameAndAge.setTextColor(mContext.getResources().getColor(
				R.color.black));

		// The verify badge is always hidden, whatever the member's verify flag.
		holder.isVerify.setVisibility(View.GONE);

		holder.isOnline
				.setBackgroundResource(mLikeMembers.get(position).isOnline() ? R.drawable.live_on
						: R.drawable.live_off);
		holder.isVip
				.setBackgroundResource(mLikeMembers.get(position).isVip() ? R.drawable.vip_on
						: R.drawable.vip_off);
		holder.numberOfPictures.setText(mLikeMembers.get(position)
				.getNumberOfPicture() + "");

		return convertView;
	}

	/**
	 * Holds a cell's child views, so they are looked up only once per inflated view.
	 */
	private class ViewHolder {

		private ImageView avatar;
		private ImageView bgAvatar;
		private TextView nameAndAge;
		private ImageView isOnline;
		private ImageView isVerify;
		private ImageView isVip;
		private TextView numberOfPictures;
	}
}
