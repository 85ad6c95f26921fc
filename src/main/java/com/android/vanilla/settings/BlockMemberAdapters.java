/*
 * Adapts a list of blocked members into grid cells. The adapter keeps a reference to the list it
 * is given, so the owning fragment can fill or clear that list and call notifyDataSetChanged to
 * redraw the grid. Each cell shows a square avatar fetched by Universal Image Loader, a name line,
 * and status icons. Taps go to three places: the lock icon asks the tagged BlockedMembersFragment
 * to unblock, the avatar goes through BasicActivity.StartOtherProfile, and the rest of the cell
 * starts OtherProfileActivity directly.
 */
package com.android.vanilla.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vanilla.OtherProfileActivity;
import com.android.vanilla.abstractactivity.BasicActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vanilla.umbrella.R;

import java.util.List;

public class BlockMemberAdapters extends BaseAdapter {

	private List<BlockMemberEntity> mBlockedMembers;
	private Context mContext;

	private ImageLoader mImgLoader;
	private DisplayImageOptions options;

	/**
	 * The list is stored as given, not copied. Avatars are cached in memory and on disk, and
	 * RGB_565 decodes at 2 bytes per pixel instead of 4 to save memory on a grid of photos.
	 */
	public BlockMemberAdapters(Context context, List<BlockMemberEntity> blockedMembers) {
		mContext = context;
		mBlockedMembers = blockedMembers;

		mImgLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}


	@Override
	public int getCount() {
		return mBlockedMembers.size();
	}

	@Override
	public Object getItem(int position) {
		return mBlockedMembers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Caches a cell's child views in the cell's tag, so a recycled cell is rebound without
	 * repeated findViewById calls.
	 */
	private class ViewHolder {
		private LinearLayout linearContentView;

		private ImageView avatar;
		private ImageView bgAvatar;
		private TextView nameAndAge;

		private ImageView isOnline;
		private ImageView isVip;
		private ImageView isVerify;

		private TextView numberOfPictures;
		private ImageView isBlocked;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();

		// A cell is inflated only when the grid has none to recycle. Otherwise the holder saved by
		// setTag is reused, and the holder created above is discarded.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.fragment_blocked_members_grid_item_layout, parent, false);

			holder.linearContentView = (LinearLayout) convertView.findViewById(R.id.linearContentView);

			holder.avatar = (ImageView) convertView.findViewById(R.id.block_avatar);

			holder.bgAvatar = (ImageView) convertView.findViewById(R.id.bg_avatar);
			holder.nameAndAge = (TextView) convertView.findViewById(R.id.name_and_age);

			holder.isOnline = (ImageView) convertView.findViewById(R.id.online_status);
			holder.isVip = (ImageView) convertView.findViewById(R.id.vip_status);
			holder.isVerify = (ImageView) convertView.findViewById(R.id.block_status);

			holder.numberOfPictures = (TextView) convertView.findViewById(R.id.sum_pic);
			holder.isBlocked = (ImageView) convertView.findViewById(R.id.isblocked);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Cell side equals screen width minus six paddings, divided by 3. The dimension is
		// truncated to int before multiplying. For example, a width of 1080 and padding 10 give
		// (1080 - 60) / 3 = 340.
		int itemSize = (ScreenUtils.getScreenWidth(mContext) - (int) mContext.getResources().getDimension(R.dimen.common_blocked_members_grid_item_padding) * 6)/3;
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(itemSize, itemSize);

		holder.avatar.setLayoutParams(param);
		// The old image is cleared and a gray background set first, so a recycled cell does not
		// show the previous member's avatar while the new one loads.
		holder.avatar.setImageDrawable(null);
		holder.bgAvatar.setLayoutParams(param);
		holder.avatar.setBackgroundColor(0xFF565656);


		mImgLoader.displayImage("https://api.photos.example/Upload/UserPhoto/" + mBlockedMembers.get(position).getAvatar_link(), holder.avatar, options);
		// Joins the name, the short gender form and the age with ", ".
		holder.nameAndAge.setText(mBlockedMembers.get(position).getName() + ", " + BasicActivity.getGenderShort(mBlockedMembers.get(position).getGenderId()) + ", " + mBlockedMembers.get(position).getAge());

		holder.isOnline.setBackgroundResource(mBlockedMembers.get(position).isOnline() ? R.drawable.live_on : R.drawable.live_off);
		holder.isVip.setBackgroundResource(mBlockedMembers.get(position).isVip() ? R.drawable.vip_on : R.drawable.vip_off);
		holder.isVerify.setBackgroundResource(mBlockedMembers.get(position).isVerify() ? R.drawable.verify_on : R.drawable.verify_off);
		// A red lock is shown when the member is blocked, and a gray open lock otherwise.
		holder.isBlocked.setBackgroundResource(mBlockedMembers.get(position).isBlocked() ? R.drawable.ic_lock_red : R.drawable.ic_unlock_gray);

		// Appending "" turns the count into a String. setText with a bare int would treat it as a
		// resource id.
		holder.numberOfPictures.setText(mBlockedMembers.get(position).getNumberOfPicture() + "");

		// Listeners are set again on every bind because they capture this call's position. A
		// recycled cell would otherwise act on the member it showed before.
		holder.isBlocked.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				// This requires the context to be a SettingActivity. If no fragment was added
				// under this tag, the tap does nothing.
				Fragment fragment = ((SettingActivity)mContext).getSupportFragmentManager().findFragmentByTag("fragment_block_member");
				if (fragment != null) {
					Log.d("Block Member", "Unblock member id: " + mBlockedMembers.get(position).getId());

					((BlockedMembersFragment) fragment).unblockMember(mBlockedMembers.get(position).getId(), 1);
				}
			}
		});

		holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Avatar taps are ignored when the context is not a BasicActivity.
				if(mContext instanceof BasicActivity){
					((BasicActivity) mContext).StartOtherProfile(mBlockedMembers.get(position).getId());
				}
			}
		});

		holder.linearContentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The member id is passed under "key_user_id" for the profile screen to read.
				Intent intent = new Intent(mContext, OtherProfileActivity.class);
				intent.putExtra("key_user_id", mBlockedMembers.get(position).getId());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
