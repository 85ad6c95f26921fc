/*
 * Binds each member in a shared list to the same square grid cell used for favourites: avatar,
 * "name, gender, age" caption, online, VIP and verified icons and picture count, with the delete
 * icon hidden and a marker shown for members flagged as new. Avatars load through the image loader
 * singleton with memory and disk caching, and tapping one opens the member's profile directly
 * rather than for a result. The list is the caller's own object, so its changes show after
 * notifyDataSetChanged.
 */
package com.android.vanilla.favorite;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.settings.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vanilla.umbrella.R;

import java.util.List;

public class FavoriteMyFanAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Assigned by reference; getView and the avatar listener index it by position.
	 */
	private List<FavoriteMemberEntity> mNotFavMembers;
	private DisplayImageOptions options;
	private ImageLoader mImgLoader;

	public FavoriteMyFanAdapter(Context context,
			List<FavoriteMemberEntity> notFavorMembers) {
		mContext = context;
		mNotFavMembers = notFavorMembers;
		mImgLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public int getCount() {
		return mNotFavMembers.size();
	}

	public Object getItem(int position) {
		return mNotFavMembers.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}


	/**
	 * Same holder as the favourite grid plus the new-item marker view.
	 */
	private class ViewHolder {
		private ImageView avatar;
		private ImageView isOnline;
		private TextView nameAndAge;
		private ImageView isBlocked;
		private ImageView isVerify;
		private ImageView isVip;
		private TextView numberOfPictures;
		private ImageView bgAvatar;
		private View isNew;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		// Without a recycled row, the layout is inflated and its children cached in the tag;
		// otherwise the cached holder replaces the one built above.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.fragment_favorite_grid_item_layout,
					parent, false);
			viewHolder.avatar = (ImageView) view
					.findViewById(R.id.block_avatar);
			viewHolder.bgAvatar = (ImageView) view
					.findViewById(R.id.bg_avatar);
			viewHolder.nameAndAge = (TextView) view
					.findViewById(R.id.name_and_age);
			viewHolder.isOnline = (ImageView) view
					.findViewById(R.id.online_status);
			viewHolder.isVip = (ImageView) view
					.findViewById(R.id.vip_status);
			viewHolder.isVerify = (ImageView) view
					.findViewById(R.id.block_status);
			viewHolder.numberOfPictures = (TextView) view
					.findViewById(R.id.sum_pic);
			viewHolder.isBlocked = (ImageView) view
					.findViewById(R.id.isblocked);
			viewHolder.isNew = view
					.findViewById(R.id.red_line_favourite_fragment);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		int screenWidth = ScreenUtils.getScreenWidth(mContext);
		int paddingGalery = (int) mContext.getResources().getDimension(R.dimen.fragment_favorite_gallery_item_padding);
		// A 720 px screen with 8 px padding gives (720 - 48) / 3 = 224 px squares.
		int widthAvatar = (screenWidth - (paddingGalery * 6)) / 3;
		FrameLayout.LayoutParams LayoutParams = new FrameLayout.LayoutParams(widthAvatar, widthAvatar);
		viewHolder.avatar.setLayoutParams(LayoutParams);
		// Clearing first keeps a recycled row from showing the previous member's avatar until the
		// new image arrives.
		viewHolder.avatar.setImageDrawable(null);
		viewHolder.bgAvatar.setLayoutParams(LayoutParams);
		viewHolder.avatar.setBackgroundColor(0xFF565656);
		viewHolder.avatar.setImageDrawable(null);
		mImgLoader.displayImage(
				"https://api.app.example/Upload/UserPhoto/" + mNotFavMembers.get(position).getAvatar_link(),
				viewHolder.avatar, options);

		viewHolder.nameAndAge.setText(mNotFavMembers.get(position).getName()
				+ ", " + BasicActivity.getGenderShort(mNotFavMembers.get(position).getGenderId()) + ", "
				+ mNotFavMembers.get(position).getAge());
		viewHolder.isOnline.setBackgroundResource(mNotFavMembers.get(position)
				.isOnline() ? R.drawable.live_on : R.drawable.live_off);
		viewHolder.isVip.setBackgroundResource(mNotFavMembers.get(position)
				.isVip() ? R.drawable.vip_on : R.drawable.vip_off);
		viewHolder.isVerify.setBackgroundResource(mNotFavMembers.get(position)
				.isVerify() ? R.drawable.verify_on : R.drawable.verify_off);
		// The layout's delete icon is hidden because this grid offers no removal.
		viewHolder.isBlocked.setVisibility(View.GONE);
		viewHolder.numberOfPictures.setText(mNotFavMembers.get(position)
				.getNumberOfPicture() + "");
		
		// Replaced on every bind so it captures the row's current position after recycling.
		viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mContext instanceof BasicActivity) {
					((BasicActivity) mContext).StartOtherProfile(mNotFavMembers.get(position).getId());
				}
				
			}
		});
		
		// Both branches set visibility, so a recycled row that showed the marker is reset when its
		// new member is not new.
		if (mNotFavMembers.get(position).isNew()) {
			viewHolder.isNew.setVisibility(View.VISIBLE);
		} else {
			viewHolder.isNew.setVisibility(View.GONE);
		}
		
		return view;
	}

}
