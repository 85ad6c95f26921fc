/*
 * Fills a chat room list, one recycled row per message, by inflating a single layout that holds a
 * left half for other users' messages and a right half for the signed-in user's own. Within the
 * chosen half, a message either shows as a plain text bubble or, when it carries a JSON payload,
 * as an image card. For image cards, getView attaches the parsed payload plus the row position as
 * a tag on the clickable views. The caller-supplied click listeners can then tell which message
 * was tapped. setList swaps the data and redraws, and BasicActivity.mProfile must be set before
 * rows can be filled.
 */
package com.android.vanilla.chatroom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.message.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vanilla.umbrella.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ListItemChatRoomAdapter extends BaseAdapter implements OnClickListener {

	/**
	 * Holds the list passed to the constructor by reference, or a new empty list when that was
	 * null, so it is never null after construction.
	 */
	private ArrayList<ObjectItemChatRoom> mlistItems = null;

	private Context context;
	private LayoutInflater mInflater;	

	/**
	 * Caches loaded images in memory and on disk, applies EXIF orientation, and decodes as
	 * RGB_565, which uses 2 bytes per pixel instead of the 4 of ARGB_8888.
	 */
	public DisplayImageOptions options;
	public ImageLoader mImgLoader ;
	
	/**
	 * Attached in getView to the sender avatar (left half only), the card image, and the
	 * send-email and view-large texts; when null, those views get no click handler.
	 */
	private OnClickListener onClick = null;
	/**
	 * Attached only to the card image in either half.
	 */
	private OnLongClickListener onLongClick = null;
	
	/**
	 * Leaves both listeners null, so rows built by this adapter react to no clicks or long clicks.
	 */
	public ListItemChatRoomAdapter(Context context,ArrayList<ObjectItemChatRoom> mlistItems) {
		this.context = context;	
		this.mlistItems = mlistItems;
		if (this.mlistItems == null) {
			this.mlistItems = new ArrayList<ObjectItemChatRoom>();
		}
		mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mImgLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	public ListItemChatRoomAdapter(Context context,ArrayList<ObjectItemChatRoom> mlistItems, OnClickListener onClick, OnLongClickListener onLongclick) {
		this.context = context;	
		this.mlistItems = mlistItems;
		if (this.mlistItems == null) {
			this.mlistItems = new ArrayList<ObjectItemChatRoom>();
		}
		mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.onClick = onClick;
		this.onLongClick = onLongclick;
		mImgLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	/**
	 * Takes effect as each row is next bound, since getView reattaches the listener on every call.
	 */
	public void setOnclick(OnClickListener onClick){
		this.onClick = onClick;
	}
	
	/**
	 * clear runs before addAll, so list must be a different object from the held one; a null list
	 * makes addAll throw.
	 */
	public void setList(ArrayList<ObjectItemChatRoom> list){
		mlistItems.clear();
		mlistItems.addAll(list);
		notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.item_chats_room_layout, null);	
		}

		// Without a signed-in profile there is nothing to compare senders against, so the row is
		// returned inflated but unfilled.
		if(BasicActivity.mProfile == null) return convertView;
		
		ObjectItemChatRoom item = mlistItems.get(position);
		
		// messages from other users use the first (left) layout, own messages the second
		if(item.getUserId() != BasicActivity.mProfile.getUserId()) {
		
			// Both halves are set every call because a recycled row may last have shown the other
			// half.
			RelativeLayout rl_item = (RelativeLayout)convertView.findViewById(R.id.rl_chat_item_1);
			rl_item.setVisibility(View.VISIBLE);
			rl_item = (RelativeLayout)convertView.findViewById(R.id.rl_chat_item_2);
			rl_item.setVisibility(View.GONE);
			
			
			ImageView iconChat = (ImageView)convertView.findViewById(R.id.img_icon_inbox_item_chat_item_1);
			// Sets a placeholder first so a recycled row does not keep showing the previous
			// sender's photo while the new one loads.
			iconChat.setImageResource(R.drawable.test_img_profile);
			// The sender's user id rides on the avatar so the shared click listener can tell whose
			// profile was tapped.
			iconChat.setTag(item.getUserId());
	
			iconChat.setOnClickListener(onClick);
			if (item.getImageUrl() != null) {
				mImgLoader.displayImage("https://api.chat-backend.example/Upload/UserPhoto/"+item.getImageUrl(), iconChat, options);
			}
			
			
			TextView txtName = (TextView)convertView.findViewById(R.id.txt_inbox_item_name_chat_item_1);
			// Cleared first so a recycled row never keeps an old name when this item has none.
			txtName.setText("");
			if (item.getName() != null) {
				
				txtName.setText(item.getName());
			}
			
			
			TextView txtTime = (TextView)convertView.findViewById(R.id.txt_inbox_item_time_chat_item_1);
			txtTime.setText("");
			if (item.getCreateDate() != null) {
				// The time text is built by Utils from the creation date and context; a null date
				// leaves it blank.
				txtTime.setText(Utils.getDistanceBetweenTwoDays(item.getCreateDate(), context).getDistanceBetweenTwoDays());
			}
			
			
			ImageView imgGlass = (ImageView)convertView.findViewById(R.id.img_glass_item_chat_left);

			RelativeLayout rl_left = (RelativeLayout)convertView.findViewById(R.id.rl_left_layout_chat_item_1);
			LinearLayout ll_left = (LinearLayout)convertView.findViewById(R.id.ll_left_layout_chat_item_1);
			ImageView img_item = (ImageView)convertView.findViewById(R.id.img_item_chat_adapter_1);
			img_item.setOnLongClickListener(onLongClick);
			img_item.setOnClickListener(onClick);
			TextView tv_sendEmail = (TextView)convertView.findViewById(R.id.tv_send_email_chat_adapter_left);
			tv_sendEmail.setOnClickListener(onClick);
			TextView tv_viewLarge = (TextView)convertView.findViewById(R.id.tv_view_large_item_chat_adapter_left);
			tv_viewLarge.setOnClickListener(onClick);
			LinearLayout ll_textProduct = (LinearLayout)convertView.findViewById(R.id.ll_text_product_chat_adapter_left);
			
			
			// A payload counts as absent when it is null, empty, or the text "null" in any case,
			// e.g. "NULL"; then the plain text bubble is shown.
			if (item.getPayLoad() == null || item.getPayLoad().isEmpty() || "null".equals(item.getPayLoad().toLowerCase())) {
				rl_left.setVisibility(View.VISIBLE);
				ll_left.setVisibility(View.GONE);
				ll_textProduct.setVisibility(View.GONE);
				imgGlass.setVisibility(View.GONE);
				((TextView)convertView.findViewById(R.id.txt_inbox_item_message_chat_item_1)).setText("");
				if (item.getMessage() != null) {
					tv_viewLarge = (TextView)convertView.findViewById(R.id.txt_inbox_item_message_chat_item_1);
					tv_viewLarge.setText(item.getMessage());
				}
			} else {
				rl_left.setVisibility(View.GONE);
				ll_left.setVisibility(View.VISIBLE);
				ll_textProduct.setVisibility(View.VISIBLE);
				imgGlass.setVisibility(View.VISIBLE);
				img_item.setImageResource(R.drawable.avatar_border_large);
				// Tags are cleared before parsing so a recycled row cannot hand a previous
				// message's payload to the listeners if this one is never parsed.
				img_item.setTag(null);
				tv_viewLarge.setTag(null);
				tv_sendEmail.setTag(null);
				if (item.getMessage() != null) {
					// With a payload but a null message, the card stays visible with the
					// placeholder image and null tags.
					try {
						JSONObject jsonLogin = new JSONObject(item.getPayLoad());
						// Adds the row position to the parsed payload, so a listener reading any
						// of the three tags knows both the card data and which list entry it
						// belongs to.
						jsonLogin.put("positionMessage", position);
						img_item.setTag(jsonLogin);
						tv_viewLarge.setTag(jsonLogin);
						tv_sendEmail.setTag(jsonLogin);
						
						img_item.setImageResource(R.drawable.avatar_border_large);
						
						// getString throws when imageThumbnailUrl is missing, which sends control
						// to the catch and the text layout, though the three tags have already
						// been set.
						mImgLoader.displayImage("https://api.chat-backend.example/Upload/ChatAd/"+jsonLogin.getString("imageThumbnailUrl"), img_item, options);

						
					} catch (JSONException e) {
						// payload is not valid JSON: show it as a plain text message
						rl_left.setVisibility(View.VISIBLE);
						ll_left.setVisibility(View.GONE);
						ll_textProduct.setVisibility(View.GONE);
						imgGlass.setVisibility(View.GONE);
					
						if (item.getMessage() != null) {
							tv_viewLarge = (TextView)convertView.findViewById(R.id.txt_inbox_item_message_chat_item_1);
							tv_viewLarge.setText(item.getMessage());
						}
					}
				}
				
			}
			
			
			// Drops any cached drawing bitmaps of these reused views after their content and
			// visibility have changed.
			imgGlass.destroyDrawingCache();
			tv_sendEmail.destroyDrawingCache();
			ll_textProduct.destroyDrawingCache();
			img_item.destroyDrawingCache();
			tv_viewLarge.destroyDrawingCache();
		
			
		} else {
			
			// Own messages use the right half; its avatar gets neither a tag nor a click listener
			// here.
			RelativeLayout rl_item = (RelativeLayout)convertView.findViewById(R.id.rl_chat_item_1);
			rl_item.setVisibility(View.GONE);
			rl_item = (RelativeLayout)convertView.findViewById(R.id.rl_chat_item_2);
			rl_item.setVisibility(View.VISIBLE);
			
			
			ImageView iconChat = (ImageView)convertView.findViewById(R.id.img_icon_inbox_item_chat_item_2);
			iconChat.setImageResource(R.drawable.test_img_profile);
			if (item.getImageUrl() != null) {
				mImgLoader.displayImage("https://api.chat-backend.example/Upload/UserPhoto/"+item.getImageUrl(), iconChat, options);
			}
			
			
			TextView txtName = (TextView)convertView.findViewById(R.id.txt_inbox_item_name_chat_item_2);
			txtName.setText("");
			if (item.getName() != null) {
				txtName.setText(item.getName());
			}
			
			
			
			
			TextView txtTime = (TextView)convertView.findViewById(R.id.txt_inbox_item_time_chat_item_2);
			txtTime.setText("");
			if (item.getCreateDate() != null) {
				txtTime.setText(Utils.getDistanceBetweenTwoDays(item.getCreateDate(), context).getDistanceBetweenTwoDays());
			}
			
			
			ImageView imgGlass = (ImageView)convertView.findViewById(R.id.img_glass_item_chat_right);

			RelativeLayout rl_left = (RelativeLayout)convertView.findViewById(R.id.rl_left_layout_chat_item_2);
			LinearLayout ll_left = (LinearLayout)convertView.findViewById(R.id.ll_left_layout_chat_item_2);
			ImageView img_item = (ImageView)convertView.findViewById(R.id.img_item_chat_adapter_2);
			img_item.setOnLongClickListener(onLongClick);
			img_item.setOnClickListener(onClick);
			
			TextView tv_sendEmail = (TextView)convertView.findViewById(R.id.tv_send_email_chat_adapter_right);
			tv_sendEmail.setOnClickListener(onClick);
			TextView tv_viewLarge = (TextView)convertView.findViewById(R.id.tv_view_large_item_chat_adapter_right);
			tv_viewLarge.setOnClickListener(onClick);
			
			LinearLayout ll_textProduct = (LinearLayout)convertView.findViewById(R.id.ll_text_product_chat_adapter_right);
			// Same payload rule and fallback as the left half, applied to the right half's views.
			if (item.getPayLoad() == null || item.getPayLoad().isEmpty() || "null".equals(item.getPayLoad().toLowerCase())) {
				rl_left.setVisibility(View.VISIBLE);
				ll_left.setVisibility(View.GONE);
				ll_textProduct.setVisibility(View.GONE);
				imgGlass.setVisibility(View.GONE);
				((TextView)convertView.findViewById(R.id.txt_inbox_item_message_chat_item_2)).setText("");
				if (item.getMessage() != null) {
					tv_viewLarge = (TextView)convertView.findViewById(R.id.txt_inbox_item_message_chat_item_2);
					tv_viewLarge.setText(item.getMessage());
				}
			} else {
				rl_left.setVisibility(View.GONE);
				ll_left.setVisibility(View.VISIBLE);
				ll_textProduct.setVisibility(View.VISIBLE);
				imgGlass.setVisibility(View.VISIBLE);
				img_item.setImageResource(R.drawable.avatar_border_large);
				img_item.setTag(null);
				tv_viewLarge.setTag(null);
				tv_sendEmail.setTag(null);
				if (item.getMessage() != null) {
					
					try {
						JSONObject jsonLogin = new JSONObject(item.getPayLoad());
						jsonLogin.put("positionMessage", position);
						img_item.setTag(jsonLogin);
						tv_viewLarge.setTag(jsonLogin);
						tv_sendEmail.setTag(jsonLogin);
						
						img_item.setImageResource(R.drawable.avatar_border_large);
						
						mImgLoader.displayImage("https://api.chat-backend.example/Upload/ChatAd/"+jsonLogin.getString("imageThumbnailUrl"), img_item, options);

						
					} catch (JSONException e) {
						// payload is not valid JSON: show it as a plain text message
						rl_left.setVisibility(View.VISIBLE);
						ll_left.setVisibility(View.GONE);
						ll_textProduct.setVisibility(View.GONE);
						imgGlass.setVisibility(View.GONE);
					
						if (item.getMessage() != null) {
							tv_viewLarge = (TextView)convertView.findViewById(R.id.txt_inbox_item_message_chat_item_2);
							tv_viewLarge.setText(item.getMessage());
						}
					}
					
				}
				
			}
			
			
			imgGlass.destroyDrawingCache();
			tv_sendEmail.destroyDrawingCache();
			ll_textProduct.destroyDrawingCache();
			img_item.destroyDrawingCache();
			tv_viewLarge.destroyDrawingCache();
			
		}
		
		
		return convertView;
	}
	
	/**
	 * @return the item count
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// The constructors never leave the list null, so this returns the held list's size.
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
		// Ids are positions, so they change whenever setList reorders or replaces the data.
		return position;
	}

	/**
	 * Every view id falls to the default branch, so the adapter itself takes no action; row clicks
	 * go to the listener passed in, which getView attaches instead.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
		
	}

}
