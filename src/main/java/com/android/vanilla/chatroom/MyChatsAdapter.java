/*
 * Binds each MyChatsItem from the list shared with its activity to a recycled row. A row shows the
 * title, category, creator, creation date, reply and member counts, an avatar loaded through
 * Universal Image Loader, a new marker and a star. Rows are inflated once and their child views
 * are kept in a ViewHolder stored in the view's tag. Because a recycled row still shows the
 * previous item, every bind must set or reset each field. The activity edits the list and calls
 * notifyDataSetChanged, while the adapter only reads it.
 */
package com.android.vanilla.chatroom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.customlayout.RoundedImageView;
import com.android.vanilla.tools.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vanilla.umbrella.R;

import java.util.List;

public class MyChatsAdapter extends ArrayAdapter<MyChatsItem> {

	private final Activity context;
	/**
	 * The same list instance the activity fills; rows are read from it directly by position.
	 */
	List<MyChatsItem> items;

	private class ViewHolder {
		public TextView title, category, userName, createDate, replies, members;
		public ImageView imgNew,imgStar;
		public RoundedImageView imgAvatar;
	}

	private static final String IMAGE_FOLDER = "VanillaUpload/OpenChatPhoto/";
	public DisplayImageOptions options;
	public ImageLoader mImgLoader;
	
	public MyChatsAdapter(Context c, List<MyChatsItem> objects) {
		super(c, R.layout.adapter_my_chats, objects);
		context = (Activity) c;
		this.items = objects;
		mImgLoader = ImageLoader.getInstance();
		// Images are cached in memory and on disk, and are decoded as RGB_565, which takes two
		// bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.adapter_my_chats, null);
			ViewHolder viewHolder = new ViewHolder();

			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_label_adapter_my_chats);
			viewHolder.category = (TextView) convertView.findViewById(R.id.tv_category_adapter_my_chats);
			viewHolder.userName = (TextView) convertView.findViewById(R.id.tv_creator_adapter_my_chats);
			viewHolder.createDate = (TextView) convertView.findViewById(R.id.tv_create_date_adapter_my_chats);
			viewHolder.replies = (TextView) convertView.findViewById(R.id.tv_replies_adapter_my_chats);
			viewHolder.members = (TextView) convertView.findViewById(R.id.tv_members_adapter_my_chats);
			viewHolder.imgNew = (ImageView) convertView.findViewById(R.id.img_new_adapter_my_chats);
			viewHolder.imgStar = (ImageView) convertView.findViewById(R.id.img_star_adapter_my_chats);
			viewHolder.imgAvatar = (RoundedImageView) convertView.findViewById(R.id.imgr_avatar_adapter_my_chats);

			convertView.setTag(viewHolder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		// With a null or empty list the row is returned without being bound.
		if (items != null && items.size() > 0) {
			MyChatsItem item = items.get(position);

			holder.title.setText(item.getTitle());
			holder.category.setText(item.getCateName() != null ? "Posted in " + item.getCateName() : "");
			holder.userName.setText(item.getCreatorName() != null ? "Started by " + item.getCreatorName() : "");
			// Cleared first so a recycled row never keeps an earlier item's date when this item
			// has none or one that cannot be parsed.
			holder.createDate.setText("");
			if (item.getCreateDate() != null) {
				// Expects "year-month-day" before the first space. This is shown as "on <month>
				// <day>, <year>". With fewer than three dash parts the date text stays empty.
				String[] parts = item.getCreateDate().split(" ");
				// Splitting on the space first keeps any time part out of the day field.
				String date = parts[0];
				String[] dateSplit = date.split("-");
				if(dateSplit.length > 2){
					String month = Tools.getStringMonth(dateSplit[1]);
					holder.createDate.setText("on " + month + " " + dateSplit[2] + ", " + dateSplit[0]);
				}
			}
			holder.replies.setText(item.getReplyCount() != null ? "replies: " + item.getReplyCount() : "");
			holder.members.setText(item.getMembers() != null ? "participants: " + item.getMembers() : "");
			
			// The placeholder is set before the asynchronous load. This way a recycled row doesn't
			// show the previous item's avatar while loading or when this item has no image.
			holder.imgAvatar.setImageResource(R.drawable.test_img_profile);
			if(item.getImageUrl() != null){
				mImgLoader.displayImage("https://api.chatroom.example/" + IMAGE_FOLDER + item.getImageUrl(), holder.imgAvatar, options);
			}
			
			//Check whether the chat needs the new marker
			if(item.getStatus() != null && item.getStatus() == 1){
				// Only a status of exactly 1 shows the marker; null or any other value hides it.
				holder.imgNew.setVisibility(View.VISIBLE);
			}else{
				holder.imgNew.setVisibility(View.INVISIBLE);
			}
			
			//Check whether the chat needs a star
			holder.imgStar.setVisibility(View.INVISIBLE);
			// A null star or no signed-in profile leaves the star hidden by the reset above.
			if(item.getStar() != null && BasicActivity.mProfile != null){
				// A star value of 1 always shows icon_star2, on any screen.
				if(item.getStar() == 1){
					holder.imgStar.setVisibility(View.VISIBLE);
					holder.imgStar.setImageResource(R.drawable.icon_star2);
				}else if((context instanceof MyChatsActivity)){
					if(item.getUserId().intValue() == BasicActivity.mProfile.getUserId()){
						holder.imgStar.setVisibility(View.VISIBLE);
						holder.imgStar.setImageResource(R.drawable.icon_star3);
					}else{
						holder.imgStar.setVisibility(View.INVISIBLE);
					}
				}else{
					holder.imgStar.setVisibility(View.INVISIBLE);
				}
			}
			
		}
		return convertView;
	}
}
