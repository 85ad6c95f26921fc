package com.android.vanilla.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.message.Utils;
import com.android.vanilla.model.ObjectItemInbox;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vanilla.umbrella.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for the inbox list. Rows whose chat type is "CHAT" show the last message, an unread
 * badge and an online dot. Every other type shows a banner with gray time, white uppercase text
 * and a background picked by "ITP" or "PVP". Filters hide rows rather than removing them, so
 * getCount always covers the whole list.
 */
public class ListItemInboxAdapter extends BaseAdapter implements View.OnClickListener {
	// ----------------------------------------------------------------------
	// CONSTANTS
	// ----------------------------------------------------------------------
	public static final int TYPE_FILTER_ALL = 1;
	public static final int TYPE_FILTER_UNREAD = 2;
	public static final int TYPE_FILTER_ONLINE = 3;
	// ----------------------------------------------------------------------
	// MEMBERS
	// ----------------------------------------------------------------------
	private ArrayList<ObjectItemInbox> mlistItems = null;
	private Context context;
	private LayoutInflater mInflater;
	public ImageLoader mImgLoader;
	public DisplayImageOptions options;
	private boolean isDelete = false;
	private View.OnClickListener onClick;
	private Drawable draw1;
	private Drawable draw2;
	/**
	 * Holds one of the TYPE_FILTER_* values. Any value other than UNREAD or ONLINE shows every
	 * row.
	 */
	private int typeFilter = TYPE_FILTER_ALL;
	private Drawable draw3;
	private Drawable draw4;
	private Drawable draw5;
	private String sLastSeen = "";
	// ----------------------------------------------------------------------
	// CPNSTRUCTORS
	// ----------------------------------------------------------------------
	public ListItemInboxAdapter(Context context,
			ArrayList<ObjectItemInbox> mlistItems) {
		super();
		this.context = context;
		this.mlistItems = mlistItems;
		// A null list becomes an empty one, so setList and getCount never see null.
		if (this.mlistItems == null) {
			this.mlistItems = new ArrayList<ObjectItemInbox>();
		}
		mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mImgLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The backgrounds are loaded once here, not per row: 1 is an unread chat, 2 a read chat, 3
		// "ITP", 5 "PVP" with status 1, and 4 any other "PVP".
		draw1 = context.getResources().getDrawable(R.drawable.bg_corner_inbox_1);
		draw2 = context.getResources().getDrawable(R.drawable.bg_corner_inbox_2);
		draw3 = context.getResources().getDrawable(R.drawable.bg_corner_inbox_3);
		draw4 = context.getResources().getDrawable(R.drawable.bg_corner_inbox_4);
		draw5 = context.getResources().getDrawable(R.drawable.bg_corner_inbox_green);
	}
	public ListItemInboxAdapter(Context context,
			ArrayList<ObjectItemInbox> mlistItems, View.OnClickListener onclick) {
		super();
		this.context = context;
		this.mlistItems = mlistItems;
		if (this.mlistItems == null) {
			this.mlistItems = new ArrayList<ObjectItemInbox>();
		}
		mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.onClick = onclick;
		mImgLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		draw1 = context.getResources().getDrawable(R.drawable.bg_corner_inbox_1);
		draw2 = context.getResources().getDrawable(R.drawable.bg_corner_inbox_2);
		draw3 = context.getResources().getDrawable(R.drawable.bg_corner_inbox_3);
		draw4 = context.getResources().getDrawable(R.drawable.bg_corner_inbox_4);
		draw5 = context.getResources().getDrawable(R.drawable.bg_corner_inbox_green);
	}

	// ----------------------------------------------------------------------
	// METHODS
	// ----------------------------------------------------------------------
	public void setOnclick(View.OnClickListener onclick) {
		this.onClick = onclick;
	}
	public int getCurrentType() {
		return this.typeFilter;
	}
	public void setGUIDelete(boolean isDelete) {
		this.isDelete = isDelete;
		this.notifyDataSetChanged();
	}

	/**
	 * The items are copied into the adapter's own list, so later changes to the caller's list are
	 * not seen. The list passed in must not be null.
	 */
	public void setList(ArrayList<ObjectItemInbox> list) {
		mlistItems.clear();
		mlistItems.addAll(list);
		this.notifyDataSetChanged();
	}

	/**
	 * This only changes row visibility in getView. Positions and the count stay the same.
	 */
	public void setFilter(int type) {
		this.typeFilter = type;
		this.notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vItem = convertView;
		if (vItem == null) {
			vItem = mInflater.inflate(R.layout.item_inbox_layout, null);
		}
		// With no profile the row is returned unbound, because the last-seen rule and the icon
		// click both read the profile.
		if(BasicActivity.mProfile == null) return vItem;
		final ObjectItemInbox obj = mlistItems.get(position);
		// Last-seen text appears only for offline friends, and only when the current profile's
		// role id is 2. The field is reset for every row before it is used, so one row's value
		// never shows on another.
		if(obj.getIsOnline1() == 0){
			if(BasicActivity.mProfile.getRoleId() == 2){
				this.sLastSeen = ", Last Seen " +Utils.getLastSeenTime(obj.getLastSeen());
			}else{
				this.sLastSeen = "";
			}
		}else{
			this.sLastSeen = "";
		}
		ImageView imgIcon = (ImageView)vItem.findViewById(R.id.img_icon_inbox_item);
		// A blank or whitespace-only image name falls back to the placeholder. Otherwise the name
		// is appended to the photo upload path.
		if(obj.getFriendImageUrl()!= null && obj.getFriendImageUrl().trim().length() > 0){
			mImgLoader.displayImage("https://api.photos.example/Upload/UserPhoto/"+obj.getFriendImageUrl(), imgIcon, options);
		}else{
			imgIcon.setImageResource(R.drawable.test_img_profile);
		}
		imgIcon.setOnClickListener(new View.OnClickListener() {
      @Override
     public void onClick(View v) {
        // Opens the other participant: user2's profile when the current user is user1, otherwise
        // user1's.
        if(BasicActivity.mProfile.getUserId() == obj.getUser1Id()){
          ((BasicActivity) context).StartOtherProfile(obj.getUser2Id());
        }else{
          ((BasicActivity) context).StartOtherProfile(obj.getUser1Id());
        }
     }
   });
		
		
		// payload2 wins over payload. Empty strings and the text "null" in any letter case count
		// as absent. Malformed JSON is logged and treated as no payload, so the plain message
		// shows.
		String payload = null;
		if(obj.getPayload2()!= null && !obj.getPayload2().isEmpty() 
				&& !"null".equals(obj.getPayload2().toLowerCase())){
			payload = obj.getPayload2();
		}else if(obj.getPayload()!= null && !obj.getPayload().isEmpty() 
				&& !"null".equals(obj.getPayload().toLowerCase())){
			payload = obj.getPayload();
		}
		JSONObject jsonObject = null;
		if(payload != null){
		  try {
        jsonObject = new JSONObject(payload);
      } catch (JSONException e) {
        e.printStackTrace();
      }
		}
		// getChatType must not be null for any row.
		if (obj.getChatType().equals("CHAT")) {
			TextView tvContent = ((TextView) vItem
					.findViewById(R.id.txt_inbox_item_last_message));
      try {   
        // A payload without "type" reads as a photo, type 2 as an image and type 3 as an
        // invitation. Any other type, or no payload, shows the message text.
        if(jsonObject != null && !jsonObject.has("type")){
          tvContent.setText("Sent a photo");
        }else if(jsonObject != null && jsonObject.getInt("type")==2){
          tvContent.setText("Sent an image");
        }else if(jsonObject != null && jsonObject.getInt("type")==3){
          tvContent.setText("Sent an invitation");
        }else{
          tvContent.setText(obj.getMessage());
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      
			tvContent.setTextColor(Color.BLACK);
			// The name line reads "<friend>, <gender>, <age>" plus the last-seen text. The gender
			// part is left out when getGenderShort returns empty, and a null friend prints as
			// "null".
			String sFullName = obj.getFriend()+"";
			if(!BasicActivity.getGenderShort(obj.getGenderId()).isEmpty()){
				sFullName += ", "+BasicActivity.getGenderShort(obj.getGenderId());
			}
			sFullName += ", "+obj.getFriendAge()+ sLastSeen;
			((TextView) vItem.findViewById(R.id.txt_inbox_item_name))
					.setText(sFullName);

			TextView tvTime = (TextView) vItem
					.findViewById(R.id.txt_inbox_item_time);
			tvTime.setText(obj.getCreateDate());
			tvTime.setTextColor(Color.BLACK);
			((TextView) vItem.findViewById(R.id.txt_inbox_item_message_center))
					.setVisibility(View.GONE);

			TextView txtAmountMsg = ((TextView) vItem
					.findViewById(R.id.txt_inbox_item_amount_messsage));
			// The badge appears only when user1 has unread messages. It reads "99+" when
			// getAmountMessage is above 99, otherwise the unread count.
			if (obj.getUser1NotRead() > 0) {
				txtAmountMsg.setVisibility(View.VISIBLE);
				if (obj.getAmountMessage() > 99) {
					txtAmountMsg.setText("99+");
				} else {
					txtAmountMsg.setText(String.valueOf(obj.getUser1NotRead()));
				}
			} else {
				txtAmountMsg.setVisibility(View.GONE);
			}

			// Each visibility is set in both branches because convertView may still carry another
			// row's state.
			View viewOnline = vItem.findViewById(R.id.view_online);
			if (obj.getIsOnline1() == 1) {
				viewOnline.setVisibility(View.VISIBLE);
			} else {
				viewOnline.setVisibility(View.GONE);
			}
			RelativeLayout rlItem = ((RelativeLayout) vItem
					.findViewById(R.id.rl_inbox_item));
			if(obj.isRead()){
				rlItem.setBackground(draw2);
			}else{
				rlItem.setBackground(draw1);
			}
			// A filtered-out row is set GONE inside its layout but still keeps its position in the
			// list.
			if(typeFilter == TYPE_FILTER_ONLINE){
				if (obj.getIsOnline1() == 1) {
					rlItem.setVisibility(View.VISIBLE);
				}else{
					rlItem.setVisibility(View.GONE);
				}
			}else if(typeFilter == TYPE_FILTER_UNREAD){
				if (obj.getUser1NotRead() > 0) {
					rlItem.setVisibility(View.VISIBLE);
				}else{
					rlItem.setVisibility(View.GONE);
				}
			}else{
				rlItem.setVisibility(View.VISIBLE);
			}
			imgIcon.destroyDrawingCache();
			rlItem.destroyDrawingCache();
			txtAmountMsg.destroyDrawingCache();
		} else {
			String sFullName = obj.getFriend()+"";
			if(!BasicActivity.getGenderShort(obj.getGenderId()).isEmpty()){
				sFullName += ", "+BasicActivity.getGenderShort(obj.getGenderId());
			}
			sFullName += ", "+obj.getFriendAge()+ sLastSeen;
			((TextView) vItem.findViewById(R.id.txt_inbox_item_name))
			.setText(sFullName);

			TextView tvTime = (TextView) vItem
					.findViewById(R.id.txt_inbox_item_time);
			tvTime.setText(obj.getCreateDate());
			tvTime.setTextColor(Color.GRAY);
			TextView tvContent = ((TextView) vItem
					.findViewById(R.id.txt_inbox_item_last_message));
			// getMessage must not be null for rows that are not "CHAT".
			tvContent.setText(obj.getMessage().toUpperCase());
			tvContent.setTextColor(Color.WHITE);
			((TextView) vItem.findViewById(R.id.txt_inbox_item_amount_messsage))
					.setVisibility(View.GONE);
			((TextView) vItem.findViewById(R.id.txt_inbox_item_message_center))
					.setVisibility(View.GONE);

			RelativeLayout rlItem = ((RelativeLayout) vItem
					.findViewById(R.id.rl_inbox_item));
			if (obj.getChatType().equals("ITP")){
				rlItem.setBackground(draw3);
			}else if (obj.getChatType().equals("PVP")){
			  // A "PVP" row uses the green background only when status is 1.
			  System.out.println("status = "+obj.getStatus());
			  if(obj.getStatus() == 1){
			    rlItem.setBackground(draw5);
        }else{
          rlItem.setBackground(draw4);
        }
				
			}
		}

		ImageView imgRemove = (ImageView) vItem
				.findViewById(R.id.img_item_remove_message);
		if(isDelete){
			imgRemove.setVisibility(View.VISIBLE);
		}else{
			imgRemove.setVisibility(View.GONE);
		}
		// The delete icon's tag holds the row's item, so one shared listener can tell which entry
		// to remove. The listener is null when the adapter was built without one.
		imgRemove.setOnClickListener(onClick);
		imgRemove.setTag(obj);
		return vItem;
	}

	@Override
	public int getCount() {
		if (mlistItems != null) {
			return mlistItems.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return mlistItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are just positions, so they change when the list changes.
		return position;
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
}
