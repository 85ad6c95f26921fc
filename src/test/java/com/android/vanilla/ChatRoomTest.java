/*
 * Drives the chat room screens from end to end under Robolectric against the backend that
 * BackendServer serves. Helpers set up members, rooms and messages, either directly in the Store
 * or through the same HTTP endpoints that create rooms and friendships. A Peer joins the chat hub
 * as a second member. Each test starts an activity, clicks views and then waits for list row
 * counts or store changes. Screens are chained by taking the intent the previous screen started
 * and starting it by hand. The static ThreadActivity.CLEAR_LOAD is reset before each test, and an
 * open Peer connection is stopped after it.
 */
package com.android.vanilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.vanilla.chatroom.AddNewChatActivity;
import com.android.vanilla.chatroom.ChatRoomActivity;
import com.android.vanilla.chatroom.MyChatsActivity;
import com.android.vanilla.chatroom.OpenChatsActivity;
import com.android.vanilla.chatroom.ThreadActivity;
import com.android.vanilla.model.ManagerSignalR;
import com.android.vanilla.model.ObjectFriendInvite;
import com.github.signalr4j.client.hubs.HubConnection;
import com.github.signalr4j.client.hubs.HubProxy;
import com.github.signalr4j.client.hubs.SubscriptionHandler1;
import com.github.signalr4j.client.transport.LongPollingTransport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vanilla.umbrella.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import microsoft.aspnet.signalr.client.ConnectionState;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.Store;

/** Open chat rooms: browse, talk, create and edit, my chats, invite and befriend. */
public class ChatRoomTest extends Harness {

    /** Another member's phone on the chat hub. */
    static class Peer {
        /**
         * The logger lambda discards every log message; the connection is started later with long
         * polling.
         */
        final HubConnection conn = new HubConnection("https://chat-api.example/", "", true, (m, l) -> { });
        final HubProxy hub = conn.createHubProxy("ChatHub");
        /**
         * Filled on the hub client's thread and read by the test thread, so it needs a thread-safe
         * list; copy-on-write suits a few appends and many reads.
         */
        final List<String> received = new CopyOnWriteArrayList<>();

        Peer(Store.Member m) throws Exception {
            // Registered before start, so every room message pushed after connecting is captured;
            // each payload string is appended as it arrives.
            hub.on("sendMessageToRoom", (SubscriptionHandler1<String>) received::add, String.class);
            // Blocks up to 10 seconds; a timeout throws and fails the test.
            conn.start(new LongPollingTransport(conn.getLogger())).get(10, TimeUnit.SECONDS);
            // Identifies this connection as member m, with the id sent as text, before it speaks
            // in any room.
            hub.invoke("Connect", "" + m.id, m.fullName).get(10, TimeUnit.SECONDS);
        }

        void say(int roomId, String text) throws Exception {
            // Sends the room id as text, the message, two zeros and null, then waits up to 10
            // seconds for the hub to acknowledge.
            hub.invoke("SendMessageToRoom", "" + roomId, text, 0, 0, null).get(10, TimeUnit.SECONDS);
        }
    }

    private Peer peer;

    /** A new app process: no room was deleted yet. */
    @Before
    public void newProcess() {
        // The flag is static and outlives a test, and the delete test sets it to true, so each
        // test starts from false.
        ThreadActivity.CLEAR_LOAD = false;
    }

    @After
    public void stopPeer() {
        // JUnit creates a new instance for each test, so peer is null unless this test connected
        // one.
        if (peer != null) {
            peer.conn.stop();
        }
    }

    private static JSONObject call(Request.Builder b) throws Exception {
        // Runs synchronously on the test thread. try-with-resources closes the response, and the
        // body must be a JSON object or the call throws.
        try (Response r = new OkHttpClient().newCall(b.build()).execute()) {
            return new JSONObject(r.body().string());
        }
    }

    private static JSONObject post(String url, JSONObject body) throws Exception {
        // Sends the JSON object as an application/json body.
        return call(new Request.Builder().url(url).post(RequestBody.create(MediaType.parse("application/json"), body.toString())));
    }

    /** A room made by its creator through the create endpoint, as the app sends it. */
    private static int room(Store.Member creator, int cateId, String title, String description) throws Exception {
        // Multipart fields as the create endpoint reads them; Star 0 makes an unstarred room, so
        // no credits are involved.
        RequestBody form = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("CateId", "" + cateId)
                .addFormDataPart("UserId", "" + creator.id).addFormDataPart("Star", "0").addFormDataPart("Title", title)
                .addFormDataPart("Description", description).build();
        // The new room's id is read from model[0].id in the reply.
        return call(new Request.Builder().url("https://api.app-backend.example/api/openchat/createroom").post(form))
                .getJSONArray("model").getJSONObject(0).getInt("id");
    }

    private static void befriend(Store.Member a, Store.Member b) throws Exception {
        // Friendship is added from both sides, one addfriend call per direction.
        post("https://api.app-backend.example/api/user/addfriend", new JSONObject().put("UserId", a.id).put("UserFriendId", b.id));
        post("https://api.app-backend.example/api/user/addfriend", new JSONObject().put("UserId", b.id).put("UserFriendId", a.id));
    }

    /** Lays the screen out as the phone would, so list rows exist. */
    private static void layout(Activity a) {
        // Exact 1080×1920 specs give the lists a real height, so row views are created and their
        // text can be searched.
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Taps a list row (position counted in the list, headers included). */
    private static void tapRow(ListView lv, int position) {
        // Passes the adapter's view for that position as the clicked view and uses the position as
        // the id too; with one header row, position 1 is the first data row.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    private static int rows(ListView lv) {
        // Counts data rows only; for example, 3 adapter items with one header and no footer give
        // 2.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static ListView rooms(Activity a, int id) {
        // The pull-to-refresh widget wraps the actual ListView, which holds the adapter and the
        // header.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** The list of the friends dialog that is showing. */
    private static ListView friendsDialog() {
        // Takes the first dialog that is still showing and contains the invite list; both the
        // invite button and the participants button open such a dialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.lv_dialog_invite_friend) != null) {
                return ((PullToRefreshListView) d.findViewById(R.id.lv_dialog_invite_friend)).getRefreshableView();
            }
        }
        // Fails the test when neither dialog is open.
        throw new AssertionError("no friends dialog");
    }

    private static ChatRoomActivity openRoom(int roomId) {
        ChatRoomActivity r = start(ChatRoomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatRoomActivity.class).putExtra("RoomId", roomId));
        // Waits for a label ending in " CHAT", either REPORT CHAT or DELETE CHAT, which marks the
        // room as loaded.
        await("the room", () -> shows(r, " CHAT"));
        return r;
    }

    private static void awaitHub() {
        // Sending goes through the hub, so tests wait until the app's shared connection reports
        // Connected.
        await("the hub connection", () -> ManagerSignalR.mConnection != null
                && ManagerSignalR.mConnection.getState() == ConnectionState.Connected);
    }

    private static void clickInDialog(int id) {
        // Clicks in the most recently shown dialog, then calls idle() so work posted by the click
        // runs before the next step.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /** A message kept in the room by the server, as the hub stores them. */
    private static void said(int roomId, Store.Member who, String text) {
        // Written straight into the store without the hub, so seeding history needs no peer
        // connection.
        Store.RoomMsg x = new Store.RoomMsg();
        // Ids start at 900000 and grow with the list size; with two messages already stored, the
        // next one gets 900002.
        x.id = 900000 + store().roomMessages.size();
        x.roomId = roomId;
        x.userId = who.id;
        x.text = text;
        x.time = System.currentTimeMillis();
        store().roomMessages.add(x);
    }

    /** A picture in the phone's gallery, as the picker hands it back. */
    private Uri galleryPicture() throws Exception {
        // A 64×48 PNG written to the cache dir and returned as a file URI, shaped like a gallery
        // pick result.
        File f = new File(app.getCacheDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Another member writes in the room (and so joins it). */
    private static void joins(int roomId, Store.Member who, String text) throws Exception {
        // A short-lived peer connects, speaks once and disconnects, which is enough for the server
        // to count the member as a room member.
        Peer p = new Peer(who);
        p.say(roomId, text);
        p.conn.stop();
    }

    @Test
    public void browseCategoriesThenRoomsThenARoom() throws Exception {
        // Two members; the second creates the rooms, so the logged-in member is a visitor
        // throughout.
        Store.Member anna = member("Anna Bell", 0, 52.37, 4.89), ben = member("Ben Cole", 1, 52.36, 4.88);
        int id = room(ben, 4, "Summer fair", "Who goes to the summer fair on Saturday?");
        room(ben, 5, "Rome tips", "Where to eat");
        said(id, ben, "I bring cake");
        logIn(anna);
        ProfileActivity home = start(ProfileActivity.class);
        home.findViewById(R.id.rl_tab_open_chats).performClick();
        OpenChatsActivity cats = start(OpenChatsActivity.class, awaitStarted(home));
        ListView lv = cats.findViewById(R.id.lv_open_chats_activity);
        // The category list has exactly one row for each store category.
        await("the categories", () -> lv.getAdapter().getCount() == store().categories.length);
        layout(cats);
        // layout must run first, or the rows holding these texts do not exist.
        assertTrue(shows(lv, "Events") && shows(lv, "Travel"));

        // Position 3 must open category 4, the one the first room was created in.
        tapRow(lv, 3);
        Intent next = awaitStarted(cats);
        assertEquals(4, next.getIntExtra("CateId", 0));
        ThreadActivity thread = start(ThreadActivity.class, next);
        ListView list = rooms(thread, R.id.ptrlv_my_chats_activity);
        // Only the category-4 room appears; the category-5 room is filtered out.
        await("the rooms", () -> rows(list) == 1);
        layout(thread);
        assertTrue(shows(list, "Summer fair") && shows(list, "Started by Ben Cole") && !shows(list, "Rome tips"));

        // Position 1 skips the list's one header row to reach the only room.
        tapRow(list, 1);
        next = awaitStarted(thread);
        assertEquals(id, next.getIntExtra("RoomId", 0));
        ChatRoomActivity room = start(ChatRoomActivity.class, next);
        await("the room", () -> shows(room, "Summer fair"));
        assertTrue(shows(room, "Events") && shows(room, "Created by Ben Cole") && shows(room, "Who goes to the summer fair"));
        // The logged-in member did not create this room, so it offers REPORT CHAT.
        assertTrue(shows(room, "REPORT CHAT"));
        ListView msgs = rooms(room, R.id.lv_parent_content_tool);
        // The one message seeded with said is loaded as the room's history.
        await("the messages", () -> rows(msgs) == 1);
        layout(room);
        assertTrue(shows(msgs, "I bring cake") && shows(msgs, "Ben Cole"));
    }

    @Test
    public void talkInARoomThroughTheHub() throws Exception {
        Store.Member anna = member("Anna Bell", 0, 52.37, 4.89), ben = member("Ben Cole", 1, 52.36, 4.88);
        int id = room(ben, 1, "Board games", "Who plays?");
        said(id, ben, "Catan tonight");
        logIn(anna);
        ChatRoomActivity room = openRoom(id);
        ListView lv = rooms(room, R.id.lv_parent_content_tool);
        await("the history", () -> rows(lv) == 1);
        layout(room);
        assertTrue(shows(lv, "Catan tonight"));
        // Sending only works once the app's hub connection is up.
        awaitHub();
        // The peer connects after the history has loaded, so it receives only later messages.
        peer = new Peer(ben);

        ((EditText) room.findViewById(R.id.edt_textbox_chat_room_activity)).setText("Count me in");
        room.findViewById(R.id.img_send_message_chat_room_activity).performClick();
        // Counting 2 rows means the app's own message is shown when the hub echoes it back; the
        // text box is also cleared.
        await("my message back from the hub", () -> rows(lv) == 2);
        assertEquals("", ((EditText) room.findViewById(R.id.edt_textbox_chat_room_activity)).getText().toString());
        await("Ben gets it", () -> peer.received.size() == 1);
        assertTrue(peer.received.get(0).contains("Count me in"));
        // Index 1, because the seeded message holds index 0.
        assertEquals("Count me in", store().roomMessages.get(1).text);
        // Writing in the room made the sender a room member.
        assertTrue(store().rooms.get(id).members.contains(anna.id));

        peer.say(id, "Great, 8 pm");
        // A message from another connection is pushed into the open room as a third row.
        await("Ben's answer", () -> rows(lv) == 3);
        layout(room);
        assertTrue(shows(lv, "Great, 8 pm"));
    }

    @Test
    public void onlyTheCreatorDeletesMessagesAndOthersReportTheRoom() throws Exception {
        Store.Member anna = member("Anna Bell", 0, 52.37, 4.89), ben = member("Ben Cole", 1, 52.36, 4.88);
        // One room per creator, so the same logged-in member sees both owner and visitor
        // behaviour.
        int mine = room(anna, 1, "Board games", "Who plays?"), bens = room(ben, 1, "Chess", "Play chess");
        said(mine, ben, "Buy my stuff");
        said(mine, ben, "Catan tonight");
        said(bens, ben, "e4");
        logIn(anna);

        ChatRoomActivity other = openRoom(bens);
        ListView olv = rooms(other, R.id.lv_parent_content_tool);
        await("the history", () -> rows(olv) == 1);
        layout(other);
        // A long press on a message in someone else's room must not show the delete popup.
        olv.getOnItemLongClickListener().onItemLongClick(olv, olv.getChildAt(1), 1, 1);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertTrue(shows(other, "REPORT CHAT"));
        other.findViewById(R.id.img_report_chat_room_activity).performClick();
        // The report button starts the report screen with the room's id.
        Intent report = awaitStarted(other);
        assertEquals(ReportPhotoActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(bens, report.getIntExtra("RoomId", 0));
        ReportPhotoActivity rep = start(ReportPhotoActivity.class, report);
        ((ViewGroup) rep.findViewById(R.id.mrc_report_activity)).getChildAt(2).performClick();
        rep.findViewById(R.id.btn_report_activity).performClick();
        // Confirms the report question; the report then reaches the store with the room id and the
        // chosen reason text.
        clickInDialog(R.id.btn_ok_dialog_custom_question);
        await("the report", () -> store().reports.size() == 1);
        assertEquals(bens, store().reports.get(0).get("RoomId").getAsInt());
        // The third reason row stands for this reason text.
        assertEquals("Asking for money (soliciting)", store().reports.get(0).get("ReportReason").getAsString());

        ChatRoomActivity room = openRoom(mine);
        // Opening one's own room shows a hint dialog first, which is dismissed with cancel.
        assertTrue(dialogShows("Tap and hold on any message to delete it"));
        clickInDialog(R.id.btn_cancel_dialog_custom_question_2);
        assertTrue(shows(room, "DELETE CHAT"));
        ListView lv = rooms(room, R.id.lv_parent_content_tool);
        await("the history", () -> rows(lv) == 2);
        layout(room);
        // Long-presses child 1, the first message below the header, which was seeded as the first
        // message.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(1), 1, 1);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_delete_popup_delete_message).performClick();
        assertTrue(dialogShows("Do you really want to Delete this Message?"));
        clickInDialog(R.id.btn_ok_dialog_custom_question);
        // The list reloads to one row after the delete is confirmed.
        await("the deleted message gone", () -> rows(lv) == 1);
        layout(room);
        assertFalse(shows(lv, "Buy my stuff"));
        // The server now keeps a single message for that room.
        assertEquals(1, store().roomMessages.stream().filter(x -> x.roomId == mine).count());
    }

    @Test
    public void createAStarredRoomWithAPictureThenEditAndDeleteIt() throws Exception {
        Store.Member anna = member("Anna Bell", 0, 52.37, 4.89);
        // 500 credits cover the 300 that a starred room costs.
        anna.credits = 500;
        logIn(anna);
        ThreadActivity thread = start(ThreadActivity.class, new Intent(app, ThreadActivity.class).putExtra("CateId", 2).putExtra("CateName", "Dating"));
        thread.findViewById(R.id.img_add_thread_activity).performClick();
        AddNewChatActivity add = start(AddNewChatActivity.class, awaitStarted(thread));
        assertTrue(shows(add, "Add Chat") && shows(add, "Category: Dating"));
        type(add, R.id.edt_title_add_new_chat_activity, "Speed dating");
        type(add, R.id.edt_description_add_new_chat_activity, "Friday at the cafe");

        add.findViewById(R.id.rimg_avatar_add_new_chat_activity).performClick();
        // Confirms the picture question, then picks the library option, which starts an
        // ACTION_PICK.
        clickInDialog(R.id.btn_ok_dialog_custom_question);
        clickInDialog(R.id.txt_choose_lib);
        Intent pick = awaitStarted(add);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands the fake gallery URI back as the pick result, which leads on to the crop screen.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(galleryPicture()));
        Intent cropIntent = awaitStarted(add);
        CropImageActivity crop = start(CropImageActivity.class, cropIntent);
        crop.findViewById(R.id.btn_done).performClick();
        assertTrue(crop.isFinishing());
        // The crop result is delivered with null data.
        shadowOf(add).receiveResult(cropIntent, Activity.RESULT_OK, null);

        add.findViewById(R.id.btn_check_star_add_new_chat_activity).performClick();
        add.findViewById(R.id.img_submit_add_new_chat_activity).performClick();
        assertTrue(dialogShows("Cost: 300 credits"));
        clickInDialog(R.id.btn_ok_dialog_custom_question);
        Intent opened = awaitStarted(add);
        // The store holds only this one room, so the first value is it.
        Store.Room made = store().rooms.values().iterator().next();
        assertEquals(made.id, opened.getIntExtra("RoomId", 0));
        assertEquals("Speed dating", made.title);
        assertEquals(2, made.cateId);
        assertEquals(1, made.star);
        assertFalse(made.image.isEmpty());
        // 500 - 300 = 200 credits left after the star.
        assertEquals(200, anna.credits);

        ChatRoomActivity room = openRoom(made.id);
        // Dismisses the creator's hint dialog.
        clickInDialog(R.id.btn_cancel_dialog_custom_question_2);
        // For the creator, tapping the description opens the edit screen with the saved values.
        room.findViewById(R.id.tv_description_chat_room_activity).performClick();
        Intent editIntent = awaitStarted(room);
        AddNewChatActivity edit = start(AddNewChatActivity.class, editIntent);
        assertTrue(shows(edit, "Edit Chat"));
        assertEquals("Speed dating", ((EditText) edit.findViewById(R.id.edt_title_add_new_chat_activity)).getText().toString());
        type(edit, R.id.edt_title_add_new_chat_activity, "Speed dating night");
        edit.findViewById(R.id.img_submit_add_new_chat_activity).performClick();
        assertTrue(dialogShows("Save this chat?"));
        clickInDialog(R.id.btn_ok_dialog_custom_question);
        assertEquals(made.id, awaitStarted(edit).getIntExtra("RoomId", 0));
        assertEquals("Speed dating night", made.title);
        // Saving an edit charges nothing, so the credits stay at 200.
        assertEquals(200, anna.credits);

        // For the creator the same button asks to delete the room.
        room.findViewById(R.id.img_report_chat_room_activity).performClick();
        assertTrue(dialogShows("Are you sure you want to delete this chat?"));
        clickInDialog(R.id.btn_ok_dialog_custom_question);
        await("the room closes", room::isFinishing);
        assertTrue(store().rooms.isEmpty());
        // Deleting a room sets the static flag that newProcess resets.
        assertTrue(ThreadActivity.CLEAR_LOAD);
    }

    @Test
    public void aStarNeedsThreeHundredCreditsElseFreeCreditsAreOffered() throws Exception {
        Store.Member anna = member("Anna Bell", 0, 52.37, 4.89);
        // 100 credits are below the 300 a star needs.
        anna.credits = 100;
        logIn(anna);
        AddNewChatActivity add = start(AddNewChatActivity.class, new Intent(app, AddNewChatActivity.class).putExtra("CateId", 2).putExtra("CateName", "Dating"));
        add.findViewById(R.id.img_submit_add_new_chat_activity).performClick();
        // An empty title is refused before anything else is checked.
        assertTrue(dialogShows("Enter an Event Title"));
        type(add, R.id.edt_title_add_new_chat_activity, "Speed dating");
        type(add, R.id.edt_description_add_new_chat_activity, "Friday at the cafe");
        add.findViewById(R.id.btn_check_star_add_new_chat_activity).performClick();
        add.findViewById(R.id.img_submit_add_new_chat_activity).performClick();
        clickInDialog(R.id.btn_ok_dialog_custom_question);
        // The credit check runs before anything is created, so the room store stays empty.
        await("the credit question", () -> dialogShows("You need 300 credits"));
        assertTrue(store().rooms.isEmpty());
        clickInDialog(R.id.btn_ok_dialog_custom_question);
        // Accepting the offer opens FreeCreditActivity.
        assertEquals(FreeCreditActivity.class.getName(), awaitStarted(add).getComponent().getClassName());

        // Toggles the star off again, so this submit saves an unstarred, free room.
        add.findViewById(R.id.btn_check_star_add_new_chat_activity).performClick();
        add.findViewById(R.id.img_submit_add_new_chat_activity).performClick();
        assertTrue(dialogShows("Save this chat?"));
        clickInDialog(R.id.btn_ok_dialog_custom_question);
        awaitStarted(add);
        assertEquals(0, store().rooms.values().iterator().next().star);
        // The credits are untouched.
        assertEquals(100, anna.credits);
    }

    @Test
    public void myChatsListsRoomsJoinedOrCreatedAndFiltersToCreated() throws Exception {
        Store.Member anna = member("Anna Bell", 0, 52.37, 4.89), ben = member("Ben Cole", 1, 52.36, 4.88);
        room(anna, 1, "Anna's corner", "Chat with me");
        int joined = room(ben, 3, "Leather", "All about leather");
        room(ben, 4, "Concerts", "Live music");
        // The logged-in member joins one of the other member's rooms by writing in it, and neither
        // made nor joined the third room.
        joins(joined, anna, "Hello all");
        logIn(anna);
        OpenChatsActivity cats = start(OpenChatsActivity.class);
        await("the categories", () -> ((ListView) cats.findViewById(R.id.lv_open_chats_activity)).getAdapter().getCount() > 0);
        cats.findViewById(R.id.img_my_chats_open_chats_activity).performClick();
        MyChatsActivity my = start(MyChatsActivity.class, awaitStarted(cats));
        ListView lv = rooms(my, R.id.ptrlv_my_chats_activity);
        await("my rooms", () -> rows(lv) == 2);
        layout(my);
        // The joined room's row names its category; the room never joined is missing.
        assertTrue(shows(lv, "Anna's corner") && shows(lv, "Leather") && shows(lv, "Posted in Fetish") && !shows(lv, "Concerts"));

        // The filter keeps only rooms the member created.
        my.findViewById(R.id.btn_show_only_my_chat_activity).performClick();
        await("only created", () -> rows(lv) == 1);
        layout(my);
        assertTrue(shows(lv, "Anna's corner") && !shows(lv, "Leather"));
        tapRow(lv, 1);
        // The member's own room is the first one stored and the only row left.
        assertEquals(store().rooms.values().iterator().next().id, awaitStarted(my).getIntExtra("RoomId", 0));
    }

    @Test
    public void threadPagesThirtyRoomsAtATimeAndSearchesByKeyword() throws Exception {
        Store.Member anna = member("Anna Bell", 0, 52.37, 4.89);
        // 31 rooms are one more than a page of 30; only room 7 mentions chess.
        for (int i = 1; i <= 31; i++) {
            room(anna, 1, "Room " + i, i == 7 ? "We play chess" : "Talk");
        }
        logIn(anna);
        ThreadActivity thread = start(ThreadActivity.class, new Intent(app, ThreadActivity.class).putExtra("CateId", 1).putExtra("CateName", "General"));
        ListView lv = rooms(thread, R.id.ptrlv_my_chats_activity);
        await("the first page", () -> rows(lv) == 30);
        // Calls the pull-up handler directly instead of dragging; it appends the next page.
        thread.onPullUpToRefresh(null);
        await("the second page appended", () -> rows(lv) == 31);

        type(thread, R.id.edt_search_thread_activity, "chess");
        thread.findViewById(R.id.img_search_thread_activity).performClick();
        // The keyword matches the description, so only Room 7 is left.
        await("the match", () -> rows(lv) == 1);
        layout(thread);
        assertTrue(shows(lv, "Room 7"));

        // With the backend stopped, a new screen still shows the first 30 unfiltered rooms from a
        // cache.
        BackendServer.stop();
        try {
            ThreadActivity offline = start(ThreadActivity.class, new Intent(app, ThreadActivity.class).putExtra("CateId", 1).putExtra("CateName", "General"));
            ListView kept = rooms(offline, R.id.ptrlv_my_chats_activity);
            await("the unfiltered page from the cache", () -> rows(kept) == 30);
        } finally {
            // Restarted in finally, so later tests have a server even if the wait above fails.
            BackendServer.start();
        }
    }

    @Test
    public void inviteFriendsWhoOpenTheRoomFromTheInvitationAndBefriendParticipants() throws Exception {
        Store.Member anna = member("Anna Bell", 0, 52.37, 4.89), ben = member("Ben Cole", 1, 52.36, 4.88),
                cleo = member("Cleo Dunn", 0, 52.35, 4.87);
        // Only the room creator and the invited member are friends; the member who joins later is
        // not.
        befriend(anna, ben);
        int id = room(anna, 4, "Summer fair", "Who goes?");
        // The third member joins by writing and becomes the one participant listed.
        joins(id, cleo, "Me!");
        logIn(anna);
        ChatRoomActivity room = openRoom(id);
        clickInDialog(R.id.btn_cancel_dialog_custom_question_2);

        room.findViewById(R.id.img_invite_chat_room_activity).performClick();
        ListView friends = friendsDialog();
        // One friend row after the header, which is why position 1 is read below.
        await("my friends", () -> rows(friends) == 1);
        View row = friends.getAdapter().getView(1, null, friends);
        assertTrue(shows(row, "Ben Cole"));
        row.findViewById(R.id.img_adapter_invite_friend).performClick();
        // An invitation is stored as a private message to the friend.
        await("the invitation", () -> store().messages.size() == 1);
        assertEquals(ben.id, store().messages.get(0).to);
        // The row's status becomes 1 once the invitation has been sent.
        await("the row ticked", () -> ((ObjectFriendInvite) friends.getAdapter().getItem(1)).getStatus() == 1);
        ((View) friends.getParent()).getRootView().findViewById(R.id.img_exit_dialog_invite_friend).performClick();

        room.findViewById(R.id.img_participants_chat_room_activity).performClick();
        ListView people = friendsDialog();
        await("the participants", () -> rows(people) == 1);
        row = people.getAdapter().getView(1, null, people);
        assertTrue(shows(row, "Cleo Dunn"));
        row.findViewById(R.id.img_adapter_invite_friend).performClick();
        // In the participants list, the same row button sends a friend request instead.
        await("the friend request", () -> store().has("request", anna.id, cleo.id));

        // Logs in as the invited friend to find the invitation in the chat with the inviter.
        logIn(ben);
        ChatActivity chat = start(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("friendid", anna.id));
        ListView msgs = ((PullToRefreshListView) chat.findViewById(R.id.lv_parent_content_tool)).getRefreshableView();
        await("the invitation message", () -> rows(msgs) == 1);
        layout(chat);
        assertTrue(shows(msgs, "Join us in this Open Chat: \"Summer fair\""));
        // Tapping the invitation text opens that room by its id.
        msgs.getAdapter().getView(1, null, msgs).findViewById(R.id.txt_inbox_item_message_chat_item_1).performClick();
        Intent open = awaitStarted(chat);
        assertEquals(ChatRoomActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getIntExtra("RoomId", 0));
    }
}
