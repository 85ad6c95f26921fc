/*
 * Binds each FriendMemberEntity in a shared list to a row with avatar, name, gender, age and a
 * cancel button. Rows are recycled through a ViewHolder kept in the view tag, and listeners are
 * reattached on every bind. Cancel routes to MyRequestFriendFragment, found by tag in the hosting
 * FriendActivity, which deletes the request and reloads the list this adapter reads.
 */
package com.android.vanilla.friend;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vanilla.FriendActivity;
import com.android.vanilla.abstractactivity.BasicActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vanilla.umbrella.R;

import java.util.List;

/**
 * Custom adapter for displaying the list of sent friend requests.
 * 
 */
public class MyRequestFriendAdapter extends BaseAdapter {

	private Context mContext;
	private DisplayImageOptions options;
	private ImageLoader mImgLoader;
	/**
	 * Same list instance the fragment fills; it is stored without copying, so after
	 * notifyDataSetChanged the count and items follow the fragment's changes.
	 */
	private List<FriendMemberEntity> mRequestMembers;
	

	public MyRequestFriendAdapter(Context context,
			List<FriendMemberEntity> myDatingMembers) {
		mContext = context;
		mRequestMembers = myDatingMembers;
		mImgLoader = ImageLoader.getInstance();
		// Images are cached in memory and on disk, rotated per EXIF data, and decoded as RGB_565,
		// which takes two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return mRequestMembers.size();
	}

	@Override
	public Object getItem(int position) {
		return mRequestMembers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private class ViewHolder {
		private ImageView avatar;
		private TextView nameAndAge;
		private Button cancel;
	}
	
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A null convertView means a fresh row, so it is inflated and its children cached in the
		// tag; otherwise the cached holder is reused.
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(
					R.layout.fragment_my_request_friend_item_layout, parent,
					false);
			holder.avatar = (ImageView) v.findViewById(R.id.friend_request_avatar);
			holder.nameAndAge = (TextView) v.findViewById(R.id.friend_request_name_age);
			holder.cancel = (Button) v.findViewById(R.id.cancel_friend_button);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// Clearing first stops a recycled row from showing the previous member's avatar while the
		// new one loads; the stored link is appended to a fixed upload path.
		holder.avatar.setImageDrawable(null);
		mImgLoader.displayImage("https://api.example/Upload/UserPhoto/" + mRequestMembers.get(position).getAvatar_link(),
				holder.avatar, options);		
		
		// Builds text such as "<name>, <gender>, 30": the name, the short form from
		// getGenderShort, then the age.
		holder.nameAndAge.setText(mRequestMembers.get(position).getName()
				+ ", "
				+ BasicActivity.getGenderShort(mRequestMembers.get(position)
						.getGenderId()) + ", " + mRequestMembers.get(position).getAge());
		
		holder.cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is final and captured here; since listeners are replaced on each bind,
				// a recycled row acts on its current item. The context must be a FriendActivity or
				// the cast throws.
				Log.d("Friend Accept", "Accept request: "
						+ mRequestMembers.get(position).getId());
				FriendActivity mActivity = (FriendActivity) mContext;
				Fragment mFragment = mActivity.getSupportFragmentManager()
						.findFragmentByTag("fragment_my_request_friend_grid_tag");
				// If no fragment is registered under that tag the tap does nothing; the id passed
				// is the member's user id.
				if (mFragment != null) {
					MyRequestFriendFragment mRequestFriendFragment = (MyRequestFriendFragment) mFragment;

					mRequestFriendFragment
							.deleteRequestFriend(mRequestMembers.get(position)
									.getId());
				}
			}
		});
		
		holder.avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the cancel path, this checks the type first and ignores taps when the
				// context is not a BasicActivity.
				if (mContext instanceof BasicActivity) {
					BasicActivity mActivity = (BasicActivity) mContext;
					mActivity.StartOtherProfile(mRequestMembers.get(position).getId());
				}
			}
		});
		return v;
	}
}
