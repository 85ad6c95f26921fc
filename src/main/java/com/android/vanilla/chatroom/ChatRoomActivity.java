/*
 * Shows one chat room: it loads the room header and message history page by page over HTTP, sends
 * text or product messages through the shared SignalR connection, and takes incoming messages
 * through onNewMessageChatRoom. History pages fill arrList, which backs the list adapter, and
 * pulling down fetches the next older page and puts it in front. A send disables the send button
 * and starts a 30-second watchdog. Sending is enabled again when the message comes back into this
 * room, when the connection closes or errors, or when the watchdog fires. The room creator can
 * edit the description, delete messages by long press and delete the room, while other users can
 * expand the description and report the room. The activity also hosts the friend invite and add
 * dialogs and a category and product picker that sends a product as a message.
 */
package com.android.vanilla.chatroom;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vanilla.ReportPhotoActivity;
import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.advancechat.ChatRecyclerAdapter;
import com.android.vanilla.advancechat.ItemChatRecyclerObject;
import com.android.vanilla.advancechat.ItemProductChatRecyclerObject;
import com.android.vanilla.advancechat.ProductChatRecyclerAdapter;
import com.android.vanilla.customlayout.AddFriendDialog;
import com.android.vanilla.customlayout.EventDialog;
import com.android.vanilla.customlayout.InviteFriendDialog;
import com.android.vanilla.customlayout.MyCustomDialogNotify;
import com.android.vanilla.customlayout.MyCustomDialogQuestion;
import com.android.vanilla.customlayout.MyCustomDialogQuestion2;
import com.android.vanilla.customlayout.MyDeleteMessagePopup;
import com.android.vanilla.httpservice.get.GetCategoryAdvanceChatTask;
import com.android.vanilla.httpservice.get.GetChatRoomTask;
import com.android.vanilla.httpservice.get.GetListFriendsAddTask;
import com.android.vanilla.httpservice.get.GetListFriendsInviteTask;
import com.android.vanilla.httpservice.get.LogClickProductTask;
import com.android.vanilla.httpservice.post.LoadDataOtherProfileTask;
import com.android.vanilla.httpservice.post.PostDeleteChatRoomTask;
import com.android.vanilla.httpservice.post.PostDeleteMessageTask;
import com.android.vanilla.httpservice.post.PostInviteFriendTask;
import com.android.vanilla.model.ManagerSignalR;
import com.android.vanilla.model.ObjectFriendInvite;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vanilla.umbrella.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import microsoft.aspnet.signalr.client.ConnectionState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for one room, identified by the "RoomId" extra. It is also the pull-to-refresh listener
 * for the history list and is passed to ListItemChatRoomAdapter as both click and long-click
 * listener, so taps on views inside message rows come back to onClick and onLongClick.
 */
public class ChatRoomActivity extends BasicActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
        View.OnLongClickListener {

    private PullToRefreshListView mListView;
    private ListItemChatRoomAdapter mAdapter;
    /**
     * Holds only the latest page of invitable friends; it is cleared on each successful load
     * before the page is handed to the dialog.
     */
    private ArrayList<ObjectFriendInvite> listFriendsInvite = new ArrayList<ObjectFriendInvite>();
    /**
     * Holds only the latest page of friends for the add dialog, cleared the same way as the invite
     * list.
     */
    private ArrayList<ObjectFriendInvite> listFriendsAdd = new ArrayList<ObjectFriendInvite>();
    private AddFriendDialog addFriendDialog;
    private InviteFriendDialog inviteFriendDialog;
    /**
     * Static, so it is shared by all instances of this activity and goes up by one on every
     * onCreate that gets past the profile check.
     */
    private static int COUNT_ACTIVITY_OPEN_CHAT;
    /**
     * Preference key; once it is stored as true, the long-press delete hint for room creators is
     * no longer shown.
     */
    private String KEY_PREF_SHOW_NOTIFY = "chatroom_show_notify_delete";
    /**
     * Index into arrList of the message picked for deletion, or -1 before any pick;
     * deleteMessageDialog checks it against arrList's bounds before use.
     */
    private int positionMessage = -1;

    private LinearLayout mLayoutButtonRight;
    private RelativeLayout mLayoutArrowRight;
    private TextView mTextViewCreatorName;
    private TextView mTextViewReport;
    private EditText mTextBox;
    private TextView mTextViewCateName;
    private TextView mTextViewTitle;
    private TextView mTextViewDescription;
    /**
     * Stays -1 when the intent has no "RoomId"; getDataChatRoom and deleteRoom then do nothing.
     */
    private int roomId = -1;
    private String mCateName;
    private String mTitle;
    private int mCateId;
    private int mStar = 0;
    private String mDescription;
    private String mImageUrl;
    private String descriptionAddEnd;
    private static final int PAGE_SIZE = 20;
    /**
     * Next history page to request. It starts at 1 and goes up only when a page returns rows, so
     * each pull-down fetches the page after the last non-empty one.
     */
    private int pageIndex = 1;
    /**
     * Lines of description shown while it is collapsed, used both for setMaxLines and for
     * truncation in addTextEndLine.
     */
    private int descriptionMaxLine = 3;
    /**
     * Creator of the room, -1 until the first room response; every creator-only action compares
     * the user's id against it.
     */
    private int creatorId = -1;
    private InputMethodManager imm;
    private ImageView mImageViewShowCategory;
    private RecyclerView recyclerView;
    private RecyclerView recyclerViewProduct;
    private LinearLayout mLinearLayoutTextBox;
    private RecyclerView.LayoutManager layoutManager;
    private ChatRecyclerAdapter adapter;
    private List<ItemChatRecyclerObject> listData = new ArrayList<ItemChatRecyclerObject>();
    private ProductChatRecyclerAdapter adapterProduct;
    private List<ItemProductChatRecyclerObject> listDataProduct = new ArrayList<ItemProductChatRecyclerObject>();
    /**
     * Gate for product sends: it is false while a product message is in flight, so taps on the
     * product grid are ignored until the send ends.
     */
    private boolean mSendPhoto = true;
    public static final String rootImageLink = "https://api.chatservice.example/MediaUpload/ChatAd/";
    public static final String rootImageSendLink = "https://api.chatservice.example/MediaUpload/ChatPhoto/";
    private TextView mTextViewLoadingProduct;
    /**
     * Tracks whether a non-creator has expanded the description; the description click toggles it.
     */
    private boolean desReadFull = false;
    /**
     * Tracks whether the side button panel is slid open; it starts false because hiddenButtonRight
     * slides the panel shut after the first layout.
     */
    private boolean mShowButtonRight = false;
    /**
     * List position to scroll to after a load, at most PAGE_SIZE after a history page and the
     * message count after a live message.
     */
    private int indexItem;
    private ImageView mSend;
    private ImageView mButtonRight;
    /**
     * Backing list of the message adapter. It is mutated in place and followed by
     * notifyDataSetChanged, because the adapter holds this same reference.
     */
    private ArrayList<ObjectItemChatRoom> arrList = new ArrayList<ObjectItemChatRoom>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        // Without the extra, roomId stays -1 and no history is requested.
        if (b != null && b.containsKey("RoomId")) {
            roomId = b.getInt("RoomId");
        }
        // initLayout sets no content view when there is no profile, so the activity closes right
        // after it in that case.
        initLayout();
        if (mProfile == null) {
            finish();
            return;
        }
        // Runs after initLayout because it measures views found there.
        hiddenButtonRight();
        initLayoutMenu();
        COUNT_ACTIVITY_OPEN_CHAT++;
        // The first page lands near its last row: PAGE_SIZE caps the scroll target until the
        // response shows a shorter page.
        indexItem = PAGE_SIZE;
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        getDataChatRoom();
    }

    /**
     * Builds a fresh listener for each GetChatRoomTask. Every response goes through it, whether it
     * is the first page or an older page fetched by pull-down.
     */
    private GetChatRoomTask.OnGetChatRoomListener mListener(){
        return new GetChatRoomTask.OnGetChatRoomListener() {

            @Override
            public void onPreGetChatRoom() {
                showDialogLoading();
            }

            @Override
            public void onGetChatRoomSuccessfully(String output) {
                hideDialogLoading();
                // Stops the pull-to-refresh spinner when the load was started by a pull-down.
                if (mListView.isRefreshing()) {
                    mListView.onRefreshComplete();
                }

                try {
                    JSONObject jsonObject = new JSONObject(output);
                    JSONObject jsonRoom = jsonObject.getJSONObject("room");
                    // Each response carries the room object, so the header, description and
                    // creator controls are refilled on every page. Any missing key throws
                    // JSONException, and the page's messages are then skipped.
                    fillData(jsonRoom.getString("cateName"), jsonRoom.getString("title"), jsonRoom.getString("creatorName"), jsonRoom.getString("description")
                        , jsonRoom.getInt("userId"), jsonRoom.getInt("cateId"), jsonRoom.getInt("star"), jsonRoom.getString("imageUrl"));

                    JSONArray jsonArray = jsonObject.getJSONArray("model");

                    // The first page is appended in server order onto an empty list.
                    if (pageIndex == 1) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ObjectItemChatRoom item = DuyPreferenceManager.getClassFromJson(jsonArray.getJSONObject(i).toString(), ObjectItemChatRoom.class);
                            arrList.add(item);
                        }
                    }
                    else {
                        // older pages go in front of the loaded messages
                        for (int i = jsonArray.length() - 1; i >= 0; i--) {
                            ObjectItemChatRoom item = DuyPreferenceManager.getClassFromJson(jsonArray.getJSONObject(i).toString(), ObjectItemChatRoom.class);
                            arrList.add(0, item);
                        }
                    }

                    // An empty page leaves pageIndex as it is, so the next pull-down asks for the
                    // same page again.
                    if(jsonArray.length() > 0)
                        pageIndex++;

                    // indexItem becomes the smaller of its current value and this page's size. For
                    // example, a page of 12 rows with indexItem at 20 sets it to 12, so the scroll
                    // lands just after the newly prepended rows.
                    if(jsonArray.length() >= 0 && jsonArray.length() < indexItem)
                        indexItem = jsonArray.length();

                    mAdapter.notifyDataSetChanged();
                    // Scrolls the list to indexItem so the view stays near where the user was
                    // before the older rows were inserted.
                    mListView.getRefreshableView().setSelection(indexItem);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetChatRoomFailure(String output) {
                hideDialogLoading();
                if (mListView.isRefreshing()) {
                    mListView.onRefreshComplete();
                }
            }
        };
    }

    /**
     * Page size and page index shared by both the invite and the add-friend dialogs; opening
     * either dialog resets the index to 1.
     */
    private int pageSizeFriend = 30;
    private int pageIndexFriend = 1;

    /**
     * Fetches one page of friends for the add dialog, clears listFriendsAdd, refills it from the
     * "model" array and passes the page to the dialog.
     */
    private void loadListAddFriend(int pageSize, int pageIndex){
        GetListFriendsAddTask task = new GetListFriendsAddTask(mProfile.getUserId(), roomId, pageSize, pageIndex, this);
        task.setGetListFriendsAddListener(new GetListFriendsAddTask.OnGetListFriendsAddListener() {
            @Override
            public void onPreGetListFriendsAdd() {
                showDialogLoading();
            }

            @Override
            public void onGetListFriendsAddSuccessfully(String output) {
                hideDialogLoading();
                try {
                    JSONObject jsonObject = new JSONObject(output);
                    JSONArray jsonArray = jsonObject.getJSONArray("model");

                    // The list holds one page at a time; passing it to the dialog is how earlier
                    // pages are kept.
                    if (listFriendsAdd  != null && listFriendsAdd.size() > 0)
                        listFriendsAdd.clear();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        ObjectFriendInvite item = DuyPreferenceManager.getClassFromJson(jsonArray.get(i).toString(), ObjectFriendInvite.class);
                        listFriendsAdd.add(item);
                    }

                    // The dialog is created on the first tap on the participants button, so it can
                    // still be null here.
                    if (addFriendDialog != null) {
                        addFriendDialog.hideRefreshing();
                        addFriendDialog.addMoreDataListView(listFriendsAdd);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetListFriendsAddFailure(String output) {
                hideDialogLoading();
                // Undoes the increment made by onLoadMore so the same page is requested again next
                // time; page 1 is never taken below 1.
                if (pageIndexFriend > 1) pageIndexFriend--;
            }
        });
        task.execute();
    }

    /**
     * Sends a friend request from the current user to the given id. The body is built here and
     * posted through LoadDataOtherProfileTask, and every outcome only hides the loading dialog.
     */
    private void addFriend(int id){
        JSONObject jsonObject = new JSONObject();

        // If put fails, the request still goes out with whatever fields were set.
        try {
            jsonObject.put("UserId", mProfile.getUserId());
            jsonObject.put("UserFriendId", id);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        LoadDataOtherProfileTask task = new LoadDataOtherProfileTask();
        task.setLoadDataOtherProfileTaskListener(new LoadDataOtherProfileTask.onLoadDataOtherProfileTaskListener() {
            @Override
            public void onPreLoadDataOtherProfileTask() {
                showDialogLoading();
            }

            @Override
            public void onLoadDataOtherProfileTaskSuccess(String output) {
                hideDialogLoading();
            }

            @Override
            public void onLoadDataOtherProfileTaskSuccess(String output, int index) {
                hideDialogLoading();
            }

            @Override
            public void onLoadDataOtherProfileTaskFailure(String output) {
                hideDialogLoading();
            }
        });
        task.setDataAndHost(jsonObject.toString(), "https://api.chatservice.example/api/user/addfriend");
        task.execute();
    }

    /**
     * Same flow as loadListAddFriend, but it uses the invite endpoint, fills listFriendsInvite and
     * feeds inviteFriendDialog.
     */
    private void loadListInviteFriend(int pageSize, int pageIndex){
        GetListFriendsInviteTask task = new GetListFriendsInviteTask(mProfile.getUserId(), roomId, pageSize, pageIndex, this);
        task.setGetListFriendsInviteListener(new GetListFriendsInviteTask.OnGetListFriendsInviteListener() {
            @Override
            public void onPreGetListFriendsInvite() {
                showDialogLoading();
            }

            @Override
            public void onGetListFriendsInviteSuccessfully(String output) {
                hideDialogLoading();
                try {
                    JSONObject jsonObject = new JSONObject(output);
                    JSONArray jsonArray = jsonObject.getJSONArray("model");

                    if (listFriendsInvite  != null && listFriendsInvite.size() > 0)
                        listFriendsInvite.clear();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        ObjectFriendInvite item = DuyPreferenceManager.getClassFromJson(jsonArray.get(i).toString(), ObjectFriendInvite.class);
                        listFriendsInvite.add(item);
                    }

                    if (inviteFriendDialog != null) {
                        inviteFriendDialog.hideRefreshing();
                        inviteFriendDialog.addMoreDataListView(listFriendsInvite);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetListFriendsInviteFailure(String output) {
                hideDialogLoading();
                if (pageIndexFriend > 1) pageIndexFriend--;
            }
        });
        task.execute();
    }

    /**
     * Posts an invitation for the friend to this room. On success the dialog updates its invite
     * button; a failure only hides the loading dialog.
     */
    private void inviteFriend(int id){
        PostInviteFriendTask task = new PostInviteFriendTask(mProfile.getUserId(), id, roomId);
        task.setOnPostInviteFriendTaskListener(new PostInviteFriendTask.onPostInviteFriendTaskListener() {
            @Override
            public void onPrePostInviteFriendTask() {
                showDialogLoading();
            }

            @Override
            public void onPostInviteFriendTaskSuccess(String output) {
                hideDialogLoading();
                if (inviteFriendDialog != null) {
                    inviteFriendDialog.changeButtonInvite();
                }
            }

            @Override
            public void onPostInviteFriendTaskFailure(String output) {
                hideDialogLoading();
            }
        });
        task.execute();
    }

    /**
     * Stores the room fields for later use, such as the edit screen and deleteRoom, and then sets
     * the header. The creator and viewer look differ in the description suffix, the right-hand
     * button icon and label, and the creator-name line.
     */
    private void fillData(String nameCate, String title, String nameCreator, String description
            , int creatorID, int cateId, int star, String imageUrl) {
        mCateName = nameCate;
        mCateId = cateId;
        mStar = star;
        mImageUrl = imageUrl;
        mTitle = title;
        mDescription = description;
        creatorId = creatorID;
        mTextViewCateName.setText(mCateName);
        mTextViewTitle.setText(title);
        // An empty or null description hides the view but keeps its space, because the visibility
        // is INVISIBLE rather than GONE.
        if (mDescription != null && !mDescription.isEmpty()) {
            mTextViewDescription.setVisibility(View.VISIBLE);
            // The creator always gets the red " EDIT" suffix, because isEdit true makes
            // addTextEndLine build markup even when the text fits.
            if (creatorId != -1 && mProfile != null & creatorId == mProfile.getUserId()) {
                descriptionAddEnd = addTextEndLine(mDescription, "...", " EDIT", mTextViewDescription
                        , descriptionMaxLine, true);
                if (descriptionAddEnd != null)
                    mTextViewDescription.setText(Html.fromHtml(descriptionAddEnd));
            }
            else {
                // Viewers get " Read more..." only when the text is longer than descriptionMaxLine
                // lines. Otherwise addTextEndLine returns null and the plain text is shown.
                descriptionAddEnd = addTextEndLine(mDescription, "...", " Read more...", mTextViewDescription
                        , descriptionMaxLine, false);
                if (descriptionAddEnd != null)
                    mTextViewDescription.setText(Html.fromHtml(descriptionAddEnd));
                else {
                    mTextViewDescription.setText(mDescription);
                }
            }
        }
        else {
            mTextViewDescription.setVisibility(View.INVISIBLE);
        }

        // Creator view: the button becomes a delete button, and the one-time long-press hint may
        // appear. Because fillData runs for every page, the hint can come up again until it is
        // turned off.
        if (mProfile.getUserId() == creatorId) {
            mButtonRight.setImageResource(R.drawable.icon_recycle);
            mTextViewReport.setText("DELETE CHAT");
            mTextViewCreatorName.setVisibility(View.INVISIBLE);
            showNotification();
        }
        else {
            mButtonRight.setImageResource(R.drawable.icon_report);
            mTextViewReport.setText("REPORT CHAT");
            // The creator name is HTML-escaped before it is put inside the markup, so characters
            // such as < in a name show as text.
            mTextViewCreatorName.setText(Html.fromHtml("Created by <font color=\"red\"><strong>" + TextUtils.htmlEncode(nameCreator) + "</strong></font>"));
        }

        // The button stays hidden from layout until room data arrives, because its action depends
        // on creatorId.
        mButtonRight.setVisibility(View.VISIBLE);
    }

    private GetChatRoomTask mTask;
    /**
     * Cancels any running history request before starting a new one, so only the latest task's
     * listener handles a response. It asks for page pageIndex with PAGE_SIZE rows and does nothing
     * without a profile or room id.
     */
    private void getDataChatRoom() {
        if (mProfile != null && roomId != -1) {
            if (mTask == null)
                mTask = new GetChatRoomTask();
            else {
                mTask.cancel(true);
                mTask = new GetChatRoomTask();
            }
            mTask.setDataInput(mProfile.getUserId(), roomId, pageIndex, PAGE_SIZE, this);
            mTask.setGetChatRoomListener(mListener());
            mTask.execute();
        }
    }

    /**
     * Deletes one message on the server, then removes the matching row from arrList by chatId; if
     * no row matches, the list is left as it is.
     */
    private void deleteMessage(final int chatId, int userId){
        PostDeleteMessageTask task = new PostDeleteMessageTask(chatId, userId);
        task.setOnPostDeleteMessageTaskListener(new PostDeleteMessageTask.onPostDeleteMessageTaskListener() {
            @Override
            public void onPrePostDeleteMessageTask() {
                showDialogLoading();
            }

            @Override
            public void onPostDeleteMessageTaskSuccess(String output) {
                hideDialogLoading();
                // The row is found by chat id, because the list may have shifted since the delete
                // popup was opened.
                for (int i = 0; i < arrList.size(); i++) {
                    if (arrList.get(i).getChatId() == chatId) {
                        arrList.remove(i);
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPostDeleteMessageTaskFailure(String output) {
                hideDialogLoading();
            }
        });
        task.execute();
    }

    /**
     * Shows the long-press delete hint unless the preference flag is already true. onSubmit closes
     * the dialog and stores the flag, while onCancel only closes it, so the hint can appear again.
     */
    private void showNotification() {
        if (preference == null || !(preference.getBooleanPref(KEY_PREF_SHOW_NOTIFY))) {
            final MyCustomDialogQuestion2 question = new MyCustomDialogQuestion2(this
                    , null
                    , "Tap and hold on any message to delete it. This can only be done for a chat that you created."
                    , "OK", "Don't show again");
            question.setEvendialog(new EventDialog() {

                @Override
                public void onSubmit(int idItem) {
                    question.dismiss();
                    if (preference != null) {
                        preference.setBooleanPref(KEY_PREF_SHOW_NOTIFY, true);
                    }
                }

                @Override
                public void onDismiss(int idItem) {

                }

                @Override
                public void onCancel() {
                    question.dismiss();
                }
            });

            question.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard when the activity leaves the foreground.
        imm.hideSoftInputFromWindow(mTextBox.getWindowToken(), 0);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Removes the pending watchdog so it cannot touch views or show a notice after the
        // activity is gone.
        handlerMessage.removeCallbacks(runnalbeMessage);
        super.onDestroy();
    }

    /**
     * One popup is shared by every message row; a long press only moves its anchor and sets
     * positionMessage.
     */
    private MyDeleteMessagePopup popupDelete;
    /**
     * Finds the views, wires the listeners and builds both adapters. It must run before any load,
     * because the network callbacks write straight into these views and lists.
     */
    private void initLayout() {
        if (mProfile == null) {
            return;
        }
        setContentView(R.layout.activity_chat_room);

        mLayoutButtonRight = (LinearLayout) findViewById(R.id.ll_right_chat_room_activity);
        mLayoutArrowRight = (RelativeLayout) findViewById(R.id.rl_arrow_right_chat_room_activity);
        mTextViewCateName= (TextView) findViewById(R.id.tv_category_chat_room_activity);
        mTextViewTitle = (TextView) findViewById(R.id.tv_title_chat_room_activity);
        mTextViewCreatorName = (TextView) findViewById(R.id.tv_creator_chat_room_activity);
        // Creator name, description and the header buttons all send their clicks to this
        // activity's onClick, which switches on the view id.
        mTextViewCreatorName.setOnClickListener(this);
        mTextViewDescription = (TextView) findViewById(R.id.tv_description_chat_room_activity);
        // Caps the description at the collapsed height; the description click in onClick raises
        // and restores this cap.
        mTextViewDescription.setMaxLines(descriptionMaxLine);

        mTextViewDescription.setOnClickListener(this);
        mTextViewReport = (TextView) findViewById(R.id.tv_report_chat_room_activity);

        ImageView mButtonBack = (ImageView) findViewById(R.id.img_back_chat_room_activity);
        mButtonBack.setOnClickListener(this);

        ImageView mButtonShowCategory = (ImageView) findViewById(R.id.img_show_category_chat_room_activity);
        mButtonShowCategory.setOnClickListener(this);

        ImageView mButtonRightMove = (ImageView) findViewById(R.id.img_show_right_chat_room_activity);
        mButtonRightMove.setOnClickListener(this);

        ImageView mButtonInvite = (ImageView) findViewById(R.id.img_invite_chat_room_activity);
        mButtonInvite.setOnClickListener(this);

        ImageView mButtonParticipants = (ImageView) findViewById(R.id.img_participants_chat_room_activity);
        mButtonParticipants.setOnClickListener(this);

        mButtonRight = (ImageView) findViewById(R.id.img_report_chat_room_activity);
        mButtonRight.setOnClickListener(this);

        mSend = (ImageView) findViewById(R.id.img_send_message_chat_room_activity);
        mSend.setOnClickListener(this);

        LinearLayout mLayoutPopup = (LinearLayout) findViewById(R.id.layout_chat_user_name);
        mLayoutPopup.setOnClickListener(this);

        mTextBox = (EditText) findViewById(R.id.edt_textbox_chat_room_activity);
        // Returning false from onCreateActionMode stops the text-selection menu, and together with
        // the two calls below this blocks copy and paste in the message box.
        mTextBox.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        mTextBox.setLongClickable(false);
        mTextBox.setTextIsSelectable(false);
        mTextBox.requestFocus();
        // Tapping the message box forces the keyboard up and closes the category and product panel
        // when it is showing, so the two never sit open together.
        mTextBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.showSoftInput(mTextBox, InputMethodManager.SHOW_FORCED);
                if (recyclerView.isShown()) {
                    recyclerView.setVisibility(View.GONE);
                    mImageViewShowCategory.setImageResource(R.drawable.icon_show_category);
                    mTextViewLoadingProduct.setVisibility(View.GONE);
                    recyclerViewProduct.setVisibility(View.GONE);
                }
            }
        });
        mListView = (PullToRefreshListView) findViewById(R.id.lv_parent_content_tool);
        // Only pull-from-start is enabled, and that gesture loads older history.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(this);
        // Tapping a message hides both the keyboard and the category panel.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                imm.hideSoftInputFromWindow(mTextBox.getWindowToken(), 0);
                if (recyclerView.isShown()) {
                    recyclerView.setVisibility(View.GONE);
                    mImageViewShowCategory.setImageResource(R.drawable.icon_show_category);
                    mTextViewLoadingProduct.setVisibility(View.GONE);
                    recyclerViewProduct.setVisibility(View.GONE);
                }
            }
        });
        // Only the room creator gets the delete popup; for others the long press is consumed and
        // nothing happens.
        mListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (mProfile!= null && mProfile.getUserId() == creatorId) {
                    // the list has a header row, so shift by one
                    positionMessage = position - 1;
                    // A message row shows one of two layouts, so the popup is anchored to
                    // whichever one is visible.
                    View viewLong = view.findViewById(R.id.rl_left_layout_chat_item_1);
                    if (!viewLong.isShown()) {
                        viewLong = view.findViewById(R.id.rl_left_layout_chat_item_2);
                    }
                    popupDelete.doShowPopup(viewLong);
                }
                return true;
            }
        });

        // The adapter keeps the arrList reference. Replacing arrList would detach it, and
        // onNewMessageChatRoom calls setList when it has to create a new list.
        mAdapter = new ListItemChatRoomAdapter(this, arrList, this, this);
        mListView.setAdapter(mAdapter);

        mImageViewShowCategory = (ImageView) findViewById(R.id.img_show_category_chat_room_activity);
        mImageViewShowCategory.setOnClickListener(this);
        mLinearLayoutTextBox = (LinearLayout) findViewById(R.id.ll_text_box_chat_activity);
        mTextViewLoadingProduct = (TextView) findViewById(R.id.tv_loading_chat_activity);

        // A fixed list of ten category icons with the first one selected. Arrays.asList gives a
        // fixed-size list, so items cannot be added to or removed from it later.
        listData = Arrays.asList(
                new ItemChatRecyclerObject(0, R.drawable.icon_advance_chat_0, true),
                new ItemChatRecyclerObject(1, R.drawable.icon_advance_chat_10, false),
                new ItemChatRecyclerObject(2, R.drawable.icon_advance_chat_2, false),
                new ItemChatRecyclerObject(3, R.drawable.icon_advance_chat_3, false),
                new ItemChatRecyclerObject(4, R.drawable.icon_advance_chat_11, false),
                new ItemChatRecyclerObject(5, R.drawable.icon_advance_chat_5, false),
                new ItemChatRecyclerObject(6, R.drawable.icon_advance_chat_6, false),
                new ItemChatRecyclerObject(7, R.drawable.icon_advance_chat_7, false),
                new ItemChatRecyclerObject(8, R.drawable.icon_advance_chat_4, false),
                new ItemChatRecyclerObject(9, R.drawable.icon_advance_chat_9, false)
        );
        recyclerView = (RecyclerView) findViewById(R.id.recycler_chat_activity);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChatRecyclerAdapter(listData);
        // The tapped index is passed to loadCategory as the category id, so item order here must
        // match the server's category ids.
        adapter.setListener(new ChatRecyclerAdapter.CustomRecyclerAdapterEvent() {
            @Override
            public void onItemClink(int position) {
                recyclerViewProduct.setVisibility(View.GONE);
                mTextViewLoadingProduct.setVisibility(View.VISIBLE);
                loadCategory(position);
            }
        });
        recyclerView.setAdapter(adapter);

        recyclerViewProduct = (RecyclerView) findViewById(R.id.recycler_product_chat_activity);
        recyclerViewProduct.setHasFixedSize(true);
        // Products show in a five-column grid.
        recyclerViewProduct.setLayoutManager(new GridLayoutManager(this, 5));
        adapterProduct = new ProductChatRecyclerAdapter(listDataProduct, this);
        adapterProduct.setListener(new ProductChatRecyclerAdapter.ProductChatRecyclerAdapterEvent() {
            @Override
            public void onItemClick(ItemProductChatRecyclerObject object) {
                // Allows one product send at a time. The flag is set back to true when a message
                // for this room arrives or the send fails.
                if (mSendPhoto) {
                    mSendPhoto = false;
                    JSONObject jsonObject = new JSONObject();

                    try {
                        jsonObject.put("id", object.getId());
                        jsonObject.put("link", object.getLink());
                        jsonObject.put("imageThumbnailUrl", object.getImgIcon());
                        jsonObject.put("imageUrl", object.getImgFull());
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The product's JSON is stored as the pending message text; photoStatus 1
                    // below stops sendMessage from replacing it with the text box contents.
                    mTextMessageCurrent = jsonObject.toString();
                    sendMessage(0, 1);
                }
            }
        });
        recyclerViewProduct.setAdapter(adapterProduct);

        // The popup sends its delete option to onClick through this activity; its dismiss callback
        // does nothing.
        popupDelete = new MyDeleteMessagePopup(this, this
                , new MyDeleteMessagePopup.OnMyDeleteMessagePopup() {

            @Override
            public void OnDismissPopup(View v, int positionViewPopup) {

            }
        });
    }

    // Builds HTML that fits the content into lineMax lines, ending it with stringCopy and a red stringChange.
    private String addTextEndLine(String content, String stringCopy, String stringChange, TextView textView, int lineMax, boolean isEdit) {
        if (content != null && stringCopy != null && stringChange != null && textView != null && lineMax > 0) {
            String result = null;
            // The full text is set first so getLayout and getLineCount measure it at the view's
            // current width.
            textView.setText(content);
            String portion;
            Layout layout = textView.getLayout();

            // For text that is too long, the first lineMax-1 lines are copied unchanged and the
            // last allowed line is trimmed below.
            if (textView.getLineCount() > lineMax) {
                portion = "";
                for (int index = 0; index < lineMax - 1; index++) {
                    String temp = content.substring(layout.getLineStart(index), layout.getLineEnd(index));
                    // A line that ends in a hard newline gets a <br /> so the break survives in
                    // the HTML; wrapped lines are joined as they are.
                    if (temp.substring(temp.length() - 1).equals("\n")) {
                        portion += TextUtils.htmlEncode(temp) + "<br />";
                    }
                    else {
                        portion += TextUtils.htmlEncode(temp);
                    }
                }
            } else {
                // For text that fits, every line except the last is copied, and the last one is
                // trimmed only in edit mode.
                portion = "";
                for (int index = 0; index < textView.getLineCount() - 1; index++) {
                    String temp = content.substring(layout.getLineStart(index), layout.getLineEnd(index));
                    if (temp.substring(temp.length() - 1).equals("\n")) {
                        portion += TextUtils.htmlEncode(temp) + "<br />";
                    }
                    else {
                        portion += TextUtils.htmlEncode(temp);
                    }
                }
            }

            // The last visible line is cut back one word at a time until that line plus the suffix
            // fits on one line. For example, "the quick brown fox" with "... Read more..." that
            // wraps becomes "the quick brown", then "the quick", and so on. The loop runs at most
            // once per word, so a single long word is kept even if it still wraps.
            if (textView.getLineCount() > lineMax) {
                String temp = content.substring(layout.getLineStart(lineMax - 1), layout.getLineEnd(lineMax - 1));
                String[] strings = temp.split(" ");
                for (int i = 0; i < strings.length; i++) {
                    textView.setText(temp + stringCopy + stringChange);
                    if (textView.getLineCount() > 1) {
                        if (temp.lastIndexOf(" ") != -1) {
                            temp = temp.substring(0, temp.lastIndexOf(" "));
                        }
                    } else {
                        break;
                    }
                }

                // The kept lines, the trimmed line, the plain stringCopy and the red stringChange
                // are combined into one HTML string for Html.fromHtml.
                result = portion + TextUtils.htmlEncode(temp) + stringCopy + "<font color=\"red\">" + stringChange + "</font>";
            } else {
                if (isEdit) {
                    String temp = content.substring(layout.getLineStart(textView.getLineCount() - 1), layout.getLineEnd(textView.getLineCount() - 1));
                    String[] strings = temp.split(" ");

                    for (int i = 0; i < strings.length; i++) {
                        textView.setText(temp + stringCopy + stringChange);
                        if (textView.getLineCount() > 1) {
                            if (temp.lastIndexOf(" ") != -1) {
                                temp = temp.substring(0, temp.lastIndexOf(" "));
                            }
                        } else {
                            break;
                        }
                    }

                    result = portion + TextUtils.htmlEncode(temp) + stringCopy + "<font color=\"red\">" + stringChange + "</font>";
                }
            }

            return result;
        }
        return null;
    }

    private GetCategoryAdvanceChatTask categoryAdvanceChatTask;
    /**
     * Shows a loading message, cancels any earlier category request and empties the product list
     * before fetching. It requests page 1 with a page size of 1000, so one call is meant to bring
     * back the whole category.
     */
    private void loadCategory(int cateId) {
        mTextViewLoadingProduct.setText("Loading...");
        if (categoryAdvanceChatTask != null && !categoryAdvanceChatTask.isCancelled())
            categoryAdvanceChatTask.cancel(true);
        listDataProduct.clear();

        categoryAdvanceChatTask = new GetCategoryAdvanceChatTask(cateId, 1, 1000, this);
        categoryAdvanceChatTask.setGetCategoryAdvanceChatListener(advanceChatListener);
        categoryAdvanceChatTask.execute();
    }

    /**
     * A single listener shared by every category task. It appends to listDataProduct, which
     * loadCategory has just cleared.
     */
    private GetCategoryAdvanceChatTask.OnGetCategoryAdvanceChatListener advanceChatListener = new GetCategoryAdvanceChatTask.OnGetCategoryAdvanceChatListener() {

        @Override
        public void onPreGetCategoryAdvanceChat() {
            System.out.println("start");
        }

        @Override
        public void onGetCategoryAdvanceChatSuccessfully(String output) {
            System.out.println(output);
            try {
                JSONObject obj = new JSONObject(output);
                // Products are read from the first inner array of "model"; any missing field ends
                // the parse and shows the error text.
                JSONArray model = obj.getJSONArray("model").getJSONArray(0);
                for (int i = 0; i < model.length(); i++) {
                    JSONObject jsonObj = model.getJSONObject(i);
                    ItemProductChatRecyclerObject item = new ItemProductChatRecyclerObject();
                    item.setId(jsonObj.getInt("id"));
                    item.setImgFull(jsonObj.getString("imageUrl"));
                    item.setImgIcon(jsonObj.getString("imageThumbnailUrl"));
                    item.setLink(jsonObj.getString("link"));
                    item.setStatus(jsonObj.getInt("status"));
                    listDataProduct.add(item);
                }
                // The grid is shown only after parsing succeeds; on failure it stays hidden and
                // the loading view shows the error.
                recyclerViewProduct.setVisibility(View.VISIBLE);
                mTextViewLoadingProduct.setVisibility(View.GONE);
                adapterProduct.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                mTextViewLoadingProduct.setText("Error occurred, please try again!");
            }
        }

        @Override
        public void onGetCategoryAdvanceChatFailure(String output) {
            System.out.println(output);
            mTextViewLoadingProduct.setText("Error occurred, please try again!");
        }
    };

    /**
     * The pending message is kept in fields so the reconnect callbacks can send it later with the
     * same payment and photo flags.
     */
    private String mTextMessageCurrent;
    private int mPaymentStatus;
    private int mPhotoStatus;

    /**
     * Registered only while a send waits on a connection that is not ready; the connect and
     * reconnect callbacks unregister it once they have run.
     */
    ManagerSignalR.SignalRConnectionListener signalRConnectionListener = new ManagerSignalR.SignalRConnectionListener() {

        @Override
        public void OnReconnecting() {
        }

        @Override
        public void OnReconnected() {
            // After a reconnect the pending message is sent right away.
            hideDialogLoading();
            mSignalR.removeSignalRConnectionListener();
            mSignalR.SendMessageToRoom1(mProfile.getUserId(), roomId, mTextMessageCurrent, mPaymentStatus, mPhotoStatus, null);
        }

        @Override
        public void OnConnected() {
            // After a fresh connect the send is left to this activity's onConnected, which checks
            // this flag.
            send = true;
            hideDialogLoading();
            mSignalR.removeSignalRConnectionListener();
        }

        @Override
        public void OnClosed() {
            // Closed and error events are posted through handlerMessage so the UI is reset on the
            // handler's thread.
            handlerMessage.sendEmptyMessage(0);
        }

        @Override
        public void OnError() {
            handlerMessage.sendEmptyMessage(1);
        }
    };

    /**
     * Records the connection state seen by the last send: 0 connected, 1 connecting, 2
     * reconnecting, 3 disconnected, 4 no connection object. The watchdog disconnects only in
     * states 1 and 2.
     */
    private int connectionState = 0;
    /**
     * Set by the OnConnected callback and cleared by onConnected, so a pending message is sent
     * once after a fresh connection.
     */
    private boolean send = false;
    /**
     * paymentStatus and photoStatus are stored with the message. photoStatus 0 takes the text box
     * contents, and any other value sends the mTextMessageCurrent already set by the product grid.
     * With no connected link it shows the loading dialog and waits for the listener to deliver the
     * message.
     */
    private void sendMessage(int paymentStatus, int photoStatus) {
        if (isConnectingToInternet()) {
            if (mSignalR != null && mProfile != null) {
                // Each send restarts a single 30-second watchdog. It is cancelled when a chat
                // message for this room arrives, and when the connection closes or errors.
                handlerMessage.removeCallbacks(runnalbeMessage);
                // A new send replaces any watchdog still pending from an earlier send, so only one
                // timer is ever queued.
                handlerMessage.postDelayed(runnalbeMessage, 30000);
                if (photoStatus == 0)
                    mTextMessageCurrent = mTextBox.getText().toString();
                mPaymentStatus = paymentStatus;
                mPhotoStatus = photoStatus;
                if (ManagerSignalR.mConnection != null) {
                    // Sends at once when connected. In the connecting and reconnecting states it
                    // only waits, while the disconnected and no-connection cases also start a
                    // reconnect.
                    if (ManagerSignalR.mConnection.getState() == ConnectionState.Connected) {
                        connectionState = 0;
                        mSignalR.SendMessageToRoom1(mProfile.getUserId(), roomId, mTextMessageCurrent, mPaymentStatus, mPhotoStatus, null);
                    } else if (ManagerSignalR.mConnection.getState() == ConnectionState.Connecting) {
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
                        mSignalR.reconnect();
                    }
                }
                else {
                    connectionState = 4;
                    showDialogLoading();
                    mSignalR.setSignalRConnectionListener(signalRConnectionListener);
                    mSignalR.reconnect();
                }
            }
        }
        else {
            // Offline sends fail at once: the send button and product gate are reset and no
            // watchdog is started.
            setButtonSendMessage(true);
            mSendPhoto = true;
            showNotify("No internet connection ...");
        }
    }

    /**
     * Called when the connection comes up. It sends the pending message only when the OnConnected
     * callback has set the send flag first.
     */
    @Override
    public void onConnected() {
        Log.i("ManagerSignalR", "onConnected()");
        if (send) {
            send = false;
            mSignalR.SendMessageToRoom1(mProfile.getUserId(), roomId, mTextMessageCurrent, mPaymentStatus, mPhotoStatus, null);
        }
    }

    /**
     * Enables the send button and shows its normal icon when true; when false it disables the
     * button and swaps in the inactive icon.
     */
    private void setButtonSendMessage(boolean visible) {
        if (visible) {
            mSend.setEnabled(true);
            mSend.setImageResource(R.drawable.icon_send_message);
        }
        else {
            mSend.setEnabled(false);
            mSend.setImageResource(R.drawable.icon_send_message1);
        }
    }

    /**
     * After the first layout pass it slides the side panel right by its width minus the arrow's
     * width, so only the arrow stays in view. The listener removes itself so this happens once;
     * the catch branch uses the older-named removal method.
     */
    private void hiddenButtonRight() {
        ViewTreeObserver vto = mLayoutButtonRight.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                float width = mLayoutButtonRight.getWidth()
                        - mLayoutArrowRight.getWidth();
                mLayoutButtonRight.animate().setDuration(0).translationX(width);
                try {
                    mLayoutButtonRight.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                } catch (Exception e) {
                    mLayoutButtonRight.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    @Override
    public void onResume() {
        // A static flag set by deleteRoom; any instance of this activity that resumes while it is
        // true finishes itself.
        super.onResume();
        if (ThreadActivity.CLEAR_LOAD) {
            finish();
        }
    }

    /**
     * Opens the product link in a browser, logs the click and sets GET_PHOTO. If the tag is null
     * nothing happens, and if reading "link" or "id" or starting the activity throws, the
     * remaining steps are skipped.
     */
    private void gotoProductOnWeb(JSONObject object) {
        if (object != null)
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(object.getString("link"))));
            // The current user's id is passed as both the user and the friend argument.
            logClickProduct(object.getInt("id"), mProfile.getUserId(), mProfile.getUserId());
            GET_PHOTO = true;
        } catch (Exception e) {
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets the scroll cap, then requests pageIndex, which is already one past the last
        // non-empty page, so the pull brings in older messages.
        indexItem = PAGE_SIZE;
        getDataChatRoom();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView){

    }

    private void logClickProduct(int productId, int userId, int friendId) {
        LogClickProductTask task = new LogClickProductTask(productId, userId, friendId, this);
        task.execute();
    }

    /**
     * Handles the connection close (what 0) and error (what 1) events from the SignalR listener by
     * cancelling the watchdog and letting the user try again.
     */
    private Handler handlerMessage = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 || msg.what == 1) {
                handlerMessage.removeCallbacks(runnalbeMessage);
                setButtonSendMessage(true);
                mSendPhoto = true;
                showNotify("Your network connection is temporarily off. Please try to send the message again.");
            }
        }
    };

    /**
     * Fires 30 seconds after a send when no message for this room has arrived. It re-enables
     * sending and tells the user to retry.
     */
    Runnable runnalbeMessage = new Runnable() {
        @Override
        public void run() {
            // A connection still stuck connecting or reconnecting is dropped so a later send
            // starts from the disconnected state.
            if (connectionState == 1 || connectionState == 2) {
                mSignalR.disconnect();
            }
            setButtonSendMessage(true);
            mSendPhoto = true;
            showNotify("Your network connection is temporarily off. Please try to send the message again.");
        }
    };

    /**
     * Messages for this room are appended and scrolled into view. Messages for other rooms become
     * notifications instead.
     */
    @Override
    public void onNewMessageChatRoom(String userIdString, String name, int chatId, String textMessage, String createDate,
                                     int typePayment, int paymentStatus, int roomId, String payload) {
        if (mProfile == null) {
            return;
        }

        if (this.roomId == roomId) {
            // A message for this room stops the send watchdog.
            handlerMessage.removeCallbacks(runnalbeMessage);

            int userId = 0;
            // A non-numeric sender id drops the message, although the watchdog has already been
            // cancelled.
            try {
                userId = Integer.parseInt(userIdString);
            }
            catch(Exception e) {
                return;
            }

            ObjectItemChatRoom item = new ObjectItemChatRoom();
            item.setChatId(chatId);
            item.setMessage(textMessage);
            item.setPayLoad(payload);
            item.setUserId(userId);
            item.setName(name);
            item.setCreateDate(createDate);

            // If the list is ever null, a new one is created and handed to the adapter so both
            // stay on the same list.
            if (arrList == null) {
                arrList = new ArrayList<ObjectItemChatRoom>();
                if (mAdapter != null) {
                    mAdapter.setList(arrList);
                }
            }

            if (arrList != null)
                arrList.add(item);

            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            // Scrolls to the end so the new message is visible.
            indexItem = arrList.size();
            mListView.getRefreshableView().setSelection(indexItem);

            // Only the sender's own echo clears the text box, so text typed in the meantime is not
            // wiped by other users' messages.
            if (mProfile != null && mProfile.getUserId() == userId && mTextBox != null) {
                mTextBox.setText("");
            }
            // Any message in this room, from anyone, re-enables the send button and the product
            // gate.
            setButtonSendMessage(true);
            mSendPhoto = true;
        }
        else {
            mSignalR.MakeNotificationForChatRoom(name, textMessage, roomId, payload);
        }
    }

    /**
     * Deletes the whole room on the server. On success it closes this screen and sets
     * ThreadActivity.CLEAR_LOAD, which makes other instances of this activity close on resume. On
     * failure it shows the server's "msg.content", or a generic error if that cannot be read.
     */
    private void deleteRoom() {
        if (mProfile != null && roomId != -1) {
            PostDeleteChatRoomTask task = new PostDeleteChatRoomTask(mProfile.getUserId(), roomId);
            task.setOnPostDeleteChatRoomTaskListener(new PostDeleteChatRoomTask.onPostDeleteChatRoomTaskListener() {
                @Override
                public void onPrePostDeleteChatRoomTask() {
                    showDialogLoading();
                }

                @Override
                public void onPostDeleteChatRoomTaskSuccess(String output) {
                    hideDialogLoading();
                    finish();
                    ThreadActivity.CLEAR_LOAD = true;
                }

                @Override
                public void onPostDeleteChatRoomTaskFailure(String output) {
                    hideDialogLoading();
                    try {
                        showNotify(new JSONObject(output).getJSONObject("msg").getString("content"));
                    } catch (JSONException e) {
                        showNotify("Error occurred, please try again!");
                    }
                }
            });
            task.execute();
        }
    }

    private MyCustomDialogQuestion deleteMessageDiaglog;
    /**
     * Returns early while a confirmation is already showing, so repeated taps do not stack
     * dialogs.
     */
    private void deleteMessageDialog() {
        if (deleteMessageDiaglog != null && deleteMessageDiaglog.isShowing()) {
            return;
        }
        deleteMessageDiaglog = new MyCustomDialogQuestion(this, null, "Do you really want to Delete this Message?", "No", "Yes");
        deleteMessageDiaglog.setEvendialog(new EventDialog() {

            @Override
            public void onSubmit(int idItem) {
                popupDelete.dismiss();
                deleteMessageDiaglog.dismiss();
                // positionMessage is checked against the current list, because the list may have
                // changed since the long press.
                if (mProfile != null && arrList.size() > 0 && positionMessage >= 0
                        && positionMessage < arrList.size()) {
                    deleteMessage(arrList.get(positionMessage).getChatId(), mProfile.getUserId());
                }
            }

            @Override
            public void onDismiss(int idItem) {

            }

            @Override
            public void onCancel() {
                popupDelete.dismiss();
                deleteMessageDiaglog.dismiss();
            }
        });

        deleteMessageDiaglog.show();
    }

    /**
     * Long press on a message image opens the delete popup for the room creator. The image's tag
     * is a JSONObject whose "positionMessage" value gives the row in arrList.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.img_item_chat_adapter_1:
                try {
                    if (mProfile != null && mProfile.getUserId() == creatorId) {
                        positionMessage = ((JSONObject) v.getTag()).getInt("positionMessage");
                        popupDelete.doShowPopup((View)v.getParent());
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.img_item_chat_adapter_2:
                try {
                    if (mProfile != null && mProfile.getUserId() == creatorId) {
                        positionMessage = ((JSONObject) v.getTag()).getInt("positionMessage");
                        popupDelete.doShowPopup((View)v.getParent());
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        // Returns true so the long press is consumed and not also treated as a click.
        return true;
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, and then this activity switches on the view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_creator_chat_room_activity:
                {
                    if (creatorId != -1) {
                        StartOtherProfile(creatorId);
                    }
                    break;
                }
            case R.id.img_back_chat_room_activity:
                onBackPressed();
                break;
            case R.id.img_icon_inbox_item_chat_item_1:
                // The avatar's tag holds the sender's user id as an Integer.
                StartOtherProfile((Integer) v.getTag());
                break;
            case R.id.img_invite_chat_room_activity:
                // Each dialog is created once and reused. Its listener is set again on every open,
                // and the friend page is reset to 1 before the first load.
                if (inviteFriendDialog == null) {
                    inviteFriendDialog = new InviteFriendDialog(this);
                }
                inviteFriendDialog.setEvendialog(new InviteFriendDialog.EventDialogInviteFriendListener() {
                    @Override
                    public void onLoadMore() {
                        pageIndexFriend++;
                        loadListInviteFriend(pageSizeFriend, pageIndexFriend);
                    }

                    @Override
                    public void onInvite(int friendId) {
                        inviteFriend(friendId);
                    }
                });
                inviteFriendDialog.show();

                pageIndexFriend = 1;
                loadListInviteFriend(pageSizeFriend, pageIndexFriend);
                break;
            case R.id.img_participants_chat_room_activity:
                if (addFriendDialog == null) {
                    addFriendDialog = new AddFriendDialog(this);
                }
                addFriendDialog.setEvendialog(new AddFriendDialog.EventDialogAddFriendListener() {
                    @Override
                    public void onLoadMore() {
                        pageIndexFriend++;
                        loadListAddFriend(pageSizeFriend, pageIndexFriend);
                    }

                    @Override
                    public void onInvite(int friendId) {
                        addFriend(friendId);
                    }

                });
                addFriendDialog.show();

                pageIndexFriend = 1;
                loadListAddFriend(pageSizeFriend, pageIndexFriend);
                break;
            // All four product views carry the product JSON as their tag and open it on the web.
            case R.id.tv_view_large_item_chat_adapter_left:
                gotoProductOnWeb((JSONObject) v.getTag());
                break;
            case R.id.tv_view_large_item_chat_adapter_right:
                gotoProductOnWeb((JSONObject) v.getTag());
                break;
            case R.id.img_item_chat_adapter_1:
                gotoProductOnWeb((JSONObject) v.getTag());
                break;
            case R.id.img_item_chat_adapter_2:
                gotoProductOnWeb((JSONObject) v.getTag());
                break;
            case R.id.img_report_chat_room_activity:
                {
                    // Does nothing until the room has loaded, because creatorId is still -1 before
                    // that.
                    if (mProfile == null || creatorId == -1) {
                        return;
                    }
                    // The creator gets a delete confirmation; everyone else opens the report
                    // screen with the room id and a fixed list of reasons.
                    if (mProfile.getUserId() == creatorId) {
                        final MyCustomDialogQuestion dlDelete = new MyCustomDialogQuestion(v.getContext()
                                , null, "Are you sure you want to delete this chat? This will remove all the data and messages associated with it."
                                , "Cancel", "Delete");
                        dlDelete.setEvendialog(new EventDialog() {

                            @Override
                            public void onSubmit(int idItem) {
                                dlDelete.dismiss();
                                deleteRoom();
                            }

                            @Override
                            public void onDismiss(int idItem) {

                            }

                            @Override
                            public void onCancel() {
                                dlDelete.dismiss();
                            }
                        });

                        dlDelete.show();
                    }
                    else {
                        if (roomId != -1) {
                            String[] intentOfUser = new String[] { "Aggressive", "Illegal"
                                    , "Asking for money (soliciting)", "other" };
                            Intent intentReportChat = new Intent(this, ReportPhotoActivity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putInt("RoomId", roomId);
                            mBundle.putString("Type", "Open chat");
                            mBundle.putStringArray("TextOption", intentOfUser);
                            intentReportChat.putExtras(mBundle);
                            startActivity(intentReportChat);
                        }
                    }
                }
                break;
            case R.id.img_show_right_chat_room_activity:
                {
                    // Toggles the side panel between slid shut, where only the arrow shows, and
                    // fully open, with a 300 ms animation.
                    float width = mLayoutButtonRight.getWidth()
                            - mLayoutArrowRight.getWidth();
                    if (mShowButtonRight) {
                        mShowButtonRight = false;

                        mLayoutButtonRight.animate().setDuration(300)
                                .translationX(width);

                    } else {
                        mShowButtonRight = true;
                        mLayoutButtonRight.animate().setDuration(300).translationX(0);
                    }
                }
                break;
            case R.id.tv_description_chat_room_activity:
                {
                    // A null descriptionAddEnd means the text already fits and there is no suffix
                    // to act on, so the tap is ignored.
                    if (descriptionAddEnd != null) {
                        // The creator opens the edit screen with every stored room field; other
                        // users toggle between the truncated and the full description.
                        if (creatorId != -1 && mProfile != null & creatorId == mProfile.getUserId()) {
                            Intent intent = new Intent(v.getContext(), AddNewChatActivity.class);
                            intent.putExtra("CateId", mCateId);
                            intent.putExtra("CateName", mCateName);
                            intent.putExtra("RoomId", roomId);
                            intent.putExtra("Star", mStar);
                            intent.putExtra("Title", mTitle);
                            intent.putExtra("Description", mDescription);
                            intent.putExtra("ImageUrl", mImageUrl);
                            startActivity(intent);
                        }
                        else {
                            if (desReadFull) {
                                mTextViewDescription.setMaxLines(descriptionMaxLine);
                                mTextViewDescription.setText(Html.fromHtml(descriptionAddEnd));
                            } else {
                                // The line cap is raised to 1000 so the full text shows. The text
                                // is HTML-encoded before newlines become <br/> tags, so the
                                // inserted tags are not escaped.
                                mTextViewDescription.setMaxLines(1000);
                                String des = (TextUtils.htmlEncode(mDescription) + "<font color=\"red\"> Show less</font>").replace("\n", "<br/>");
                                mTextViewDescription.setText(Html.fromHtml(des));
                            }
                            desReadFull = !desReadFull;
                        }
                    }
                }
                break;
            case R.id.img_send_message_chat_room_activity:
                {
                    // A non-empty message disables the send button until the echo, a failure or
                    // the watchdog; an empty one shows a prompt instead.
                    if (!mTextBox.getText().toString().isEmpty()) {
                        setButtonSendMessage(false);
                        sendMessage(0, 0);
                    } else {
                        final MyCustomDialogNotify dn = new MyCustomDialogNotify(v.getContext(), "Please enter your mesage.");
                        dn.setEvendialog(new EventDialog() {

                            @Override
                            public void onSubmit(int idItem) {
                                dn.dismiss();
                            }

                            @Override
                            public void onDismiss(int idItem) {
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        dn.show();
                    }
                }
                break;
            case R.id.img_show_category_chat_room_activity:
                // Closing the panel cancels any product load and brings the keyboard back. Opening
                // it hides the keyboard, resets the category selection and loads category 0.
                if (recyclerView.isShown()) {

                    if (categoryAdvanceChatTask != null && !categoryAdvanceChatTask.isCancelled())
                        categoryAdvanceChatTask.cancel(true);

                    imm.showSoftInput(mTextBox, InputMethodManager.SHOW_FORCED);
                    recyclerView.setVisibility(View.GONE);
                    mImageViewShowCategory.setImageResource(R.drawable.icon_show_category);
                    mTextViewLoadingProduct.setVisibility(View.GONE);
                    recyclerViewProduct.setVisibility(View.GONE);
                } else {
                    imm.hideSoftInputFromWindow(mTextBox.getWindowToken(), 0);
                    recyclerView.setVisibility(View.VISIBLE);
                    mImageViewShowCategory.setImageResource(R.drawable.icon_text);
                    mTextViewLoadingProduct.setVisibility(View.VISIBLE);
                    adapter.resetSelected();
                    loadCategory(0);
                }
                break;
            // The delete option in the long-press popup asks for confirmation before deleting the
            // message at positionMessage.
            case R.id.tv_delete_popup_delete_message:
                deleteMessageDialog();
                break;
            default:
                break;
        }
    }
}
