/*
 * Binds a list of FavoriteMemberEntity objects to grid cells. Each cell's views are cached in a
 * ViewHolder stored as the view's tag, so recycled cells skip the lookups. A nameless member at
 * position 0 is drawn as the put-me-here image instead of a member card. Every other member gets
 * an avatar loaded through Universal Image Loader, plus a name, gender and age line, online and
 * VIP icons and a picture count. The list reference is kept, so later changes to it show after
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vanilla.umbrella.R;

import java.util.List;

public class FavoriteTopPanelAdapter extends BaseAdapter {

	private Context mContext;
	private ImageLoader mImgLoader;
	private DisplayImageOptions options;
	private List<FavoriteMemberEntity> mFavMembers;

	public FavoriteTopPanelAdapter(Context context,
			List<FavoriteMemberEntity> mFavMembers) {
		mContext = context;
		this.mFavMembers = mFavMembers;
		mImgLoader = ImageLoader.getInstance();
		// Images are cached in both memory and on disk and rotated by their EXIF data. RGB_565
		// uses two bytes per pixel instead of ARGB_8888's four, at the cost of alpha.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return mFavMembers.size();
	}

	@Override
	public Object getItem(int position) {
		return mFavMembers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports the same id of 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This fresh holder is replaced by the tagged one whenever a recycled view is passed in.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			final LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.fragment_favorite_grid_item_layout, parent, false);

			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.layout_putmehere_item);
			holder.putmehere = (ImageView) convertView
					.findViewById(R.id.img_putmehere);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.block_avatar);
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
		if (mFavMembers != null && mFavMembers.size() > 0) {
			// A nameless first item is the "put me here" placeholder
			if (position == 0 && mFavMembers.get(position).getName() == null) {
				holder.layout.setVisibility(View.GONE);
				holder.putmehere.setVisibility(View.VISIBLE);
			} else {
				holder.layout.setVisibility(View.VISIBLE);
				holder.putmehere.setVisibility(View.GONE);
				// getDimension returns pixels as a float, truncated here; one square params object
				// is shared by the avatar and its background.
				int widthPixel = (int) mContext.getResources().getDimension(
						R.dimen.fragment_favorite_gallery_item_size);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						widthPixel, widthPixel);
				holder.avatar.setLayoutParams(params);
				holder.avatar.setImageDrawable(null);
				holder.bgAvatar.setLayoutParams(params);
				// The avatar is cleared and given a solid backdrop before the asynchronous load,
				// so a recycled cell does not briefly show the previous member's photo.
				holder.avatar.setBackgroundColor(-11119018);
				holder.avatar.setImageDrawable(null);
				// The stored avatar link is treated as a path appended to a fixed upload base URL.
				mImgLoader.displayImage("https://api.photos.example/Upload/UserPhoto/"
						+ mFavMembers.get(position).getAvatar_link(),
						holder.avatar, options);
				holder.nameAndAge.setText(mFavMembers.get(position).getName()
						+ ", "
						+ BasicActivity.getGenderShort(mFavMembers
								.get(position).getGenderId()) + ", "
						+ mFavMembers.get(position).getAge());
				holder.nameAndAge.setTextColor(mContext.getResources().getColor(R.color.black));

				// The verify icon is hidden for every member, whatever the entity's verify flag
				// says.
				holder.isVerify.setVisibility(View.GONE);
				holder.isOnline.setBackgroundResource(mFavMembers.get(position)
						.isOnline() ? R.drawable.live_on : R.drawable.live_off);
				holder.isVip.setBackgroundResource(mFavMembers.get(position)
						.isVip() ? R.drawable.vip_on : R.drawable.vip_off);
				// Concatenating with "" passes a String; setText with a bare int would treat the
				// number as a resource id.
				holder.numberOfPictures.setText(""
						+ mFavMembers.get(position).getNumberOfPicture());

			}
		}
		return convertView;
	}

	/**
	 * Holds the cell's views so getView can reach them through the tag without calling
	 * findViewById again.
	 */
	private class ViewHolder {
		private ImageView putmehere, avatar, isOnline, isVip, isVerify, bgAvatar;
		private TextView nameAndAge, numberOfPictures;
		private LinearLayout layout;
	}
}
