/*
 * Runs end-to-end tests of private chat, the inbox, online presence and push notifications against
 * the backend's in-memory Store. The tests use real HTTP calls and live SignalR hub connections.
 * Each test creates members and seeds messages, friendships or likes in the store, logs one member
 * in, and drives the app's activities through Robolectric. A second member can be simulated by a
 * Peer with its own hub connection. The helpers share the static store, the static ManagerSignalR
 * connection and the single `peer` field, which the @After method stops after each test.
 */
package com.android.vanilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.chatroom.ChatRoomActivity;
import com.android.vanilla.model.ManagerSignalR;
import com.github.signalr4j.client.hubs.HubConnection;
import com.github.signalr4j.client.hubs.HubProxy;
import com.github.signalr4j.client.hubs.SubscriptionHandler1;
import com.github.signalr4j.client.transport.LongPollingTransport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vanilla.umbrella.R;
import com.vu.vanilla.fcm.FCMListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import microsoft.aspnet.signalr.client.ConnectionState;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.Store;

/** Private chat, inbox, presence and push notifications. */
public class ChatTest extends Harness {

    /** A second member on the chat hub, as another phone would be. */
    static class Peer {
        /**
         * Each Peer opens its own connection, separate from the app's ManagerSignalR connection,
         * and uses a logger lambda that discards all output.
         */
        final HubConnection conn = new HubConnection("https://chat-api.example/", "", true, (m, l) -> { });
        final HubProxy hub = conn.createHubProxy("ChatHub");
        /**
         * These lists are appended on the hub's callback threads while the test thread reads them,
         * so copy-on-write lists keep those reads from failing mid-update.
         */
        final List<String> received = new CopyOnWriteArrayList<>(), confirmed = new CopyOnWriteArrayList<>();

        /**
         * Handlers are registered before the connection starts so that a message arriving right
         * after `Connect` is still captured. Every blocking step waits at most 10 seconds and then
         * throws, which fails the test instead of hanging it.
         */
        Peer(Store.Member m) throws Exception {
            hub.on("sendPrivateMessage", (SubscriptionHandler1<String>) received::add, String.class);
            hub.on("onConfirmMessage", (SubscriptionHandler1<String>) confirmed::add, String.class);
            conn.start(new LongPollingTransport(conn.getLogger())).get(10, TimeUnit.SECONDS);
            // Announces this member to the hub by id, passed as a string, and by full name.
            // Presence dots and delivery to this peer rely on this call.
            hub.invoke("Connect", "" + m.id, m.fullName).get(10, TimeUnit.SECONDS);
        }

        /**
         * Invokes the server method directly, as the other member's phone would. The recipient id
         * is sent as a string, and the trailing arguments are passed exactly as shown.
         */
        void send(int fromId, int toId, String text) throws Exception {
            hub.invoke("SendPrivateMessage3", fromId, "" + toId, text, 0, 0, null).get(10, TimeUnit.SECONDS);
        }
    }

    private Peer peer;

    /**
     * Runs after every test. The check is needed because only some tests create a peer, and any
     * hub connection left open would keep receiving traffic during later tests.
     */
    @After
    public void stopPeer() {
        if (peer != null) {
            peer.conn.stop();
        }
    }

    /**
     * Sends a synchronous JSON POST with OkHttp and parses the reply as a JSON object.
     * Try-with-resources closes the response even when parsing throws, for example when the body
     * is not a JSON object.
     */
    private static JSONObject post(String url, JSONObject body) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build()).execute()) {
            return new JSONObject(r.body().string());
        }
    }

    /**
     * Friendship is recorded in both directions with two separate requests, one for each member.
     */
    private static void befriend(Store.Member a, Store.Member b) throws Exception {
        post("https://api.app-backend.example/api/user/addfriend", new JSONObject().put("UserId", a.id).put("UserFriendId", b.id));
        post("https://api.app-backend.example/api/user/addfriend", new JSONObject().put("UserId", b.id).put("UserFriendId", a.id));
    }

    /**
     * Records a single one-way like. A match needs two calls, one from each side, as in
     * matchesAndRepliesChatWithoutCost.
     */
    private static void like(Store.Member a, Store.Member b) throws Exception {
        post("https://api.app.example/api/user/likes", new JSONObject().put("UserId", a.id).put("UserFriendId", b.id).put("Allow", 1));
    }

    /** A message kept by the server, written minutesAgo minutes ago. */
    private static Store.Msg stored(Store.Member from, Store.Member to, String text, int minutesAgo) {
        // Ids start at 100000 plus the current message count. The first stored message therefore
        // gets 100000 and the second gets 100001, so ids stay distinct as long as messages are
        // only added.
        Store.Msg x = new Store.Msg();
        x.id = 100000 + store().messages.size();
        x.from = from.id;
        x.to = to.id;
        x.text = text;
        x.status = 1;
        // The timestamp is set back by minutesAgo minutes. For example, 5 gives 5 × 60000 = 300000
        // ms before now, and the long literal keeps large values from overflowing int arithmetic.
        x.time = System.currentTimeMillis() - minutesAgo * 60000L;
        store().messages.add(x);
        return x;
    }

    /**
     * The app's connection is a static field that stays null until the app starts the hub. The
     * null check comes first so the state is never read from a missing connection.
     */
    private static void awaitHub() {
        await("the hub connection", () -> ManagerSignalR.mConnection != null
                && ManagerSignalR.mConnection.getState() == ConnectionState.Connected);
    }

    /**
     * Opens the chat for the given friend id. It returns only after the header shows "name, " and
     * the app's hub is connected, so a message typed afterwards can actually be sent.
     */
    private static ChatActivity openChat(Store.Member friend) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("friendid", friend.id);
        ChatActivity chat = start(ChatActivity.class, i);
        await("the chat header", () -> shows(chat, friend.fullName + ", "));
        awaitHub();
        return chat;
    }

    /**
     * Fills the input box and taps send, as a user would. The send may open a cost dialog instead
     * of sending right away.
     */
    private static void type(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.ed_chat)).setText(text);
        chat.findViewById(R.id.img_send_message_chat_activity).performClick();
    }

    /** Waits for the own message to come back from the hub: shown, and the box emptied. */
    private static void awaitEcho(ChatActivity chat, String text) {
        // Requires both conditions at once: the emptied box alone could be seen before the hub
        // echoes the message back, and the text alone could still be the unsent input.
        await("the echo of " + text, () -> ((EditText) chat.findViewById(R.id.ed_chat)).length() == 0 && shows(chat, text));
    }

    /**
     * Clicks inside the most recently shown dialog, then runs pending looper work so the click's
     * follow-up actions have taken place before the test goes on.
     */
    private static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.lv_parent_content_tool)).getRefreshableView();
    }

    /**
     * Counts data rows only, by subtracting the pull-to-refresh headers and footers. For example,
     * an adapter count of 22 with one header and one footer gives 20 rows.
     */
    private static int rows(Activity a) {
        ListView lv = list(a);
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The shown list row that holds this text. */
    private static View row(Activity a, String text) {
        ListView lv = list(a);
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (shows(lv.getChildAt(i), text)) {
                return lv.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * getPositionForView returns the adapter position, headers included, which is what
     * performItemClick expects. Idling afterwards lets the click's dialog or request run.
     */
    private static void tapRow(Activity a, String text) {
        View row = row(a, text);
        list(a).performItemClick(row, list(a).getPositionForView(row), 0);
        idle();
    }

    /**
     * A null row counts as offline. This lets an await keep retrying until the row appears instead
     * of throwing.
     */
    private static boolean online(View row) {
        return row != null && row.findViewById(R.id.view_online).getVisibility() == View.VISIBLE;
    }

    // ------------------------------------------------------------------ job 1: private chat

    @Test
    public void messageGoesThroughTheHubToTheOtherMemberAndBack() throws Exception {
        // The two members are friends, so the first message costs nothing, and the peer connects
        // before the chat opens so it receives the first delivery.
        Store.Member anna = member("Anna Bell", 0, 52.37, 4.89), ben = member("Ben Cole", 1, 52.36, 4.88);
        befriend(anna, ben);
        logIn(anna);
        peer = new Peer(ben);
        ChatActivity chat = openChat(ben);

        type(chat, "Hello Ben");
        awaitEcho(chat, "Hello Ben");
        await("delivery to Ben", () -> peer.received.size() == 1);
        // The hub delivers a JSON string, and the text is read from its "message" field.
        assertEquals("Hello Ben", new JSONObject(peer.received.get(0)).getString("message"));
        assertEquals(0, anna.credits);

        // The peer's reply reaches the open chat over the hub. The app then confirms it back to
        // the peer, and the peer's `confirmed` list records that confirmation.
        peer.send(ben.id, anna.id, "Hi Anna");
        await("Ben's answer in the open chat", () -> shows(chat, "Hi Anna"));
        await("the read receipt to Ben", () -> peer.confirmed.size() == 1);
        // Two messages are expected in the store: the typed one and the peer's reply. The reply,
        // at index 1, must carry status 3 once the confirmation has gone out.
        assertEquals(2, store().messages.size());
        assertEquals(3, store().messages.get(1).status);
    }

    @Test
    public void firstContactCostsChatFeatureCreditsAfterTheCostDialog() throws Exception {
        // There is no friendship and no like between the members, so the first message is priced.
        // Starting at 25 credits with a cost of 10 leaves 15.
        Store.Member anna = member("Anna Bell", 0, 52.37, 4.89), ben = member("Ben Cole", 1, 52.36, 4.88);
        anna.credits = 25;
        logIn(anna);
        ChatActivity chat = openChat(ben);
        // The price list is loaded asynchronously into a static list. Typing before it arrives
        // would skip the cost check this test relies on.
        await("the prices", () -> !BasicActivity.mListDynamicCredit.isEmpty());

        type(chat, "Hello there, Ben");
        assertTrue(dialogShows("Cost: 10 credits"));
        // Nothing is stored while the cost dialog is open, so the message is only sent after
        // confirmation.
        assertTrue(store().messages.isEmpty());
        clickInDialog(R.id.btn_ok_dialog_custom_question);
        awaitEcho(chat, "Hello there, Ben");
        assertEquals(15, anna.credits);
        // Both the server's record and the client's cached profile must show the deduction, so the
        // check covers both.
        assertEquals(15, BasicActivity.mProfile.getCredits());
        assertEquals(1, store().messages.size());
    }

    @Test
    public void tooFewCreditsLeadToBuyCredits() throws Exception {
        Store.Member anna = member("Anna Bell", 0, 52.37, 4.89), ben = member("Ben Cole", 1, 52.36, 4.88);
        logIn(anna);
        ChatActivity chat = openChat(ben);
        await("the prices", () -> !BasicActivity.mListDynamicCredit.isEmpty());

        // The member's credits are left at their default. Accepting the cost therefore brings up a
        // second dialog that asks for 10 credits, and its OK button leads to FreeCreditActivity.
        type(chat, "Hello there, Ben");
        clickInDialog(R.id.btn_ok_dialog_custom_question);
        await("the refusal", () -> dialogShows("You need 10 credits"));
        assertTrue(store().messages.isEmpty());
        clickInDialog(R.id.btn_ok_dialog_custom_question);
        assertEquals(FreeCreditActivity.class.getName(), awaitStarted(chat).getComponent().getClassName());
    }

    @Test
    public void matchesAndRepliesChatWithoutCost() throws Exception {
        // The first other member is a mutual match through two likes, and the second has already
        // written to the logged-in member. Both cases must be free.
        Store.Member anna = member("Anna Bell", 0, 52.37, 4.89), ben = member("Ben Cole", 1, 52.36, 4.88),
                carl = member("Carl Dunn", 1, 52.35, 4.87);
        like(anna, ben);
        like(ben, anna);
        stored(carl, anna, "Hi from Carl", 5);
        logIn(anna);

        for (Store.Member other : new Store.Member[] {ben, carl}) {
            ChatActivity chat = openChat(other);
            type(chat, "Hello " + other.fullName);
            awaitEcho(chat, "Hello " + other.fullName);
            assertFalse(dialogShows("Cost"));
        }
        // Three messages are expected in the store: the seeded one plus one sent to each member.
        // No credits are spent.
        assertEquals(3, store().messages.size());
        assertEquals(0, anna.credits);
    }

    @Test
    public void historyShowsTheNewestPageAndOlderOnPullDownWithTheirAge() throws Exception {
        Store.Member anna = member("Anna Bell", 0, 52.37, 4.89), ben = member("Ben Cole", 1, 52.36, 4.88);
        // Messages 1 to 24 are 200 − i minutes old. Message 1 is therefore 199 minutes old and
        // message 24 is 176 minutes old, which shows as "2 hrs ago". Message 25 is 0 minutes old
        // and shows as "Now".
        for (int i = 1; i <= 25; i++) {
            stored(ben, anna, "message " + i, i == 25 ? 0 : 200 - i);
        }
        logIn(anna);
        ChatActivity chat = openChat(ben);
        // The first page holds the 20 newest messages, numbers 6 to 25. Pulling down loads the
        // remaining 5, for 25 rows in total.
        assertEquals(20, rows(chat));
        await("the newest message, just sent", () -> shows(row(chat, "message 25"), "Now"));
        assertTrue(shows(row(chat, "message 24"), "2 hrs ago"));

        chat.onPullDownToRefresh(null);
        await("the older page", () -> rows(chat) == 25);
        // Scrolls to position 1, past the list's header, so the oldest loaded row is laid out and
        // row() can find it.
        list(chat).setSelection(1);
        await("the oldest message on top", () -> row(chat, "message 1") != null);
    }

    @Test
    public void photoIsCroppedUploadedAndSent() throws Exception {
        Store.Member anna = member("Anna Bell", 0, 52.37, 4.89), ben = member("Ben Cole", 1, 52.36, 4.88);
        befriend(anna, ben);
        logIn(anna);
        ChatActivity chat = openChat(ben);
        // Writes a 60×40 PNG into the cache directory to serve as the picked gallery image.
        File photo = new File(app.getCacheDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        chat.findViewById(R.id.img_send_photo_chat_activity).performClick();
        clickInDialog(R.id.txt_choose_lib);
        // Robolectric does not run the gallery. The test takes the pick request and feeds back a
        // result whose data is the file's URI, which makes the chat launch the crop screen next.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        CropImageActivity cropper = start(CropImageActivity.class, crop.intent);
        cropper.findViewById(R.id.btn_done).performClick();
        // The cropper's result code is handed back to the chat by hand, because Robolectric does
        // not pass results between these activities.
        shadowOf(chat).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), null);

        await("the photo message", () -> store().messages.size() == 1);
        Store.Msg sent = store().messages.get(0);
        assertEquals("ADS", sent.chatType);
        // The message payload names the uploaded file. That name must exist as a key in the
        // store's files, which proves the upload happened before the send.
        String file = new JSONObject(sent.payload).getString("imageURL");
        assertNotNull(store().files.get(file));
        await("the photo in the chat", () -> rows(chat) == 1);
    }

    @Test
    public void productStripListsSendsLogsClicksAndMailsAProduct() throws Exception {
        Store.Member anna = member("Anna Bell", 0, 52.37, 4.89), ben = member("Ben Cole", 1, 52.36, 4.88);
        befriend(anna, ben);
        // A single product is added to the store. Its link is later compared with the intent that
        // opens when the product bubble is tapped.
        Store.Product toy = store().addProduct(2, true, "toy.jpg", "toy_s.jpg", "https://shop.example/toy");
        logIn(anna);
        ChatActivity chat = openChat(ben);

        chat.findViewById(R.id.img_show_category_chat_activity).performClick();
        android.support.v7.widget.RecyclerView products = chat.findViewById(R.id.recycler_product_chat_activity);
        // The strip is filled asynchronously, so the test waits until the adapter has one item and
        // the strip is visible before tapping it.
        await("the products", () -> products.getAdapter().getItemCount() == 1 && products.getVisibility() == View.VISIBLE);
        await("the product shown", () -> products.getChildCount() == 1);
        products.getChildAt(0).findViewById(R.id.img_item_product_recyclerview_adapter).performClick();
        await("the product message", () -> store().messages.size() == 1 && rows(chat) == 1);
        // The product message's JSON payload must carry the same id as the product that was
        // tapped.
        assertEquals(toy.id, new JSONObject(store().messages.get(0).payload).getInt("id"));

        await("the product bubble", () -> chat.findViewById(R.id.tv_view_large_item_chat_adapter_right) != null);
        // Tapping "view large" opens the product link and records a click on the server, and the
        // test checks both.
        chat.findViewById(R.id.tv_view_large_item_chat_adapter_right).performClick();
        assertEquals(Uri.parse(toy.link), shadowOf(chat).getNextStartedActivity().getData());
        await("the click log", () -> store().clicks.size() == 1);

        chat.findViewById(R.id.tv_send_email_chat_adapter_right).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_custom_textbox_dialog)).setText("friend@mail.example");
        clickInDialog(R.id.btn_ok_dialog_custom_textbox);
        await("the mail", () -> store().lastMail("friend@mail.example") != null);
        await("the note", () -> dialogShows("Email sent"));
    }

    @Test
    public void headerBlocksAndReports() throws Exception {
        Store.Member anna = member("Anna Bell", 0, 52.37, 4.89), ben = member("Ben Cole", 1, 52.36, 4.88);
        logIn(anna);
        ChatActivity chat = openChat(ben);
        // The header control is tapped first, then the block and report actions.
        chat.findViewById(R.id.img_chat_diff).performClick();

        chat.findViewById(R.id.img_chat_block).performClick();
        // Blocking waits on a confirmation dialog, and the store records the block only after OK
        // is tapped.
        clickInDialog(R.id.btn_ok_dialog_custom_question);
        await("the block", () -> store().has("block", anna.id, ben.id));

        chat.findViewById(R.id.img_chat_report).performClick();
        // Reporting opens ReportPhotoActivity with the friend's id and type "CHAT" as extras.
        Intent report = shadowOf(chat).getNextStartedActivity();
        assertEquals(ReportPhotoActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(ben.id, report.getIntExtra("IDFriend", 0));
        assertEquals("CHAT", report.getStringExtra("Type"));
    }

    @Test
    public void readTicksAreForVipOnly() throws Exception {
        Store.Member anna = member("Anna Bell", 0, 52.37, 4.89), ben = member("Ben Cole", 1, 52.36, 4.88);
        logIn(anna);
        ChatActivity chat = openChat(ben);
        // A non-VIP member who taps the upgrade link gets a VIP-only dialog, and its OK button
        // starts VipActivity.
        chat.findViewById(R.id.tv_upgrade_chat_activity).performClick();
        assertTrue(dialogShows("Available in VIP mode only."));
        clickInDialog(R.id.btn_ok_dialog_custom_question);
        assertEquals(VipActivity.class.getName(), awaitStarted(chat).getComponent().getClassName());
    }

    // ------------------------------------------------------------------ job 2: inbox

    @Test
    public void inboxListsConversationsFiltersAndDeletes() throws Exception {
        // Seeds one read conversation with the third member and two unread messages from the
        // second. The inbox therefore shows two rows, and the second member's row shows the count
        // 2.
        Store.Member anna = member("Anna Bell", 0, 52.37, 4.89), ben = member("Ben Cole", 1, 52.36, 4.88),
                carl = member("Carl Dunn", 1, 52.35, 4.87);
        stored(anna, carl, "Old talk with Carl", 60).read = true;
        stored(ben, anna, "First from Ben", 3);
        stored(ben, anna, "Second from Ben", 2);
        logIn(anna);
        FavoriteActivity home = start(FavoriteActivity.class);
        home.findViewById(R.id.rl_tab_messages).performClick();
        Intent open = awaitStarted(home);
        assertEquals(InboxActivity.class.getName(), open.getComponent().getClassName());

        InboxActivity inbox = start(InboxActivity.class, open);
        await("the conversations", () -> rows(inbox) == 2 && row(inbox, "Second from Ben") != null);
        assertTrue(shows(row(inbox, "Second from Ben"), "2"));
        assertTrue(shows(inbox, "Old talk with Carl"));

        // "All" is tapped before "unread", so the unread filter is applied starting from the all
        // view.
        inbox.findViewById(R.id.img_filter_inbox_all).performClick();
        inbox.findViewById(R.id.img_filter_inbox_unread).performClick();
        await("the unread filter", () -> !shows(inbox, "Old talk with Carl") && shows(inbox, "Second from Ben"));

        // Switches the list into delete mode so each row shows its remove button. Idling lets the
        // rows be rebound with it.
        inbox.findViewById(R.id.img_delete_inbox).performClick();
        idle();
        row(inbox, "Second from Ben").findViewById(R.id.img_item_remove_message).performClick();
        clickInDialog(R.id.btn_ok_dialog_custom_question);
        await("the deletion", () -> rows(inbox) == 1);
        // Deleting the conversation removes both of its messages. That leaves 3 − 2 = 1 message in
        // the store.
        assertEquals(1, store().messages.size());
    }

    @Test
    public void inboxOffersARetryWhenTheServerCannotBeReached() throws Exception {
        Store.Member anna = member("Anna Bell", 0, 52.37, 4.89), ben = member("Ben Cole", 1, 52.36, 4.88);
        stored(ben, anna, "Hello Anna", 1);
        logIn(anna);
        InboxActivity inbox;
        // The server is stopped so the inbox's first load fails. The finally block restarts it
        // even if the wait fails, so the retry and later tests can reach it.
        BackendServer.stop();
        try {
            inbox = start(InboxActivity.class);
            await("the retry offer", () -> dialogShows("Can't load your chat at the moment"));
        } finally {
            BackendServer.start();
        }
        clickInDialog(R.id.btn_ok_dialog_custom_question);
        await("the conversation", () -> shows(inbox, "Hello Anna"));
    }

    @Test
    public void privatePhotoRequestIsAnsweredFromTheInbox() throws Exception {
        Store.Member anna = member("Anna Bell", 0, 52.37, 4.89), ben = member("Ben Cole", 1, 52.36, 4.88),
                carl = member("Carl Dunn", 1, 52.35, 4.87);
        // Two members each send an open private-photo request with Allow 0. Each request appears
        // as one inbox row.
        for (Store.Member asker : new Store.Member[] {ben, carl}) {
            post("https://api.app-backend.example/api/user/privatepicture",
                    new JSONObject().put("Allow", 0).put("ChatId", 0).put("UserId", asker.id).put("UserFriendId", anna.id));
        }
        logIn(anna);
        InboxActivity inbox = start(InboxActivity.class);
        await("the requests", () -> rows(inbox) == 2);

        tapRow(inbox, "BEN COLE ASKS");
        assertTrue(dialogShows("private photos for 15 days"));
        clickInDialog(R.id.btn_ok_dialog_custom_question);
        // Accepting records an access entry and removes that request's row, taking the count from
        // 2 to 1.
        await("Ben's answer", () -> store().has("access", anna.id, ben.id) && rows(inbox) == 1);

        tapRow(inbox, "CARL DUNN ASKS");
        clickInDialog(R.id.btn_cancel_dialog_custom_question);
        await("Carl's answer", () -> rows(inbox) == 0);
        assertFalse(store().has("access", anna.id, carl.id));
        // Declining removes the last row without granting access. The test also requires a stored
        // "PVP" message with status 1 addressed to the member who was granted access.
        assertTrue(store().messages.stream().anyMatch(x -> x.to == ben.id && x.chatType.equals("PVP") && x.status == 1));
    }

    @Test
    public void messageFromAnotherMemberAppearsInTheOpenInbox() throws Exception {
        Store.Member anna = member("Anna Bell", 0, 52.37, 4.89), ben = member("Ben Cole", 1, 52.36, 4.88);
        logIn(anna);
        InboxActivity inbox = start(InboxActivity.class);
        // The app's hub must be up before the peer sends, or the live message could not be pushed
        // into the open inbox.
        awaitHub();
        peer = new Peer(ben);
        befriend(anna, ben);
        peer.send(ben.id, anna.id, "Are you there?");
        await("the new row", () -> shows(inbox, "Are you there?") && shows(inbox, "Ben Cole"));
        assertEquals(1, store().messages.size());
    }

    @Test
    public void aChatLeftWithBackDoesNotCloseTheNextOneWhenItStops() throws Exception {
        Store.Member anna = member("Anna Bell", 0, 52.37, 4.89), ben = member("Ben Cole", 1, 52.36, 4.88);
        befriend(anna, ben);
        logIn(anna);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("friendid", ben.id);
        // The first chat goes through its whole lifecycle. The second chat for the same friend
        // must stay open when it pauses and stops, even after the first one's teardown has run.
        Robolectric.buildActivity(ChatActivity.class, i).setup().pause().stop().destroy();
        ActivityController<ChatActivity> next = Robolectric.buildActivity(ChatActivity.class, i).setup();
        next.pause().stop();
        assertFalse(next.get().isFinishing());
    }

    // ------------------------------------------------------------------ job 3: presence

    @Test
    public void onlineDotsFollowTheOtherMembersConnection() throws Exception {
        Store.Member anna = member("Anna Bell", 0, 52.37, 4.89), ben = member("Ben Cole", 1, 52.36, 4.88);
        // Setting the member's last activity to 0 makes the row start without the online dot,
        // until the peer's hub connection comes up.
        ben.lastActive = 0;
        stored(ben, anna, "Hello Anna", 10);
        logIn(anna);
        InboxActivity inbox = start(InboxActivity.class);
        await("the conversation", () -> row(inbox, "Hello Anna") != null);
        awaitHub();
        assertFalse(online(row(inbox, "Hello Anna")));

        peer = new Peer(ben);
        await("Ben online in the inbox", () -> online(row(inbox, "Hello Anna")));
        ChatActivity chat = openChat(ben);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.view_online).getVisibility());
        // Stopping the peer's connection must hide the online dot in the open chat.
        peer.conn.stop();
        await("Ben offline in the chat", () -> chat.findViewById(R.id.view_online).getVisibility() == View.GONE);
    }

    // ------------------------------------------------------------------ job 4: notifications

    private static Intent pushed(String type, String data) {
        // Builds a push body with type, title, content and a raw JSON `data` value nested under
        // "GCM" and "data". It then delivers the body to FCMListener as the "default" extra.
        String body = "{\"GCM\":{\"data\":{\"type\":\"" + type + "\",\"title\":\"Vanilla\",\"content\":\"News for you\",\"data\":" + data + "}}}";
        Intent push = new Intent(RuntimeEnvironment.getApplication(), FCMListener.class).putExtra("default", body);
        Robolectric.buildService(FCMListener.class, push).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Takes the last notification posted. cancelAll at the end clears the list, so on the next
        // call that last entry is the notification just pushed.
        Notification n = all.get(all.size() - 1);
        assertEquals("News for you", shadowOf(n).getContentText().toString());
        // Every notification's content intent must carry the boolean "notification" extra set to
        // true, and that intent is returned for further checks.
        Intent i = shadowOf(n.contentIntent).getSavedIntent();
        assertTrue(i.getBooleanExtra("notification", false));
        nm.cancelAll();
        return i;
    }

    @Test
    public void pushMessagesOpenTheirScreens() {
        assertEquals(InboxActivity.class.getName(), pushed("ListMessage", "{}").getComponent().getClassName());
        Intent chat = pushed("NewChat", "{\"userFriendId\":7}");
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(7, chat.getIntExtra("friendid", 0));
        // Each row pairs a push type with the "screen" extra it must set. All four rows also pass
        // the friend id as "key_user_id".
        String[][] screens = {{"NewMatch", "match"}, {"BeingLiked", "like"}, {"BeingAdded", "friend"}, {"FriendRequest", "requests"}};
        for (String[] s : screens) {
            Intent i = pushed(s[0], "{\"userFriendId\":7}");
            assertEquals(s[1], i.getStringExtra("screen"));
            assertEquals(7, i.getIntExtra("key_user_id", 0));
        }
        assertEquals(VisitorActivity.class.getName(), pushed("ProfileVisitor", "{\"userFriendId\":7}").getComponent().getClassName());
        Intent room = pushed("OpenChat", "{\"roomId\":9}");
        assertEquals(ChatRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(9, room.getIntExtra("RoomId", 0));
    }

    @Test
    public void hubMessagesElsewhereBecomeNotificationsThatOpenTheChatOrRoom() throws Exception {
        Store.Member anna = member("Anna Bell", 0, 52.37, 4.89), ben = member("Ben Cole", 1, 52.36, 4.88);
        befriend(anna, ben);
        // Adds a room created by the logged-in member, with that member in it, so the hub delivers
        // the peer's room message to them.
        Store.Room room = new Store.Room();
        room.id = 4242;
        room.creator = anna.id;
        room.members.add(anna.id);
        store().rooms.put(room.id, room);
        logIn(anna);
        // With FavoriteActivity in front instead of a chat, an incoming hub message must become a
        // notification.
        start(FavoriteActivity.class);
        awaitHub();
        peer = new Peer(ben);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        peer.send(ben.id, anna.id, "Coffee later?");
        await("the chat notification", () -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Ben Cole", shadowOf(n).getContentTitle().toString());
        assertEquals("Coffee later?", shadowOf(n).getContentText().toString());
        assertEquals(ben.id, shadowOf(n.contentIntent).getSavedIntent().getIntExtra("friendid", 0));

        peer.hub.invoke("SendMessageToRoom", "" + room.id, "Welcome all", 0, 0, null).get(10, TimeUnit.SECONDS);
        // The test reads the first notification again and waits until its text mentions "Open
        // Chats". Its content intent must then open ChatRoomActivity for this room.
        await("the room notification", () -> shadowOf(nm).getAllNotifications().get(0).extras
                .getCharSequence(Notification.EXTRA_TEXT).toString().contains("Open Chats"));
        Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(ChatRoomActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(room.id, open.getIntExtra("RoomId", 0));
    }
}
