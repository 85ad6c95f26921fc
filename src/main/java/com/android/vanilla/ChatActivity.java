/*
 * Shows a one-to-one chat with the friend whose id arrives in the "friendid" intent extra. It
 * pages the conversation from the server into a pull-to-refresh list and sends text, product and
 * photo messages over the SignalR connection held by the base activity, whose callbacks
 * (onNewMessage, onChat, onConfirmMessage, presence) update the list and header. Every send goes
 * through sendMessage, which either sends at once or waits for a connection listener to reconnect.
 * A 30-second timeout, the send button state and the mSendPhoto flag keep a send from stalling or
 * running twice. Flags read from the chat download (isFriend, isMatch, isBlocked, isSendMessage)
 * decide whether a send is refused, free, or must first confirm a credit cost. Photos pass through
 * gallery or camera, a crop screen, a JPEG file and an upload task, whose result is sent as an
 * image message.
 */
package com.android.vanilla;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.adapters.ListItemChatAdapter;
import com.android.vanilla.advancechat.ChatRecyclerAdapter;
import com.android.vanilla.advancechat.ItemChatRecyclerObject;
import com.android.vanilla.advancechat.ItemProductChatRecyclerObject;
import com.android.vanilla.advancechat.ProductChatRecyclerAdapter;
import com.android.vanilla.customlayout.EventDialog;
import com.android.vanilla.customlayout.MyCustomDialogChoosePicture2;
import com.android.vanilla.customlayout.MyCustomDialogNotify;
import com.android.vanilla.customlayout.MyCustomDialogQuestion;
import com.android.vanilla.customlayout.MyCustomDialogTextbox;
import com.android.vanilla.httpservice.get.GetCategoryAdvanceChatTask;
import com.android.vanilla.httpservice.get.GetSendEmailProductTask;
import com.android.vanilla.httpservice.get.LogClickProductTask;
import com.android.vanilla.httpservice.post.GetTask;
import com.android.vanilla.httpservice.post.LoadDataOtherProfileTask;
import com.android.vanilla.httpservice.post.PostInvitetoplayTask;
import com.android.vanilla.httpservice.post.PostPaymentTask;
import com.android.vanilla.httpservice.post.UploadImageChatTask;
import com.android.vanilla.model.ManagerSignalR;
import com.android.vanilla.model.ObjectFreeCredit;
import com.android.vanilla.model.ObjectInvitetoplay;
import com.android.vanilla.model.ObjectItemInbox;
import com.android.vanilla.myprofile.ObjectDataInputUser;
import com.android.vanilla.myprofile.ObjectProfile;
import com.android.vanilla.tools.AlbumStorageDirFactory;
import com.android.vanilla.tools.BaseAlbumDirFactory;
import com.android.vanilla.tools.FroyoAlbumDirFactory;
import com.android.vanilla.tools.ImageCrop;
import com.android.vanilla.tools.Tools;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vanilla.umbrella.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import microsoft.aspnet.signalr.client.ConnectionState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own views and for chat-row views whose ids are handled in
 * onClick. Pulling the list down from the start loads the next, older page of the conversation.
 */
public class ChatActivity extends BasicActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Number of messages asked for per page; also the starting scroll target after a reload.
	 */
	private static final int PAGE_SIZE = 20;

	/**
	 * Request type tags handed to the download tasks and passed back to their listeners;
	 * mOnSubmitData acts only on TYPE_DOWNLOAD_USER_INFO.
	 */
	public final static int TYPE_DOWNLOAD_CHAT = 1;
	public final static int TYPE_DOWNLOAD_USER_INFO = 2;
	public final static int TYPE_DOWNLOAD_REPORT = 3;
	public final static int TYPE_DOWNLOAD_BLOCK = 4;

	private ListItemChatAdapter mAdapter;
	/**
	 * Messages in display order, oldest first: older pages are inserted at the front and live
	 * messages are appended at the end. The list object is shared with mAdapter, so any
	 * replacement must be handed to mAdapter.setList.
	 */
	private ArrayList<ObjectItemInbox> arrList = new ArrayList<ObjectItemInbox>();
	/**
	 * One-based page to request next. Page 1 is appended in server order and later pages are
	 * prepended. It advances only after a page that returned items, and goes back to 1 after an
	 * invite is accepted.
	 */
	private int mCurrentPageNext = 1;
	private PullToRefreshListView mListView;
	private EditText mEditText;
	private ImageView mImageViewSend, mImageViewShowCategory;

	/**
	 * Toggled by the diff button to show or hide the block and report controls.
	 */
	private boolean isShowToolDiff = false;
	/**
	 * Records which invite answer was posted, so the shared mOnInvitetoplay listener knows whether
	 * to reload the chat or leave the screen.
	 */
	private boolean isAllow = false;

	private LinearLayout mLayoutTick, mLinearLayoutTextBox;

	/**
	 * Becomes true once the friend has sent this user a message, live or in the downloaded
	 * history; with isFriend or isMatch it lets a send skip the cost question.
	 */
	private boolean isSendMessage = false;

	/**
	 * mOnline is 1 when the friend's online dot should show; set from the chat download and the
	 * presence callbacks.
	 */
	private int mFriendId, mOnline = 0;
	/**
	 * Friend details taken from the chat download and rendered by refreshGUIByUserInfo.
	 */
	private String mFriendName, mFriendCity;
	private int mFriendGenderId, mFriendAge;

	// Load các chat
	private GetTask mDataDownload;

	// Load thong tin User
	private LoadDataOtherProfileTask mDataSubmit;

	private PostInvitetoplayTask mInvitetoplay;
	private ObjectProfile userProfile;

	/**
	 * Filled from each chat download. The product, photo and text send paths each check isBlocked
	 * first and show a notice instead of sending.
	 */
	private boolean isFriend = false, isMatch = false, isBlocked = false;

	/**
	 * Hidden in initLayout when the signed-in profile is a VIP account.
	 */
	private LinearLayout didTheyReadMessLL;

	/**
	 * Replaced in initLayout by a fixed-size list of ten category icons with ids 0 to 9, where
	 * only id 0 starts selected.
	 */
	private List<ItemChatRecyclerObject> listData = new ArrayList<ItemChatRecyclerObject>();
	/**
	 * Product items for the current category; cleared by loadCategory and filled by
	 * advanceChatListener, then shown by adapterProduct, which holds the same list.
	 */
	private List<ItemProductChatRecyclerObject> listDataProduct = new ArrayList<ItemProductChatRecyclerObject>();

	private RecyclerView.LayoutManager layoutManager;
	private RecyclerView recyclerView;
	private RecyclerView recyclerViewProduct;
	private ChatRecyclerAdapter adapter;

	private ProductChatRecyclerAdapter adapterProduct;

	/**
	 * Shows "Loading..." or an error text in place of the product grid while a category loads.
	 */
	private TextView mTextViewLoadingProduct;

	/**
	 * The category request in flight, if any; loadCategory and the panel-closing clicks cancel it.
	 */
	private GetCategoryAdvanceChatTask categoryAdvanceChatTask;

	private ProgressDialog dialogUploadPhoto;

	private boolean mSendPhoto = true;

	private InputMethodManager imm;
	/**
	 * List position to scroll to after a download or a new message: reset to PAGE_SIZE, capped at
	 * the length of the page just loaded, or set to the list size when a message arrives.
	 */
	private int index;

	/**
	 * Shared by every ChatActivity instance. It goes up in onCreate and down in onDestroy, also
	 * when a surplus instance finishes itself in onStop.
	 */
	private static int COUNT_ACTIVITY_CHAT;

	/**
	 * Reads the friend id (left at 0 when the extra is missing), restores the camera file path so
	 * a camera result that comes back after the activity was recreated can still find its file,
	 * counts this instance and builds the screen. initLayout also starts the first chat download.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null && mBundle.containsKey("friendid")) {
			mFriendId = mBundle.getInt("friendid");
		}

		if (savedInstanceState != null && savedInstanceState.containsKey("mCurrentPhotoPath")) {
			mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
		}

		// Picks the album directory helper by API level; setUpPhotoFile hands it to
		// Tools.createImageFile.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
		else
			mAlbumStorageDirFactory = new BaseAlbumDirFactory();

		// Counted here and uncounted in onDestroy; onStop compares the count with 1.
		COUNT_ACTIVITY_CHAT++;
		index = PAGE_SIZE;

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		initLayout();
		initLayoutMenu();
	}

	@Override
	public void onPause() {
		super.onPause();
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}

	/**
	 * Builds the screen in one pass: the input box, message list, send and tool buttons, the
	 * category strip and the product grid. The listeners set up early refer to recyclerView,
	 * mImageViewShowCategory and mTextViewLoadingProduct, which are assigned further down; that
	 * works because those listeners run only on later clicks.
	 */
	private void initLayout() {
		setContentView(R.layout.layout_chat_activity);
		findViewById(R.id.img_send_photo_chat_activity).setOnClickListener(this);
		findViewById(R.id.layout_chat_user_name).setOnClickListener(this);

		mEditText = (EditText) findViewById(R.id.ed_chat);
		mEditText.requestFocus();
		// Tapping the input forces the keyboard open and collapses the category strip and product
		// grid if they are showing.
		mEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
				if (recyclerView.isShown()) {
					recyclerView.setVisibility(View.GONE);
					mImageViewShowCategory.setImageResource(R.drawable.icon_show_category);
					mTextViewLoadingProduct.setVisibility(View.GONE);
					recyclerViewProduct.setVisibility(View.GONE);
				}
			}
		});

		didTheyReadMessLL = (LinearLayout) findViewById(R.id.did_they_read_your_mess_ll);

		if (mProfile != null && Tools.isVipAccount()) {
			didTheyReadMessLL.setVisibility(View.GONE);
		}

		mListView = (PullToRefreshListView) findViewById(R.id.lv_parent_content_tool);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(this);
		// Tapping a message hides the keyboard and collapses the category strip and product grid.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
				if (recyclerView.isShown()) {
					recyclerView.setVisibility(View.GONE);
					mImageViewShowCategory.setImageResource(R.drawable.icon_show_category);
					mTextViewLoadingProduct.setVisibility(View.GONE);
					recyclerViewProduct.setVisibility(View.GONE);
				}
			}
		});

		// The adapter reads arrList directly, so changes to it need notifyDataSetChanged to
		// appear.
		mAdapter = new ListItemChatAdapter(this, arrList, this);
		mListView.setAdapter(mAdapter);
		mAdapter.registerDataSetObserver(new DataSetObserver() {

			@Override
			public void onChanged() {
				super.onChanged();
				int position = mAdapter.getCount();
			}
		});

		mImageViewShowCategory = (ImageView) findViewById(R.id.img_show_category_chat_activity);
		mImageViewShowCategory.setOnClickListener(this);

		mImageViewSend = (ImageView) findViewById(R.id.img_send_message_chat_activity);
		mImageViewSend.setOnClickListener(this);
		// Starts disabled; a successful chat download enables it.
		setButtonSendMessage(false);

		findViewById(R.id.img_chat_block).setOnClickListener(this);
		findViewById(R.id.img_chat_report).setOnClickListener(this);
		findViewById(R.id.img_chat_diff).setOnClickListener(this);
		findViewById(R.id.img_back).setOnClickListener(this);

		mLinearLayoutTextBox = (LinearLayout) findViewById(R.id.ll_text_box_chat_activity);
		TextView tvUpgrade = (TextView) findViewById(R.id.tv_upgrade_chat_activity);
		tvUpgrade.setOnClickListener(this);

		// Block and report controls start hidden until the diff button is tapped.
		showToolDiff(false);
		// Requests page 1 before the category strip and grid exist; the response arrives later
		// through mEventDownload, which uses only the list and header views.
		downloadChat();

		tvUpgrade.destroyDrawingCache();

		// region CREATE RECYCLE
		mTextViewLoadingProduct = (TextView) findViewById(R.id.tv_loading_chat_activity);
		// Arrays.asList gives a fixed-size list, so items can be changed but not added or removed.
		// Id 0 starts selected, matching the loadCategory(0) call made when the strip is opened.
		listData = Arrays.asList(new ItemChatRecyclerObject(0, R.drawable.icon_advance_chat_0, true), new ItemChatRecyclerObject(1, R.drawable.icon_advance_chat_10, false),
				new ItemChatRecyclerObject(2, R.drawable.icon_advance_chat_2, false), new ItemChatRecyclerObject(3, R.drawable.icon_advance_chat_3, false),
				new ItemChatRecyclerObject(4, R.drawable.icon_advance_chat_11, false), new ItemChatRecyclerObject(5, R.drawable.icon_advance_chat_5, false),
				new ItemChatRecyclerObject(6, R.drawable.icon_advance_chat_6, false), new ItemChatRecyclerObject(7, R.drawable.icon_advance_chat_7, false),
				new ItemChatRecyclerObject(8, R.drawable.icon_advance_chat_4, false), new ItemChatRecyclerObject(9, R.drawable.icon_advance_chat_9, false));

		recyclerView = (RecyclerView) findViewById(R.id.recycler_chat_activity);
		recyclerView.setHasFixedSize(true);

		// Categories scroll horizontally in one row.
		layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(layoutManager);

		adapter = new ChatRecyclerAdapter(listData);
		// A category tap hides the current grid and shows the loading text until
		// advanceChatListener fills and reveals the grid.
		adapter.setListener(new ChatRecyclerAdapter.CustomRecyclerAdapterEvent() {
			@Override
			public void onItemClink(int categoryId) {
				recyclerViewProduct.setVisibility(View.GONE);
				mTextViewLoadingProduct.setVisibility(View.VISIBLE);

				loadCategory(categoryId);
			}
		});
		recyclerView.setAdapter(adapter);

		// endregion CREATE RECYCLE

		// region CREATE RECYCLE VIEW PRODUCT
		recyclerViewProduct = (RecyclerView) findViewById(R.id.recycler_product_chat_activity);
		recyclerViewProduct.setHasFixedSize(true);
		// Products are laid out five to a row.
		recyclerViewProduct.setLayoutManager(new GridLayoutManager(this, 5));

		adapterProduct = new ProductChatRecyclerAdapter(listDataProduct, this);
		// Tapping a product sends it as a chat message with photoStatus 1, so sendMessage does not
		// replace the payload with the input box text.
		adapterProduct.setListener(new ProductChatRecyclerAdapter.ProductChatRecyclerAdapterEvent() {
			@Override
			public void onItemClick(final ItemProductChatRecyclerObject objectProductSelected) {
				// mSendPhoto stops a second product tap from sending twice. It is set back to true
				// when the cost dialog is cancelled, when the send is blocked or fails, or when our
				// own message comes back in onNewMessage.
				if (mSendPhoto) {
					mSendPhoto = false;

					// Product messages carry id, link and both image addresses. gotoProductOnWeb
					// reads "id" and "link" back from the JSON object that chat rows hold as view
					// tags, and sendEmail reads "id".
					JSONObject objectMessage = new JSONObject();
					try {
						objectMessage.put("id", objectProductSelected.getId());
						objectMessage.put("link", objectProductSelected.getLink());
						objectMessage.put("imageThumbnailUrl", objectProductSelected.getImgIcon());
						objectMessage.put("imageUrl", objectProductSelected.getImgFull());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Stored before the block check so that sendMessage, and any resend after a
					// reconnect, uses this JSON as the message body.
					mTextMessageCurrent = objectMessage.toString();

					if (isBlocked) {
						mSendPhoto = true;
						final MyCustomDialogNotify dnBlock = new MyCustomDialogNotify(ChatActivity.this, "This user does not allow you to message them");
						dnBlock.setEvendialog(new EventDialog() {

							@Override
							public void onSubmit(int time) {
								dnBlock.dismiss();
							}

							@Override
							public void onDismiss(int time) {

							}

							@Override
							public void onCancel() {

							}
						});
						dnBlock.show();
					} else if (!isFriend && !isMatch && !isSendMessage) {
						// The cost shown comes from the "ChatFeature" entry of the credit list;
						// getObjectFreeCredit returns null when no entry has that code.
						ObjectFreeCredit objectFreeCredit = getObjectFreeCredit("ChatFeature");
						final MyCustomDialogQuestion dqmessage = new MyCustomDialogQuestion(ChatActivity.this, null, "Start conversation \n Cost: " + objectFreeCredit.getCredits() + " credits \n(Free only if the other person likes you back)", "Cancel", "OK");
						dqmessage.setEvendialog(new EventDialog() {

							@Override
							public void onSubmit(int time) {
								// Payment flag 1 is passed only after the user accepts the cost;
								// other sends pass 0.
								sendMessage(1, 1);
								dqmessage.dismiss();
							}

							@Override
							public void onDismiss(int time) {

							}

							@Override
							public void onCancel() {
								mSendPhoto = true;
								dqmessage.dismiss();
							}
						});
						dqmessage.show();
					} else {
						sendMessage(0, 1);
					}
				}
			}
		});
		recyclerViewProduct.setAdapter(adapterProduct);
	}

	/**
	 * Cancels any category request still running and empties the product list before starting the
	 * new one, so results from the previous category are not mixed in. advanceChatListener appends
	 * to the list and shows the grid.
	 */
	private void loadCategory(int idCategory) {
		mTextViewLoadingProduct.setText("Loading...");
		if (categoryAdvanceChatTask != null) {
			categoryAdvanceChatTask.cancel(true);
		}
		listDataProduct.clear();

		categoryAdvanceChatTask = new GetCategoryAdvanceChatTask(idCategory, 1, 1000, this);
		categoryAdvanceChatTask.setGetCategoryAdvanceChatListener(advanceChatListener);
		categoryAdvanceChatTask.execute();
	}

	/**
	 * Shows or hides the block and report icons and labels. The diff icon is not touched, and its
	 * label is made visible in both branches, so the toggle stays reachable.
	 */
	private void showToolDiff(boolean isShow) {
		if (isShow) {
			findViewById(R.id.img_chat_block).setVisibility(View.VISIBLE);
			ImageView imgChatReport = (ImageView) findViewById(R.id.img_chat_report);
			imgChatReport.setVisibility(View.VISIBLE);
			imgChatReport.setVisibility(View.VISIBLE);
			ImageView imgChatDiff = (ImageView) findViewById(R.id.img_chat_diff);
			findViewById(R.id.tv_chat_block).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_chat_report).setVisibility(View.VISIBLE);
			TextView tvChatDiff = (TextView) findViewById(R.id.tv_chat_diff);
			tvChatDiff.setVisibility(View.VISIBLE);

			tvChatDiff.destroyDrawingCache();
			imgChatDiff.destroyDrawingCache();
		} else {
			findViewById(R.id.img_chat_block).setVisibility(View.GONE);
			ImageView imgChatReport = (ImageView) findViewById(R.id.img_chat_report);
			imgChatReport.setVisibility(View.GONE);
			imgChatReport.setVisibility(View.GONE);
			ImageView imgChatDiff = (ImageView) findViewById(R.id.img_chat_diff);
			findViewById(R.id.tv_chat_block).setVisibility(View.GONE);
			findViewById(R.id.tv_chat_report).setVisibility(View.GONE);
			TextView tvChatDiff = (TextView) findViewById(R.id.tv_chat_diff);
			tvChatDiff.setVisibility(View.VISIBLE);
			tvChatDiff.destroyDrawingCache();
			imgChatDiff.destroyDrawingCache();
		}
	}

	/**
	 * Writes the header as name, short gender and age, dropping the gender part when
	 * getGenderShort returns an empty string, e.g. "Anna, F, 30" or "Anna, 30", and the city as
	 * "Now in <city>". Called after a chat download and after a profile download.
	 */
	private void refreshGUIByUserInfo() {
		TextView userNameView = (TextView) findViewById(R.id.chat_user_name);
		if (!getGenderShort(mFriendGenderId).isEmpty()) {
			userNameView.setText(mFriendName + ", " + getGenderShort(mFriendGenderId) + ", " + mFriendAge);
		} else {
			userNameView.setText(mFriendName + ", " + mFriendAge);
		}

		((TextView) findViewById(R.id.chat_user_city)).setText("Now in " + mFriendCity);
	}

	/**
	 * Shows the online dot only when mOnline is exactly 1.
	 */
	private void guiOnline() {
		View onlineView = findViewById(R.id.view_online);
		if (mOnline == 1) {
			onlineView.setVisibility(View.VISIBLE);
		} else {
			onlineView.setVisibility(View.GONE);

		}
	}

	/**
	 * Does nothing until the signed-in profile exists. Otherwise it shows the loading dialog and
	 * creates a fresh task for each request, cancelling the one before. The query carries the user
	 * id, the friend id, mCurrentPageNext and PAGE_SIZE, e.g. page 2 with size 20 asks for the
	 * second block of twenty messages.
	 */
	public void downloadChat() {
		if (mProfile != null) {
			showDialogLoading();
			if (mDataDownload == null) {
				mDataDownload = new GetTask(mContext);
			} else if (mDataDownload != null) {
				mDataDownload.cancel(true);
				mDataDownload = new GetTask(mContext);
			}

			mDataDownload.setData(String.format("https://api.chatservice.example/api/user/chats/friend20?userid=%s&friendid=%s&pageindex=%s&pagesize=%s", mProfile.getUserId(), mFriendId, mCurrentPageNext, PAGE_SIZE), TYPE_DOWNLOAD_CHAT, "chat" + mFriendId);
			mDataDownload.setGetListener(mEventDownload);
			mDataDownload.execute();
		}
	}

	/**
	 * Linear search of the credit list by code; returns the first match, or null when no item has
	 * that code.
	 */
	private ObjectFreeCredit getObjectFreeCredit(String code) {
		for (ObjectFreeCredit item : mListDynamicCredit) {
			if (item.getCode().equals(code)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Records which connection state sendMessage found: 0 connected, 1 connecting, 2 reconnecting,
	 * 3 disconnected, 4 no connection object. The timeout runnable disconnects only for 1 and 2.
	 */
	private int connectionState = 0;
	/**
	 * Body of the pending send: input text, product JSON or uploaded image JSON. It is kept here
	 * so a send that waits for a reconnect resends the same body.
	 */
	private String mTextMessageCurrent;
	/**
	 * Set by the connection listener's OnConnected and consumed by the onConnected override, which
	 * then performs the delayed send.
	 */
	private boolean send = false;
	/**
	 * Flags of the pending send, reused by any resend. mPhotoStatus is 0 for text, 1 for a product
	 * and 2 for an uploaded image.
	 */
	private int mPaymentStatus, mPhotoStatus;

	/**
	 * Sends, or arranges to send, the pending message. When offline it re-enables the send
	 * controls and shows a notice. When connected it sends at once. In any other state it shows
	 * the loading dialog and registers signalRConnectionListener, which sends once the connection
	 * is back. If mSignalR or the profile is missing, nothing is sent and no timeout is started.
	 */
	private void sendMessage(int paymentStatus, int photoStatus) {
		if (isConnectingToInternet()) {
			if (mSignalR != null && mProfile != null) {
				// Restarts the 30-second timeout, so only one is ever pending. Our own message
				// coming back in onNewMessage cancels it.
				handlerMessage.removeCallbacks(runnalbeMessage);
				// If our own message has not come back through onNewMessage within 30 seconds,
				// runnalbeMessage re-enables the controls and tells the user to retry.
				handlerMessage.postDelayed(runnalbeMessage, 30 * 1000);

				// A plain text message is taken from the input box
				if (photoStatus == 0) {
					mTextMessageCurrent = mEditText.getText().toString();
				}
				mPaymentStatus = paymentStatus;
				mPhotoStatus = photoStatus;

				if (ManagerSignalR.mConnection != null) {
					if (ManagerSignalR.mConnection.getState() == ConnectionState.Connected) {
						connectionState = 0;
						// Sends straight away; the server echoes the message back to onNewMessage,
						// which adds it to the list.
						mSignalR.SendPrivateMessage3(mProfile.getUserId(), mFriendId, mTextMessageCurrent, mPaymentStatus, mPhotoStatus, null);
					} else if (ManagerSignalR.mConnection.getState() == ConnectionState.Connecting) {
						// While a connection is already being made, the loading dialog waits for
						// the listener's callback instead of sending now.
						connectionState = 1;
						showDialogLoading();
						mSignalR.setSignalRConnectionListener(signalRConnectionListener);
					} else if (ManagerSignalR.mConnection.getState() == ConnectionState.Reconnecting) {
						connectionState = 2;
						showDialogLoading();
						mSignalR.setSignalRConnectionListener(signalRConnectionListener);
					} else if (ManagerSignalR.mConnection.getState() == ConnectionState.Disconnected) {
						connectionState = 3;
						showDialogLoading();
						mSignalR.setSignalRConnectionListener(signalRConnectionListener);
						// A disconnected connection is also restarted; OnReconnected or
						// OnConnected on the listener finishes the send.
						mSignalR.reconnect();
					}
				} else {
					// With no connection object yet, a reconnect is started and the listener
					// handles the send the same way.
					connectionState = 4;
					showDialogLoading();
					mSignalR.setSignalRConnectionListener(signalRConnectionListener);
					mSignalR.reconnect();
				}
			}
		} else {
			setButtonSendMessage(true);
			mSendPhoto = true;
			showNotify("No internet connection ...");
		}
	}

	@Override
	public void onConnected() {
		Log.i("ManagerSignalR", "onConnected()");
		if (send) {
			send = false;
			mSignalR.SendPrivateMessage3(mProfile.getUserId(), mFriendId, mTextMessageCurrent, mPaymentStatus, mPhotoStatus, null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Expects "model" to be an array whose first element is itself the array of products, e.g.
	 * {"model":[[{...},{...}]]} yields two grid items. Each item must have id, imageUrl,
	 * imageThumbnailUrl, link and status. A missing key stops parsing with the error text shown
	 * and the grid still hidden, although items parsed before it stay in listDataProduct.
	 */
	private GetCategoryAdvanceChatTask.OnGetCategoryAdvanceChatListener advanceChatListener = new GetCategoryAdvanceChatTask.OnGetCategoryAdvanceChatListener() {
		@Override
		public void onGetCategoryAdvanceChatSuccessfully(String response) {
			System.out.println(response);
			try {
				JSONObject jsonObjectResponse = new JSONObject(response);
				JSONArray jsonArrayModel = jsonObjectResponse.getJSONArray("model");
				jsonArrayModel = jsonArrayModel.getJSONArray(0);

				for (int i = 0; i < jsonArrayModel.length(); i++) {
					JSONObject jsonObjectItem = jsonArrayModel.getJSONObject(i);

					ItemProductChatRecyclerObject itemProductChat = new ItemProductChatRecyclerObject();
					itemProductChat.setId(jsonObjectItem.getInt("id"));
					itemProductChat.setImgFull(jsonObjectItem.getString("imageUrl"));
					itemProductChat.setImgIcon(jsonObjectItem.getString("imageThumbnailUrl"));
					itemProductChat.setLink(jsonObjectItem.getString("link"));
					itemProductChat.setStatus(jsonObjectItem.getInt("status"));

					listDataProduct.add(itemProductChat);
				}

				recyclerViewProduct.setVisibility(View.VISIBLE);
				mTextViewLoadingProduct.setVisibility(View.GONE);

				adapterProduct.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();

				mTextViewLoadingProduct.setText("Error occurred, please try again!");
			}
		}

		@Override
		public void onGetCategoryAdvanceChatFailure(String response) {
			System.out.println(response);
			mTextViewLoadingProduct.setText("Error occurred, please try again!");
		}

		@Override
		public void onPreGetCategoryAdvanceChat() {
			System.out.println("start");
		}
	};

	/**
	 * The tag is the product JSON of a chat row. It opens the product link with ACTION_VIEW and
	 * logs the click by product id. Any exception, such as a missing key or no app able to open
	 * the link, is swallowed.
	 */
	private void gotoProductOnWeb(JSONObject param) {
		if (param != null) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(param.getString("link")));
				ChatActivity.this.startActivity(intent);

				logClickProduct(param.getInt("id"), mProfile.getUserId(), mProfile.getUserId());

				// Marks that an outside activity is in front, so onStop keeps this screen. The
				// flag is cleared again when this screen resumes.
				GET_PHOTO = true;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Reads the product id from the row's JSON tag and asks the server to email that product to
	 * the given address. The loading dialog brackets the request; success shows a confirmation,
	 * failure only closes the dialog. A tag without "id" prints the stack trace and sends nothing.
	 */
	private void sendEmail(JSONObject param, String email, int userId, Context context) {
		try {
			int productId = param.getInt("id");
			GetSendEmailProductTask sendEmailProduct = new GetSendEmailProductTask(productId, email, userId, context);
			sendEmailProduct.setSendEmailProductListener(new GetSendEmailProductTask.OnSendEmailProductListener() {
				@Override
				public void onSendEmailProductSuccessfully(String response) {
					hideDialogLoading();

					final MyCustomDialogNotify notifyEmail = new MyCustomDialogNotify(ChatActivity.this, "Email sent, please check the spam folder as well.");
					notifyEmail.setEvendialog(new EventDialog() {

						@Override
						public void onSubmit(int time) {
							notifyEmail.dismiss();
						}

						@Override
						public void onDismiss(int time) {

						}

						@Override
						public void onCancel() {

						}
					});
					notifyEmail.show();
				}

				@Override
				public void onSendEmailProductFailure(String response) {
					hideDialogLoading();
				}

				@Override
				public void onPreSendEmailProduct() {
					showDialogLoading();
				}
			});
			sendEmailProduct.execute();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Besides enabling or disabling the button, swaps its icon so its state can be seen. It is
	 * disabled while a text send is outstanding and enabled again by our own echo, an offline or
	 * timed-out send, a closed connection, or a cancelled cost question.
	 */
	private void setButtonSendMessage(boolean isEnabled) {
		if (isEnabled) {
			mImageViewSend.setEnabled(true);
			mImageViewSend.setImageResource(R.drawable.icon_send_message);
		} else {
			mImageViewSend.setEnabled(false);
			mImageViewSend.setImageResource(R.drawable.icon_send_message1);
		}
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
			case R.id.tv_view_large_item_chat_adapter_left:
				gotoProductOnWeb((JSONObject) view.getTag());
				break;
			case R.id.img_item_chat_adapter_1:
				gotoProductOnWeb((JSONObject) view.getTag());
				break;
			case R.id.tv_send_email_chat_adapter_left:
				// The dialog closes only on cancel or on an address that Tools.isEmail accepts, so
				// an invalid address leaves it open.
				final MyCustomDialogTextbox dialogTextboxLeft = new MyCustomDialogTextbox(view.getContext(), "Send To Email", "Please enter receiver email address", "Cancel", "Send");
				dialogTextboxLeft.setEventListener(new MyCustomDialogTextbox.MyCustomDialogTextboxEvent() {
					@Override
					public void onSubmit(String text) {
						if (Tools.isEmail(text)) {
							dialogTextboxLeft.dismiss();
							sendEmail((JSONObject) view.getTag(), text, mProfile.getUserId(), view.getContext());
						}
					}

					@Override
					public void onCancel() {
						dialogTextboxLeft.dismiss();
					}
				});
				dialogTextboxLeft.show();
				break;
			case R.id.tv_view_large_item_chat_adapter_right:
				gotoProductOnWeb((JSONObject) view.getTag());
				break;
			case R.id.tv_send_email_chat_adapter_right:
				final MyCustomDialogTextbox dialogTextboxRight = new MyCustomDialogTextbox(view.getContext(), "Send To Email", "Please enter receiver email address", "Cancel", "Send");
				dialogTextboxRight.setEventListener(new MyCustomDialogTextbox.MyCustomDialogTextboxEvent() {
					@Override
					public void onSubmit(String text) {
						if (Tools.isEmail(text)) {
							dialogTextboxRight.dismiss();
							sendEmail((JSONObject) view.getTag(), text, mProfile.getUserId(), view.getContext());
						}
					}

					@Override
					public void onCancel() {
						dialogTextboxRight.dismiss();
					}
				});
				dialogTextboxRight.show();
				break;
			case R.id.img_item_chat_adapter_2:
				gotoProductOnWeb((JSONObject) view.getTag());
				break;
			case R.id.img_back:
				onBackPressed();
				break;
			case R.id.img_send_photo_chat_activity:
				// region phan send photo
				if (categoryAdvanceChatTask != null && !categoryAdvanceChatTask.isCancelled()) {
					categoryAdvanceChatTask.cancel(true);
				}

				imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);

				recyclerView.setVisibility(View.GONE);
				mTextViewLoadingProduct.setVisibility(View.GONE);
				recyclerViewProduct.setVisibility(View.GONE);

				// Check kiem tra da BLOCK chua
				if (isBlocked) {
					final MyCustomDialogNotify dnBlock = new MyCustomDialogNotify(this, "This user does not allow you to message them");
					dnBlock.setEvendialog(new EventDialog() {

						@Override
						public void onSubmit(int time) {
							dnBlock.dismiss();
						}

						@Override
						public void onDismiss(int time) {

						}

						@Override
						public void onCancel() {

						}
					});
					dnBlock.show();
				} else {
					ImageCrop.CROP_AVATA = false;
					// Free sends use cost flag 0. Otherwise the cost question must be accepted
					// first, which sets the flag to 1; the flag becomes the payment flag of the
					// photo send after the upload.
					if (isFriend || isMatch || isSendMessage) {
						mSendPhotoCost = 0;
						MyCustomDialogChoosePicture2 mGetPhoto = new MyCustomDialogChoosePicture2(this, this);
						mGetPhoto.show();
					} else {
						ObjectFreeCredit objectFreeCredit = getObjectFreeCredit("ChatFeature");
						final MyCustomDialogQuestion dqmessage = new MyCustomDialogQuestion(this, null, "Start conversation \n Cost: " + objectFreeCredit.getCredits() + " credits \n(Free only if the other person likes you back)", "Cancel", "OK");
						dqmessage.setEvendialog(new EventDialog() {

							@Override
							public void onSubmit(int time) {
								mSendPhotoCost = 1;
								MyCustomDialogChoosePicture2 mGetPhoto = new MyCustomDialogChoosePicture2(ChatActivity.this, ChatActivity.this);
								mGetPhoto.show();

								dqmessage.dismiss();
							}

							@Override
							public void onDismiss(int time) {

							}

							@Override
							public void onCancel() {
								dqmessage.dismiss();
							}
						});
						dqmessage.show();
					}
				}
				break;
			// endregion phan send photo
			case R.id.img_picture_item_chat_1:
				// Picture tags hold a path relative to rootImageSendLink, which is prefixed to
				// form the full address.
				String link = (String) view.getTag();
				if (link != null) {
					Intent intent = new Intent(view.getContext(), ShowPictureActivity.class);
					intent.putExtra("imageUrl", rootImageSendLink + link);
					startActivity(intent);
				}
				break;
			case R.id.img_picture_item_chat_2:
				String link1 = (String) view.getTag();
				if (link1 != null) {
					Intent intent = new Intent(view.getContext(), ShowPictureActivity.class);
					intent.putExtra("imageUrl", rootImageSendLink + link1);
					startActivity(intent);
				}
				break;
			case R.id.tv_upgrade_chat_activity:
				final MyCustomDialogQuestion dqBecomeVip = new MyCustomDialogQuestion(this, "Available in VIP mode only.", null, "Cancel", "Upgrade now");
				dqBecomeVip.setEvendialog(new EventDialog() {

					@Override
					public void onSubmit(int time) {
						ChatActivity.this.startVipActivity();
						dqBecomeVip.dismiss();
					}

					@Override
					public void onDismiss(int time) {

					}

					@Override
					public void onCancel() {
						dqBecomeVip.dismiss();
					}
				});
				dqBecomeVip.show();
				break;
			case R.id.img_tick_item_chats:
				// The tag is the invite row's ObjectItemInbox. Its chat id is posted with allow 1,
				// and isAllow tells mOnInvitetoplay to reload the chat once the post succeeds.
				mLayoutTick = (LinearLayout) ((View) view.getParent()).findViewById(R.id.layout_tick_chat);
				isAllow = true;
				ObjectItemInbox itemTick = (ObjectItemInbox) view.getTag();
				showDialogLoading();
				ObjectInvitetoplay objTick = new ObjectInvitetoplay();
				objTick.setAllow(1);
				objTick.setChatId(itemTick.getChatId());
				objTick.setUserId(mProfile.getUserId());
				objTick.setUserFriendId(mFriendId);
				mInvitetoplay = new PostInvitetoplayTask(DuyPreferenceManager.getJsonFromObject(objTick));
				mInvitetoplay.setPostDataInvitetoplayTaskListener(mOnInvitetoplay);
				mInvitetoplay.execute();
				break;
			case R.id.img_close_item_chats:
				// Same post with allow 0; on success mOnInvitetoplay leaves the screen.
				isAllow = false;
				ObjectItemInbox itemClose = (ObjectItemInbox) view.getTag();
				showDialogLoading();
				ObjectInvitetoplay objClose = new ObjectInvitetoplay();
				objClose.setAllow(0);
				objClose.setChatId(itemClose.getChatId());
				objClose.setUserId(mProfile.getUserId());
				objClose.setUserFriendId(mFriendId);
				mInvitetoplay = new PostInvitetoplayTask(DuyPreferenceManager.getJsonFromObject(objClose));
				mInvitetoplay.setPostDataInvitetoplayTaskListener(mOnInvitetoplay);
				mInvitetoplay.execute();
				break;
			case R.id.img_send_message_chat_activity:
				// Disabling the button before any check means a second tap cannot start another
				// send while this one is pending.
				if (mEditText.getText().toString().length() > 0) {
					setButtonSendMessage(false);

					// Check kiem tra da BLOCK chua
					if (isBlocked) {
						final MyCustomDialogNotify dnBlock = new MyCustomDialogNotify(view.getContext(), "This user does not allow you to message them");
						dnBlock.setEvendialog(new EventDialog() {

							@Override
							public void onSubmit(int time) {
								dnBlock.dismiss();
							}

							@Override
							public void onDismiss(int time) {

							}

							@Override
							public void onCancel() {

							}
						});
						dnBlock.show();
					} else if (!isFriend && !isMatch && !isSendMessage) {
						ObjectFreeCredit objectFreeCredit = getObjectFreeCredit("ChatFeature");
						final MyCustomDialogQuestion dqmessage = new MyCustomDialogQuestion(view.getContext(), null, "Start conversation \n Cost: " + objectFreeCredit.getCredits() + " credits \n(Free only if the other person likes you back)", "Cancel", "OK");
						dqmessage.setEvendialog(new EventDialog() {

							@Override
							public void onSubmit(int time) {
								sendMessage(1, 0);
								dqmessage.dismiss();
							}

							@Override
							public void onDismiss(int time) {

							}

							@Override
							public void onCancel() {
								// Cancelling the cost question re-enables the button disabled
								// above.
								setButtonSendMessage(true);

								dqmessage.dismiss();
							}
						});
						dqmessage.show();
					} else {
						sendMessage(0, 0);
					}
				} else {
					final MyCustomDialogNotify dn = new MyCustomDialogNotify(view.getContext(), "Please enter your mesage.");
					dn.setEvendialog(new EventDialog() {

						@Override
						public void onSubmit(int time) {
							dn.dismiss();
						}

						@Override
						public void onDismiss(int time) {

						}

						@Override
						public void onCancel() {

						}
					});
					dn.show();
				}
				break;
			case R.id.img_show_category_chat_activity:
				// Opening the strip hides the keyboard, resets the selection to the first category
				// and loads category 0; closing it cancels any category load and brings the
				// keyboard back.
				if (recyclerView.isShown()) {
					if (categoryAdvanceChatTask != null && !categoryAdvanceChatTask.isCancelled()) {
						categoryAdvanceChatTask.cancel(true);
					}

					imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);

					recyclerView.setVisibility(View.GONE);
					mImageViewShowCategory.setImageResource(R.drawable.icon_show_category);
					mTextViewLoadingProduct.setVisibility(View.GONE);
					recyclerViewProduct.setVisibility(View.GONE);
				} else {
					imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);

					recyclerView.setVisibility(View.VISIBLE);
					mImageViewShowCategory.setImageResource(R.drawable.icon_text);
					mTextViewLoadingProduct.setVisibility(View.VISIBLE);

					adapter.resetSelected();
					loadCategory(0);
				}
				break;
			case R.id.img_chat_block:
				// Confirming sends Status 0 through submitBlock; its response only closes the
				// loading dialog.
				final MyCustomDialogQuestion dBlock = new MyCustomDialogQuestion(view.getContext(), null, "Blocking this person would prevent them from contacting you or adding you as a friend.", "Cancel", "Confirm");
				dBlock.setEvendialog(new EventDialog() {

					@Override
					public void onSubmit(int time) {
						dBlock.dismiss();
						submitBlock(0);
					}

					@Override
					public void onDismiss(int time) {

					}

					@Override
					public void onCancel() {
						dBlock.dismiss();
					}
				});
				dBlock.show();
				break;
			case R.id.img_chat_report:
				// The report screen gets these reasons as options, plus the friend id and the type
				// "CHAT".
				String[] mItem = {"spammer (this message appears to be a copy pasted message sent to random users)", "money (this person is asking me to pay them with money or goods in this message)", "threats (this message contains explicit threats of harm)", "vulgar (this message is offensively vulgar)", "illegal(this message contains references to illeagal activities)", "other"};
				Intent intent = new Intent(ChatActivity.this, ReportPhotoActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putInt("IDFriend", mFriendId);
				mBundle.putString("Type", "CHAT");
				mBundle.putStringArray("TextOption", mItem);
				intent.putExtras(mBundle);
				startActivity(intent);
				break;
			case R.id.img_chat_diff:
				isShowToolDiff = !isShowToolDiff;
				showToolDiff(isShowToolDiff);
				break;
			case R.id.layout_chat_user_name:
				StartOtherProfile(mFriendId);
				break;
			default:
				super.onClick(view);
				break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		index = PAGE_SIZE;
		downloadChat();
		System.out.println("onPullDownToRefresh");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		System.out.println("onPullUpToRefresh");
	}

	@Override
	public void onConfirmMessage(String messageId) {
		for (int i = 0; i < arrList.size(); i++) {
			arrList.get(i).setStatus(3);
		}
		mAdapter.notifyDataSetChanged();
		super.onConfirmMessage(messageId);
	}

	@Override
	public void onChat(int receiverId) {
		if (mFriendId == receiverId) {
			for (ObjectItemInbox object : arrList) {
				if (object.getStatus() != 3) {
					object.setStatus(3);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
		super.onChat(receiverId);
	}

	@Override
	public void onNewMessage(String senderId, String messageId, String senderName, String message, String sentDate, int status, int payment, String chatType, String chatImage, final String matchResult) {
		if (mProfile == null)
			return;
		int sender = 0;
		try {
			sender = Integer.parseInt(senderId);
		} catch (Exception e) {
			return;
		}
		if (sender == mProfile.getUserId()) {
			// Our own message arrived, so the 30-second send timeout is no longer needed.
			handlerMessage.removeCallbacks(runnalbeMessage);
			if (arrList == null) {
				arrList = new ArrayList<ObjectItemInbox>();
				mAdapter.setList(arrList);
			}
			if (payment >= 0) {
				ObjectItemInbox item = new ObjectItemInbox();
				item.setMe(mProfile.getFullName());
				item.setMyImageUrl(mProfile.getImageUrl());
				item.setFriend("Test");
				item.setMessage(message);
				item.setRead(true);
				item.setAmountMessage(1);
				item.setStatus(status);
				item.setUser1Id(mProfile.getUserId());
				try {
					item.setUser2Id(mFriendId);
				} catch (Exception e) {
				}
				item.setChatType(chatType);
				item.setPayload(chatImage);
				item.setPayload2(matchResult);
				arrList.add(item);
				mAdapter.notifyDataSetChanged();
				// A positive payment is taken off the local credit count, e.g. 50 credits with
				// payment 5 leaves 45.
				if (payment > 0) {
					mProfile.setCredits(mProfile.getCredits() - payment);
				}
			} else {
				final MyCustomDialogQuestion dlNoEnoughCredit = new MyCustomDialogQuestion(this, null, message, "OK", "Buy Credits");
				dlNoEnoughCredit.setEvendialog(new EventDialog() {
					@Override
					public void onSubmit(int time) {
						Intent mIntent = new Intent(ChatActivity.this, FreeCreditActivity.class);
						startActivity(mIntent);
						dlNoEnoughCredit.dismiss();
					}

					@Override
					public void onDismiss(int time) {
					}

					@Override
					public void onCancel() {
						dlNoEnoughCredit.dismiss();
					}
				});
				dlNoEnoughCredit.show();
			}
			// Clears the input and re-arms the send button and the product-tap flag after our own
			// echo, whether or not the send was accepted.
			mEditText.setText("");
			setButtonSendMessage(true);
			mSendPhoto = true;
		} else if (sender == mFriendId) {
			// A message from the friend makes later sends free of the cost question.
			isSendMessage = true;
			ObjectItemInbox item = new ObjectItemInbox();
			item.setMe(mProfile.getFullName());
			item.setMyImageUrl(mProfile.getImageUrl());
			item.setFriend(senderName);
			item.setMessage(message);
			item.setRead(false);
			item.setAmountMessage(1);
			item.setStatus(1);
			item.setCreateDate(sentDate);
			try {
				item.setUser1Id(Integer.parseInt(senderId));
			} catch (Exception e) {
			}
			item.setUser2Id(mProfile.getUserId());
			item.setChatType(chatType);
			item.setPayload(chatImage);
			item.setPayload2(matchResult);
			if (arrList == null) {
				arrList = new ArrayList<ObjectItemInbox>();
				if (mAdapter != null) {
					mAdapter.setList(arrList);
				}

			}
			if (arrList != null) {
				arrList.add(item);
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			// Tells the server the friend's message was received.
			mSignalR.ConfirmMessage(senderId, messageId);
		} else {
			mSignalR.MakeNotification(senderName, message, senderId, chatType);
		}

		// Scrolls to one past the last item so the newest message is in view.
		index = arrList.size();
		((ListView) mListView.getRefreshableView()).setSelection(index);

		super.onNewMessage(senderId, messageId, senderName, message, sentDate, status, payment, chatType, chatImage, matchResult);
	}

	private void submitBlock(int type) {
		// Posts UserId, BlockMemberId and Status with the block tag. It shares mDataSubmit with
		// download(), so starting either cancels the other's request. mOnSubmitData only closes
		// the loading dialog for this tag.
		showDialogLoading();
		if (mDataSubmit == null) {
			mDataSubmit = new LoadDataOtherProfileTask();
		} else {
			mDataSubmit.cancel(true);
			mDataSubmit = null;
			mDataSubmit = new LoadDataOtherProfileTask();
		}
		try {
			JSONObject mObject = new JSONObject();
			mObject.put("UserId", mProfile.getUserId());
			mObject.put("BlockMemberId", mFriendId);
			mObject.put("Status", type);
			mDataSubmit.setLoadDataOtherProfileTaskListener(mOnSubmitData);
			mDataSubmit.setDataAndHost(mObject.toString(), "https://api.chatservice.example/api/settings/memberblock", TYPE_DOWNLOAD_BLOCK);
			mDataSubmit.execute();
		} catch (Exception e) {
			return;
		}
	}

	// Load the friend's profile
	public void download() {
		// Uses the same mDataSubmit slot as submitBlock. On success mOnSubmitData stores the
		// profile, refreshes the header and downloads the chat again.
		ObjectDataInputUser objectDataInputUser = new ObjectDataInputUser();
		objectDataInputUser.setUserId(mFriendId);
		showDialogLoading();
		if (mDataSubmit == null) {
			mDataSubmit = new LoadDataOtherProfileTask();
		} else {
			mDataSubmit.cancel(true);
			mDataSubmit = null;
			mDataSubmit = new LoadDataOtherProfileTask();
		}
		try {
			mDataSubmit.setLoadDataOtherProfileTaskListener(mOnSubmitData);
			mDataSubmit.setDataAndHost(DuyPreferenceManager.getJsonFromObject(objectDataInputUser), "https://api.chatservice.example/api/user/view320", TYPE_DOWNLOAD_USER_INFO);
			mDataSubmit.execute();
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * On success it reads model[0].imageUrl, wraps it as {"type":2,"imageURL":...} and sends it
	 * with photoStatus 2 and the cost flag chosen before picking the photo. Success and failure
	 * both close the upload dialog and clear the shared cropped bitmap.
	 */
	private UploadImageChatTask.onUploadImageChatTaskListener uploadFileListener = new UploadImageChatTask.onUploadImageChatTaskListener() {

		@Override
		public void onUploadImageChatTaskSuccess(String response) {
			hideDialogLoadingPhoto();
			ProfileActivity.BITMAP = null;

			try {
				JSONObject jsonObjectResponse = new JSONObject(response);
				JSONArray jsonArrayModel = jsonObjectResponse.getJSONArray("model");
				jsonObjectResponse = jsonArrayModel.getJSONObject(0);
				JSONObject objectMessageChat = new JSONObject();
				objectMessageChat.put("type", 2);
				objectMessageChat.put("imageURL", jsonObjectResponse.getString("imageUrl"));
				mTextMessageCurrent = objectMessageChat.toString();

				sendMessage(mSendPhotoCost, 2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void transferred(long num) {
		}

		@Override
		public void onPreUploadImageChatTask() {
			showDialogLoadingPhoto();
		}

		@Override
		public void onUploadImageChatTaskFailure(int percent) {
			hideDialogLoadingPhoto();
			ProfileActivity.BITMAP = null;
		}
	};

	/**
	 * Registered by sendMessage while the connection is not ready, and removed once it reconnects
	 * or connects, so it acts once per waiting send. OnReconnected sends immediately, OnConnected
	 * leaves the send to onConnected through the send flag, and OnError and OnClosed hand off to
	 * handlerMessage to reset the controls.
	 */
	ManagerSignalR.SignalRConnectionListener signalRConnectionListener = new ManagerSignalR.SignalRConnectionListener() {

		@Override
		public void OnReconnecting() {
		}

		@Override
		public void OnReconnected() {
			hideDialogLoading();
			mSignalR.removeSignalRConnectionListener();
			mSignalR.SendPrivateMessage3(mProfile.getUserId(), mFriendId, mTextMessageCurrent, mPaymentStatus, mPhotoStatus, null);
		}

		@Override
		public void OnError() {
			hideDialogLoading();
			handlerMessage.sendEmptyMessage(1);
		}

		@Override
		public void OnConnected() {
			send = true;
			hideDialogLoading();
			mSignalR.removeSignalRConnectionListener();
		}

		@Override
		public void OnClosed() {
			hideDialogLoading();
			handlerMessage.sendEmptyMessage(0);
		}

	};

	/**
	 * Created with the activity on the main thread, so the control resets posted from connection
	 * callbacks run on that thread. Codes 0 (closed) and 1 (error) are treated alike.
	 */
	private Handler handlerMessage = new Handler() {
		public void handleMessage(Message msg) {
			int message = msg.what;
			if (message == 0 || message == 1) {
				handlerMessage.removeCallbacks(runnalbeMessage);
				setButtonSendMessage(true);
				mSendPhoto = true;
				showNotify("Your network connection is temporarily off. Please try to send the message again.");
			}
		};
	};

	/**
	 * Runs 30 seconds after a send unless our echo cancels it. A connection still connecting or
	 * reconnecting is dropped; in every case the controls are re-enabled and the user is asked to
	 * retry.
	 */
	Runnable runnalbeMessage = new Runnable() {
		@Override
		public void run() {
			if (connectionState == 1 || connectionState == 2) {
				mSignalR.disconnect();
			}
			setButtonSendMessage(true);
			mSendPhoto = true;
			showNotify("Your network connection is temporarily off. Please try to send the message again.");
		}
	};

	/**
	 * Reads the friend's presence, relationship flags and header details from the response, then
	 * merges the "model" page into arrList. A missing key or bad JSON returns early, leaving the
	 * header unchanged and the send button as it was.
	 */
	private GetTask.OnGetListener mEventDownload = new GetTask.OnGetListener() {

		@Override
		public void onPreGet() {
		}

		@Override
		public void onGetSuccessfully(String result, int type) {
			hideDialogLoading();
			if (mListView.isRefreshing()) {
				mListView.onRefreshComplete();
			}
			try {
				JSONObject mRoot = new JSONObject(result);

				mOnline = mRoot.getInt("isOnline1");
				isFriend = mRoot.getBoolean("isFriend");
				isMatch = mRoot.getBoolean("isMatch");
				isBlocked = mRoot.getBoolean("isBlocked");

				mFriendCity = mRoot.getString("city");
				mFriendName = mRoot.getString("friendName");

				mFriendGenderId = mRoot.getInt("genderId");
				mFriendAge = mRoot.getInt("friendAge");

				if (mRoot.has("model")) {
					JSONArray mArray = new JSONArray(mRoot.getString("model"));
					if (arrList == null) {
						arrList = new ArrayList<ObjectItemInbox>();
						mAdapter.setList(arrList);
					}
					if (mCurrentPageNext == 1) {
						for (int i = 0; i < mArray.length(); i++) {
							ObjectItemInbox item = DuyPreferenceManager.getClassFromJson(mArray.getString(i), ObjectItemInbox.class);
							item.setFriendImageUrl(item.getFriendImageUrl());
							item.setMyImageUrl(BasicActivity.mProfile.getImageUrl());
							arrList.add(item);
							// A history message whose second user is the signed-in user came from
							// the friend.
							if (BasicActivity.mProfile.getUserId() == item.getUser2Id()) {
								isSendMessage = true;
							}
						}
					} else {
						// Older pages are prepended in reverse order
						for (int i = mArray.length() - 1; i >= 0; i--) {
							ObjectItemInbox item = DuyPreferenceManager.getClassFromJson(mArray.getString(i), ObjectItemInbox.class);
							item.setFriendImageUrl(item.getFriendImageUrl());
							item.setMyImageUrl(BasicActivity.mProfile.getImageUrl());
							arrList.add(0, item);
							if (BasicActivity.mProfile.getUserId() == item.getUser2Id()) {
								isSendMessage = true;
							}
						}
					}
					// Caps the scroll target at the size of the page just loaded, e.g. a 12-item
					// page scrolls to 12.
					if (mArray.length() >= 0 && mArray.length() < index) {
						index = mArray.length();
					}
					// An empty page leaves the counter alone, so the next pull asks for the same
					// page again.
					if (mArray.length() > 0)
						mCurrentPageNext++;
				}
				refreshGUIByUserInfo();
				guiOnline();
				mAdapter.notifyDataSetChanged();
				((ListView) mListView.getRefreshableView()).setSelection(index);
				setButtonSendMessage(true);
			} catch (Exception e) {
				return;
			}
		}

		@Override
		public void onGetFailure(String result) {
			hideDialogLoading();
			if (mListView.isRefreshing()) {
				mListView.onRefreshComplete();
			}
		}
	};

	/**
	 * For the user-info tag it keeps the last profile in "model" (parse errors are ignored), then
	 * refreshes the header and downloads the chat again. Other tags only close the loading dialog.
	 * On failure while offline, the screen closes and the no-internet screen opens.
	 */
	private LoadDataOtherProfileTask.onLoadDataOtherProfileTaskListener mOnSubmitData = new LoadDataOtherProfileTask.onLoadDataOtherProfileTaskListener() {

		@Override
		public void onPreLoadDataOtherProfileTask() {

		}

		@Override
		public void onLoadDataOtherProfileTaskSuccess(String result) {
			hideDialogLoading();
		}

		@Override
		public void onLoadDataOtherProfileTaskSuccess(String result, int type) {
			hideDialogLoading();
			if (type == TYPE_DOWNLOAD_USER_INFO) {
				try {
					JSONObject mRoot = new JSONObject(result);
					if (mRoot.has("model")) {
						JSONArray mArray = new JSONArray(mRoot.getString("model"));
						for (int i = 0; i < mArray.length(); i++) {
							userProfile = DuyPreferenceManager.getClassFromJson(mArray.getString(i), ObjectProfile.class);
						}
					}
				} catch (Exception e) {
				}
				refreshGUIByUserInfo();
				downloadChat();
			}
		}

		@Override
		public void onLoadDataOtherProfileTaskFailure(String result) {
			hideDialogLoading();
			if (!isConnectingToInternet()) {
				finish();
				startActivityNoInternet();
			}
		}
	};

	/**
	 * After an accepted invite, the chat is reloaded from page 1 with the list cleared; after a
	 * declined one, the screen is left.
	 */
	private PostInvitetoplayTask.onPostDataInvitetoplayTaskListener mOnInvitetoplay = new PostInvitetoplayTask.onPostDataInvitetoplayTaskListener() {

		@Override
		public void onPrePostDataEditPictureTask() {

		}

		@Override
		public void onPostDataInvitetoplayTaskSuccess(String result) {
			if (isAllow) {
				mCurrentPageNext = 1;
				arrList.clear();
				downloadChat();
			} else {
				onBackPressed();
				finish();
			}
			hideDialogLoading();

		}

		@Override
		public void onPostDataInvitetoplayTaskFailure(String result) {
			hideDialogLoading();
			if (!isConnectingToInternet()) {
				finish();
				startActivityNoInternet();
			}

		}
	};

	/**
	 * On failure it reads msg.code and msg.content from the response. For one specific code it
	 * shows the content with a buy-credits choice, and when offline it closes the screen and opens
	 * the no-internet screen.
	 */
	private PostPaymentTask.onPostPaymentListener mOnPayment = new PostPaymentTask.onPostPaymentListener() {
		@Override
		public void onPostPaymentTaskSuccess(String result) {
			hideDialogLoading();
		}

		@Override
		public void onPrePostPaymentTask() {

		}

		@Override
		public void onPostPaymentTaskFailure(String result) {
			String code = "";
			String content = "";
			try {
				JSONObject mObject = new JSONObject(result);
				JSONObject _msg = mObject.getJSONObject("msg");
				code = _msg.getString("code");
				content = _msg.getString("content");

			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (code.equals("1005")) {
				final MyCustomDialogQuestion dlNoEnoughCredit = new MyCustomDialogQuestion(ChatActivity.this, null, content, "OK", "Buy Credits");
				dlNoEnoughCredit.setEvendialog(new EventDialog() {
					@Override
					public void onSubmit(int time) {
						Intent mIntent = new Intent(ChatActivity.this, FreeCreditActivity.class);
						startActivity(mIntent);
						dlNoEnoughCredit.dismiss();
					}

					@Override
					public void onDismiss(int time) {
					}

					@Override
					public void onCancel() {
						dlNoEnoughCredit.dismiss();
					}
				});
				dlNoEnoughCredit.show();
			}

			hideDialogLoading();
			if (!isConnectingToInternet()) {
				finish();
				startActivityNoInternet();
			}
		}
	};

	/**
	 * Request code 1; onActivityResult passes the picked image on to the crop screen.
	 */
	public void startGallery() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(photoPickerIntent, 1);
	}

	private AlbumStorageDirFactory mAlbumStorageDirFactory = null;
	private String mCurrentPhotoPath;
	private String mPhotoPath;

	/**
	 * Creates the output file first and stores its path, which onSaveInstanceState keeps across
	 * recreation. If the file cannot be made, the camera still opens but the path is null, so
	 * onActivityResult ignores the result. Request code 0.
	 */
	public void startCamera() {
		if (Tools.isTakePictureFromCamera(mContext)) {
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			File f = null;

			try {
				f = setUpPhotoFile();
				mCurrentPhotoPath = f.getAbsolutePath();
				mPhotoPath = mCurrentPhotoPath;
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
			} catch (IOException e) {
				Log.e("openCamera", e.toString());
				mCurrentPhotoPath = null;
			}
			startActivityForResult(takePictureIntent, 0);
		}
	}

	/**
	 * Also overwrites mCurrentPhotoPath, including when called for the cropped image in
	 * onActivityResult.
	 */
	public File setUpPhotoFile() throws IOException {
		File f = Tools.createImageFile(mAlbumStorageDirFactory, mContext);
		mCurrentPhotoPath = f.getAbsolutePath();
		return f;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (GET_PHOTO && resultCode == RESULT_CANCELED && data == null) {
			GET_PHOTO = false;
			return;
		}
		// Gallery pick: open the crop screen
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Uri imageUrl = data.getData();
			Intent intent = new Intent(this, CropImageActivity.class);
			intent.putExtra("uri", imageUrl.toString());
			startActivityForResult(intent, 3);
		}
		// Camera capture: open the crop screen
		if (requestCode == 0 && resultCode == RESULT_OK) {
			if (mCurrentPhotoPath != null) {
				Tools.addPictureToGallery(mCurrentPhotoPath, mContext);
				File f = new File(mCurrentPhotoPath);
				Uri imageUrl = Tools.getImageContentUri(mContext, f);

				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("uri", imageUrl.toString());
				startActivityForResult(intent, 3);
			}
		}

		// Cropped image: save it and upload
		if (requestCode == 3 && resultCode == RESULT_OK) {
			GET_PHOTO = false;
			// The crop screen hands its bitmap over through the static ProfileActivity.BITMAP; the
			// upload listener clears it afterwards.
			if (ProfileActivity.BITMAP != null) {
				hideDialogLoading();
				try {
					File f = setUpPhotoFile();
					String fileUrl = f.getAbsolutePath();
					if (!fileUrl.contains("file://")) {
						fileUrl = "file://" + fileUrl;
					}
					Tools.writeJpeg(ProfileActivity.BITMAP, f);
					uploadFileTask = new UploadImageChatTask(mProfile.getUserId(), this, f);
					uploadFileTask.setOnUploadImageChatTaskListener(uploadFileListener);
					uploadFileTask.execute();
				} catch (Exception e) {
					showNotify("Could not send the photo. Please try again.");
				}
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (!GET_PHOTO && COUNT_ACTIVITY_CHAT > 1) {
			finish();
		}
	}

	@Override
	public void onDestroy() {
		handlerMessage.removeCallbacks(runnalbeMessage);
		super.onDestroy();
		COUNT_ACTIVITY_CHAT--;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onUserOfflineMessage(String user) {
		if (user.equals("" + mFriendId)) {
			mOnline = 0;
			guiOnline();
		}
		super.onUserOfflineMessage(user);
	}

	@Override
	public void onUserOnlineMessage(String user) {
		if (user.equals("" + mFriendId)) {
			mOnline = 1;
			guiOnline();
		}
		super.onUserOnlineMessage(user);
	}

	/**
	 * Fire-and-forget; the task's result is not used here.
	 */
	private void logClickProduct(int productId, int senderId, int myId) {
		new LogClickProductTask(productId, senderId, myId, this).execute();
	}

	private UploadImageChatTask uploadFileTask;
	/**
	 * Payment flag for the next photo send: 0 when free, 1 after the cost question is accepted.
	 */
	private int mSendPhotoCost = 0;

	/**
	 * Creates the upload spinner once and reuses it; it is shown only if it is not already
	 * showing, so repeated calls leave a single dialog.
	 */
	private void showDialogLoadingPhoto() {
		if (dialogUploadPhoto == null) {
			dialogUploadPhoto = new ProgressDialog(this);
			dialogUploadPhoto.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialogUploadPhoto.setMessage("Uploading. Please wait...");
			dialogUploadPhoto.setIndeterminate(true);
			dialogUploadPhoto.setCanceledOnTouchOutside(false);
		}

		if (dialogUploadPhoto != null && !dialogUploadPhoto.isShowing()) {
			dialogUploadPhoto.show();
		}
	}

	private void hideDialogLoadingPhoto() {
		if (dialogUploadPhoto != null && dialogUploadPhoto.isShowing()) {
			dialogUploadPhoto.dismiss();
		}
	}

	/**
	 * Base address for chat photos; picture taps join it with the relative path held in the view
	 * tag.
	 */
	public static final String rootImageSendLink = "https://api.chatservice.example/MediaUpload/ChatPhoto/";
	public static final String rootImageLink = "https://api.chatservice.example/MediaUpload/ChatAd/";
}
