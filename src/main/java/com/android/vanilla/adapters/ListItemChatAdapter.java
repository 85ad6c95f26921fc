/*
 * Renders inbox chat entries as list rows. Every row layout holds two halves. The first shows
 * entries whose user1Id differs from the signed-in BasicActivity.mProfile id, and the second shows
 * the others with the profile's own photo and a delivery-status icon. On either side, the entry's
 * JSON payload picks one sub-block: an ad card when there is no "type" key, a photo for type 2, an
 * open-chat invite that starts ChatRoomActivity for type 3, and plain message text otherwise.
 * Clickable sub-views share the listener passed to the constructor or to setOnclick, and they
 * carry the JSON object, image name or item as a tag so that listener can tell them apart.
 * BasicActivity.mProfile must be set before any row is drawn.
 */
package com.android.vanilla.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.chatroom.ChatRoomActivity;
import com.android.vanilla.message.Utils;
import com.android.vanilla.model.ObjectItemInbox;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vanilla.umbrella.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ListItemChatAdapter extends BaseAdapter implements View.OnClickListener {
	
	private ArrayList<ObjectItemInbox> mlistItems = null;
	private LayoutInflater mInflater;
	private Context context;
	private View.OnClickListener onClick;
	public ImageLoader mImgLoader;
	public DisplayImageOptions options;

	public ListItemChatAdapter(Context context,ArrayList<ObjectItemInbox> listItems) {
		this.context = context;
		this.mlistItems = listItems;
		if (this.mlistItems == null) {
			this.mlistItems =  new ArrayList<ObjectItemInbox>();;
		}
		mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImgLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	public ListItemChatAdapter(Context context,ArrayList<ObjectItemInbox> listItems, View.OnClickListener onClick) {
		this.context = context;
		this.mlistItems = listItems;
		if (this.mlistItems == null) {
			this.mlistItems =  new ArrayList<ObjectItemInbox>();
		}
		mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.onClick = onClick;
		mImgLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	public void setOnclick(View.OnClickListener onClick){
		this.onClick = onClick;
	}

	/**
	 * The list must not be null: clear runs first, then addAll throws on null, leaving the adapter
	 * empty.
	 */
	public void setList(ArrayList<ObjectItemInbox> list) {
		this.mlistItems.clear();
		this.mlistItems.addAll(list);
		notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		View vi = itemView;
		
		if (itemView == null) {
			vi = mInflater.inflate(R.layout.item_chats_layout, null);
		}
		// Every branch below sets the visibility of each block it uses, because recycled rows keep
		// whatever state the previous item left.
		ObjectItemInbox item = mlistItems.get(position);
		RelativeLayout rl1 = (RelativeLayout) vi.findViewById(R.id.rl_chat_item_1);
		// Picks the half of the layout to fill. The first half is used when the entry's user1Id
		// differs from the signed-in profile's id.
		if (item.getUser1Id() != BasicActivity.mProfile.getUserId()) {
			// rl2 is reused to show the first half and hide the second, so a recycled row never
			// shows both.
			RelativeLayout rl2 = (RelativeLayout) vi.findViewById(R.id.rl_chat_item_1);
			rl2.setVisibility(View.VISIBLE);
			rl2 = (RelativeLayout) vi.findViewById(R.id.rl_chat_item_2);
			rl2.setVisibility(View.GONE);
			
			ImageView img = (ImageView) vi.findViewById(R.id.img_icon_inbox_item_chat_item_1);
			if (item.getFriendImageUrl() != null) {
				mImgLoader.displayImage("https://api.chat-host.example/Upload/UserPhoto/" + item.getFriendImageUrl(), img,
						options);
			}
			TextView txt = (TextView) vi.findViewById(R.id.txt_inbox_item_name_chat_item_1);
			if (item.getFriend() != null) {
				txt.setText(item.getFriend());
			}
			txt = (TextView) vi.findViewById(R.id.txt_inbox_item_time_chat_item_1);
			if (item.getCreateDate() != null) {
				// The create date is turned into relative-distance text by Utils, using the
				// context for its strings.
				txt.setText(Utils.getDistanceBetweenTwoDays(item.getCreateDate(),context).getDistanceBetweenTwoDays());
			}
			
			ImageView glass = (ImageView) vi.findViewById(R.id.img_glass_item_chat_left);
			RelativeLayout rl = (RelativeLayout) vi.findViewById(R.id.rl_left_layout_chat_item_1);
			LinearLayout llText = (LinearLayout) vi.findViewById(R.id.ll_left_layout_chat_item_1);
			LinearLayout llPicture = (LinearLayout) vi.findViewById(R.id.ll_picture_chat_item_1);
			ImageView imgArgument = (ImageView) vi.findViewById(R.id.img_item_chat_adapter_1);
			// These listeners are attached whatever the payload type is. The shared listener
			// relies on the tags set below to know what was tapped.
			imgArgument.setOnClickListener(this.onClick);
			TextView sendImage = (TextView) vi.findViewById(R.id.tv_send_email_chat_adapter_left);
			sendImage.setOnClickListener(this.onClick);
			TextView viewLarge = (TextView) vi.findViewById(R.id.tv_view_large_item_chat_adapter_left);
			viewLarge.setOnClickListener(this.onClick);
			LinearLayout ll = (LinearLayout) vi.findViewById(R.id.ll_text_product_chat_adapter_left);
			// payload2 is preferred over payload. An empty string or the literal "null" in any
			// letter case counts as absent. For example, payload2 "NULL" with payload "{...}"
			// falls through to payload.
			String mes = null;
			if (item.getPayload2() != null && !item.getPayload2().isEmpty() && !"null".equals(item.getPayload2().toLowerCase())) {
				mes = item.getPayload2();
			} else if (item.getPayload() != null && !item.getPayload().isEmpty() && !"null".equals(item.getPayload().toLowerCase())) {
				mes = item.getPayload();
			}
			JSONObject jsonObject = null;
			// A parse failure is only printed, so jsonObject stays null and the row takes the
			// plain-text branch.
			if (mes != null) {
				try {
					jsonObject = new JSONObject(mes);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			try {
				// All payload blocks start hidden, and only the chosen branch reveals its own.
				rl.setVisibility(View.GONE);
				llPicture.setVisibility(View.GONE);
				llText.setVisibility(View.GONE);
				ll.setVisibility(View.GONE);
				glass.setVisibility(View.GONE);
				// With no "type" key, the payload is an ad card. The JSON object is tagged on all
				// three clickable views, and a placeholder drawable is set before the asynchronous
				// load so the recycled row's old image is not shown. A missing "imageThumbnailUrl"
				// throws JSONException, which the outer catch handles after the blocks are already
				// visible.
				if (jsonObject != null && !jsonObject.has("type")) {
					llText.setVisibility(View.VISIBLE);
					ll.setVisibility(View.VISIBLE);
					glass.setVisibility(View.VISIBLE);
					imgArgument.setTag(jsonObject);
					viewLarge.setTag(jsonObject);
					sendImage.setTag(jsonObject);
					imgArgument.setImageResource(R.drawable.avatar_border_large);
					mImgLoader.displayImage("https://api.chat-host.example/Upload/ChatAd/"	+ jsonObject.getString("imageThumbnailUrl"), imgArgument, options);
				} else if (jsonObject != null && jsonObject.getInt("type") == 2) {
					llPicture.setVisibility(View.VISIBLE);
					ImageView imgPicture = (ImageView) vi.findViewById(R.id.img_picture_item_chat_1);
					imgPicture.setOnClickListener(this.onClick);
					// Here the tag is the image name string, not the JSON object, so the shared
					// listener must check the tag's type.
					imgPicture.setTag(jsonObject.getString("imageURL"));
					imgPicture.setImageResource(R.drawable.avatar_border_large);
					mImgLoader.displayImage("https://api.chat-host.example/Upload/ChatPhoto/"+ jsonObject.getString("imageURL"), imgPicture, options);
				} else if(jsonObject != null && jsonObject.getInt("type") == 3){
					// The invite is built as HTML and rendered through Html.fromHtml. On this side
					// it greets item.getMe(), while the other side greets item.getFriend().
					String message = "Hi " + item.getMe() + "! Join us in this Open Chat: \""
							+ jsonObject.getString("title")+ "\""
							+ "<br>I think you will find it interesting!"
							+ "<br>Check it out <font color=\"blue\">here</font>";
					// roomId is final so the anonymous listener can capture it and pass it as the
					// "RoomId" extra.
					final int roomId = jsonObject.getInt("roomId");
					rl.setVisibility(View.VISIBLE);
					if (item.getMessage() != null) {
						// viewLarge is reassigned to the message text view, so the later
						// destroyDrawingCache call acts on this view.
						viewLarge = (TextView) vi.findViewById(R.id.txt_inbox_item_message_chat_item_1);
						viewLarge.setText(Html.fromHtml(message));
						viewLarge.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent i = new Intent(context, ChatRoomActivity.class);
								i.putExtra("RoomId", roomId);
								context.startActivity(i);
								
							}
						});
					} else {
						((TextView) vi.findViewById(R.id.txt_inbox_item_message_chat_item_1)).setText("");
					}
				}else {
					// Plain text clears any listener and clickability left on the recycled message
					// view by an earlier invite row.
					rl.setVisibility(View.VISIBLE);
					View message = vi.findViewById(R.id.txt_inbox_item_message_chat_item_1);
					message.setOnClickListener(null);
					message.setClickable(false);
					if (item.getMessage() != null) {
						viewLarge = (TextView) vi.findViewById(R.id.txt_inbox_item_message_chat_item_1);
						viewLarge.setText(item.getMessage());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LinearLayout llTickLayout = (LinearLayout) vi.findViewById(R.id.layout_tick_chat);
			// The tick and close icons appear only for chat type "ITP" with status 3. Each carries
			// the item as its tag so the shared listener knows which entry to act on.
			if("ITP".equals(item.getChatType()) && item.getStatus() == 3){
				llTickLayout.setVisibility(View.VISIBLE);
				ImageView imgTick = (ImageView)vi.findViewById(R.id.img_tick_item_chats);
				imgTick.setTag(item);
				imgTick.setOnClickListener(this.onClick);
				
				ImageView imgClose = (ImageView)vi.findViewById(R.id.img_close_item_chats);
				imgClose.setTag(item);
				imgClose.setOnClickListener(this.onClick);
				
				// destroyDrawingCache frees each view's cached drawing bitmap. The same is done
				// for the other payload views below.
				llTickLayout.destroyDrawingCache();
				imgClose.destroyDrawingCache();
				
			}else{
				llTickLayout.setVisibility(View.GONE);
				llTickLayout.destroyDrawingCache();
			}
			
			glass.destroyDrawingCache();
			sendImage.destroyDrawingCache();
			ll.destroyDrawingCache();
			imgArgument.destroyDrawingCache();
			viewLarge.destroyDrawingCache();
			llPicture.destroyDrawingCache();

		} else {
			RelativeLayout rl2 = (RelativeLayout) vi.findViewById(R.id.rl_chat_item_1);
			rl2.setVisibility(View.GONE);
			
			rl2 = (RelativeLayout) vi.findViewById(R.id.rl_chat_item_2);
			rl2.setVisibility(View.VISIBLE);
			
			ImageView img = (ImageView) vi.findViewById(R.id.img_icon_inbox_item_chat_item_2);
			if (item.getFriendImageUrl() != null) {
				// On this half the photo shown is the signed-in profile's image, not the friend's.
				mImgLoader.displayImage("https://api.chat-host.example/Upload/UserPhoto/" + BasicActivity.mProfile.getImageUrl(), img, options);
			}

			ImageView imgStatus = (ImageView) vi.findViewById(R.id.img_status_chat_adapter);

			// The status icon appears only for role 2 on "CHAT" entries. Status 1, 2 and 3 pick
			// the delivery, receive and read drawables. Any other status keeps whatever image the
			// recycled view last had.
			if (BasicActivity.mProfile.getRoleId() == 2) {
				if (item.getChatType() != null && item.getChatType().equals("CHAT")) {
					imgStatus.setVisibility(View.VISIBLE);
					if (item.getStatus() == 1) {
						imgStatus.setImageResource(R.drawable.bubble_status_delivery);
					} else if (item.getStatus() == 2) {
						imgStatus.setImageResource(R.drawable.bubble_status_receive);
					} else if (item.getStatus() == 3) {
						imgStatus.setImageResource(R.drawable.bubble_status_read);
					}
				} else {
					imgStatus.setVisibility(View.GONE);
				}
			} else {
				imgStatus.setVisibility(View.GONE);
			}
			TextView txt = (TextView) vi.findViewById(R.id.txt_inbox_item_name_chat_item_2);
			if (item.getFriend() != null) {
				// This half labels the entry with item.getMe().
				txt.setText(item.getMe());
			}
			txt = (TextView) vi.findViewById(R.id.txt_inbox_item_time_chat_item_2);
			if (item.getCreateDate() != null) {
				txt.setText(Utils.getDistanceBetweenTwoDays(item.getCreateDate(),context).getDistanceBetweenTwoDays());
			}
			
			ImageView glass = (ImageView) vi.findViewById(R.id.img_glass_item_chat_right);
			RelativeLayout rl = (RelativeLayout) vi.findViewById(R.id.rl_left_layout_chat_item_2);
			LinearLayout llText = (LinearLayout) vi.findViewById(R.id.ll_left_layout_chat_item_2);
			LinearLayout llPicture = (LinearLayout) vi.findViewById(R.id.ll_picture_chat_item_2);
			ImageView imgArgument = (ImageView) vi.findViewById(R.id.img_item_chat_adapter_2);
			imgArgument.setOnClickListener(this.onClick);
			
			TextView sendImage = (TextView) vi.findViewById(R.id.tv_send_email_chat_adapter_right);
			sendImage.setOnClickListener(this.onClick);
			
			TextView viewLarge = (TextView) vi.findViewById(R.id.tv_view_large_item_chat_adapter_right);
			viewLarge.setOnClickListener(this.onClick);
			LinearLayout ll = (LinearLayout) vi.findViewById(R.id.ll_text_product_chat_adapter_right);
			String mes = null;
			if (item.getPayload2() != null && !item.getPayload2().isEmpty() && !"null".equals(item.getPayload2().toLowerCase())) {
				mes = item.getPayload2();
			} else if (item.getPayload() != null && !item.getPayload().isEmpty() && !"null".equals(item.getPayload().toLowerCase())) {
				mes = item.getPayload();
			}
			JSONObject jsonObject = null;
			if (mes != null) {
				try {
					jsonObject = new JSONObject(mes);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Same selection as the first half, but using the second half's views.
			try {
				rl.setVisibility(View.GONE);
				llPicture.setVisibility(View.GONE);
				llText.setVisibility(View.GONE);
				ll.setVisibility(View.GONE);
				glass.setVisibility(View.GONE);
				if (jsonObject != null && !jsonObject.has("type")) {
					llText.setVisibility(View.VISIBLE);
					ll.setVisibility(View.VISIBLE);
					glass.setVisibility(View.VISIBLE);
					imgArgument.setTag(jsonObject);
					viewLarge.setTag(jsonObject);
					sendImage.setTag(jsonObject);
					imgArgument.setImageResource(R.drawable.avatar_border_large);
					mImgLoader.displayImage("https://api.chat-host.example/Upload/ChatAd/"	+ jsonObject.getString("imageThumbnailUrl"), imgArgument, options);
				} else if (jsonObject != null && jsonObject.getInt("type") == 2) {
					llPicture.setVisibility(View.VISIBLE);
					ImageView imgPicture = (ImageView) vi.findViewById(R.id.img_picture_item_chat_2);
					imgPicture.setOnClickListener(this.onClick);
					imgPicture.setTag(jsonObject.getString("imageURL"));
					imgPicture.setImageResource(R.drawable.avatar_border_large);
					mImgLoader.displayImage("https://api.chat-host.example/Upload/ChatPhoto/" + jsonObject.getString("imageURL"), imgPicture, options);
				}else if(jsonObject != null && jsonObject.getInt("type") == 3){
					// The greeting here uses item.getFriend(), mirroring getMe() on the first
					// half.
					String message = "Hi " + item.getFriend() + "! Join us in this Open Chat: \""
							+ jsonObject.getString("title")+ "\""
							+ "<br>I think you will find it interesting!"
							+ "<br>Check it out <font color=\"blue\">here</font>";
					final int roomId = jsonObject.getInt("roomId");
					rl.setVisibility(View.VISIBLE);
					if (item.getMessage() != null) {
						viewLarge = (TextView) vi.findViewById(R.id.txt_inbox_item_message_chat_item_2);
						viewLarge.setText(Html.fromHtml(message));
						viewLarge.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent i = new Intent(context, ChatRoomActivity.class);
								i.putExtra("RoomId", roomId);
								context.startActivity(i);
							}
						});
					} else {
						((TextView) vi.findViewById(R.id.txt_inbox_item_message_chat_item_2)).setText("");
					}
				}else {
					rl.setVisibility(View.VISIBLE);
					View message = vi.findViewById(R.id.txt_inbox_item_message_chat_item_2);
					message.setOnClickListener(null);
					message.setClickable(false);
					if (item.getMessage() != null) {
						viewLarge = (TextView) vi.findViewById(R.id.txt_inbox_item_message_chat_item_2);
						viewLarge.setText(item.getMessage());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Unlike the first half, rl and llText are cleared here as well.
			glass.destroyDrawingCache();
			sendImage.destroyDrawingCache();
			ll.destroyDrawingCache();
			rl.destroyDrawingCache();
			llText.destroyDrawingCache();
			imgArgument.destroyDrawingCache();
			viewLarge.destroyDrawingCache();
			llPicture.destroyDrawingCache();
		}
		
		return vi;
	}

	@Override
	public int getCount() {
		if(mlistItems != null )
		return mlistItems.size();
		return 0;
	}

	@Override
	public Object getItem(int pos) {
		// Returns the ObjectItemInbox at that index; the position must be within getCount().
		return mlistItems.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position doubles as the id, so ids change when setList reorders entries.
		return pos;
	}

	@Override
	public void onClick(View view) {
		view.getId();
	}

}
