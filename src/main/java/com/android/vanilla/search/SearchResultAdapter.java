/*
 * Fills a grid with member search results: each cell shows an avatar loaded from a remote photo
 * URL, a line with name, gender and age, online, VIP and verified badges, and a picture count. It
 * reads directly from the list passed to the constructor, so changes to that list appear once the
 * adapter is told to redraw. Cells are reused through a ViewHolder stored in the view's tag, and
 * every field is set again on each call so a reused cell does not keep the previous member's data.
 * Tapping an avatar opens that member's profile when the context is a BasicActivity.
 */
package com.android.vanilla.search;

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

public class SearchResultAdapter extends BaseAdapter {

	private List<SearchResultEntity> mSearchResultMember;
	private Context mContext;

	private ImageLoader mImgLoader;
	private DisplayImageOptions options;

	public SearchResultAdapter(Context mContext, List<SearchResultEntity> searchResultMember) {
		this.mContext = mContext;
		this.mSearchResultMember = searchResultMember;
		// Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
		// pixel instead of the four of ARGB_8888.
		mImgLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	@Override
	public int getCount() {
		return mSearchResultMember.size();
	}

	@Override
	public Object getItem(final int position) {
		return mSearchResultMember.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so item ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder is made on each call but is replaced by the tagged one when a view is
		// reused.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.fragment_search_result_grid_item_layout,
							parent, false);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.block_avatar);
			holder.bgAvatar = (ImageView) convertView.findViewById(R.id.bg_avatar);
			holder.nameAndAge = (TextView) convertView
					.findViewById(R.id.name_and_age);
			holder.isOnline = (ImageView) convertView
					.findViewById(R.id.online_status);
			holder.isVip = (ImageView) convertView
					.findViewById(R.id.vip_status);
			holder.isVerify = (ImageView) convertView
					.findViewById(R.id.block_status);
			holder.numberOfPictures = (TextView) convertView
					.findViewById(R.id.sum_pic);
			holder.isBlocked = (ImageView) convertView
					.findViewById(R.id.isblocked);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// three square cells per row, each with padding on both sides
		int widthParam = (ScreenUtils.getScreenWidth(mContext) - (int)(mContext.getResources().getDimension(R.dimen.fragment_search_result_gallery_item_padding)) * 6) /3;
		// The padding dimension is cut to an int before it is multiplied; for a 1080 px screen and
		// 10 px padding, (1080 - 60) / 3 = 340, so each avatar is 340 by 340 px.
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(widthParam,
				widthParam);
		holder.avatar.setLayoutParams(param);
		// Clearing the old image and setting a grey background keeps a reused cell from showing
		// the previous member's photo while the new one loads.
		holder.avatar.setImageDrawable(null);
		holder.bgAvatar.setLayoutParams(param);
		holder.avatar.setBackgroundColor(0xFF565656);

	
		// The entity's avatar link is appended as is to a fixed base path.
		String url2 = "https://api.photo-host.example/VanillaUpload/UserPhoto/" + mSearchResultMember.get(position).getAvatar_link();
		
		
		mImgLoader.displayImage(url2, holder.avatar, options);
		
		holder.nameAndAge.setText(mSearchResultMember.get(position)
				.getName()
				+ ", "
				+ mSearchResultMember.get(position).getGender()
				+ ", "
				+ mSearchResultMember.get(position).getAge()
				);
		holder.isOnline.setBackgroundResource(mSearchResultMember.get(position).isOnline() ? R.drawable.live_on : R.drawable.live_off);
		holder.isVip.setBackgroundResource(mSearchResultMember.get(position).isVip() ? R.drawable.vip_on : R.drawable.vip_off);
		holder.isVerify.setBackgroundResource(mSearchResultMember.get(position).isVerify() ? R.drawable.verify_on : R.drawable.verify_off);
		// The block icon is assigned here but hidden a few lines below on every bind, so it does
		// not appear in these results.
		holder.isBlocked.setBackgroundResource(R.drawable.ic_grid_delete);
		holder.numberOfPictures.setText(""
				+ mSearchResultMember.get(position).getNumberOfPicture());		
		holder.isBlocked.setVisibility(View.GONE);

		// A new listener is set on every bind and captures this call's position, so a reused cell
		// opens the profile of the member now bound to it.
		holder.avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mContext instanceof BasicActivity) {
					((BasicActivity)mContext).StartOtherProfile(mSearchResultMember.get(position).getId());
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the cell's child views so reused cells skip the findViewById lookups.
	 */
	private class ViewHolder {
		private ImageView avatar;
		private ImageView bgAvatar;
		private TextView nameAndAge;
		private ImageView isOnline;
		private ImageView isVip;
		private ImageView isVerify;
		private ImageView isBlocked;
		private TextView numberOfPictures;
	}
}
