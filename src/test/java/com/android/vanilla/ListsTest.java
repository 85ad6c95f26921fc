/*
 * Drives the app's list screens under Robolectric. Each test first calls members(), then seeds
 * relationships by posting to the profiles API as one member's app would, and opens a list screen
 * through a side menu. It then taps cells and dialogs and checks both what the screen shows and
 * what store() records. fromMenu and open walk the menu to a screen and start it with the captured
 * intent. cell and cellOrNull lay out a grid or list and find the child showing a name, and
 * confirm presses whichever confirming button the latest dialog has.
 */
package com.android.vanilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.vanilla.freecredit.InviteFriendActivity;
import com.android.vanilla.settings.SettingActivity;
import com.vanilla.umbrella.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

/** Likes and matches (with the match game), favourites and fans, visitors, friends and requests, invite a friend. */
public class ListsTest extends Harness {

    /**
     * Set by members() in each test; anna and bea are the other members the tests link to me.
     */
    private Store.Member me, anna, bea;

    /**
     * Creates the three members at nearby coordinates and logs in as me; lookingFor is set before
     * logIn so the logged-in member already carries it.
     */
    private void members() throws Exception {
        me = member("Max Mustermann", 1, 52.370, 4.890);
        anna = member("Anna Berg", 0, 52.380, 4.890);
        bea = member("Bea Vogel", 0, 52.390, 4.890);
        me.lookingFor = "0";
        logIn(me);
    }

    /** Opens a screen from the side menu of a screen already shown, as a user taps its row. */
    private static <T extends Activity> T fromMenu(Activity from, int row, Class<T> cls) {
        // The click must start an activity; awaitStarted returns its intent, and the class check
        // fails the test if the row leads elsewhere.
        from.findViewById(row).performClick();
        Intent i = awaitStarted(from);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // Starting cls with the captured intent rather than a new one keeps any extras the menu
        // row put on it.
        return start(cls, i);
    }

    private <T extends Activity> T open(int row, Class<T> cls) {
        // VisitorActivity serves as the host whose menu holds the rows; the visitors test uses
        // LikeActivity as host instead.
        return fromMenu(start(VisitorActivity.class), row, cls);
    }

    /** Presses the confirming button of the dialog shown last. */
    private static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Question dialogs carry btn_ok_dialog_custom_question; when it is absent the notice
        // button is pressed, so one helper serves both dialog layouts.
        View ok = d.findViewById(R.id.btn_ok_dialog_custom_question);
        (ok != null ? ok : d.findViewById(R.id.btn_ok_dialog_custom_notify)).performClick();
        // Runs the work the button posted, such as the request it sends and the reply it handles,
        // before the test checks anything.
        idle();
    }

    /** The cell of a grid or list that shows this text. */
    private static View cell(Activity a, int list, String text) {
        // The lambda's result is not kept, so the cell is looked up once more after the wait
        // succeeds.
        await(text + " in the list", () -> cellOrNull(a, list, text) != null);
        return cellOrNull(a, list, text);
    }

    private static View cellOrNull(Activity a, int list, String text) {
        ViewGroup g = (ViewGroup) a.findViewById(list);
        // A missing or hidden list counts as having no cell, which lets tests wait for a removed
        // entry by expecting null.
        if (g == null || g.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Measuring with spec 0 (unspecified) and laying out at 1080 by 1920 makes the adapter
        // view create its child views; without a layout pass getChildCount would report none.
        g.measure(0, 0);
        g.layout(0, 0, 1080, 1920);
        // Only the children this layout pass created are checked.
        for (int i = 0; i < g.getChildCount(); i++) {
            if (shows(g.getChildAt(i), text)) {
                return g.getChildAt(i);
            }
        }
        return null;
    }

    // ------------------------------------------------------------ likes and matches

    @Test
    public void matchesShowMutualLikesAndAMatchCanBeRemoved() throws Exception {
        members();
        // Likes in both directions are what the match grid lists as a match.
        post("user/likes", me, anna, "\"Allow\":1");
        post("user/likes", anna, me, "\"Allow\":1");
        LikeActivity a = open(R.id.rl_tab_matches, LikeActivity.class);
        View c = cell(a, R.id.grid_match, "Anna Berg");
        // On a match cell the isblocked control deletes the entry; it asks for confirmation before
        // anything is sent.
        c.findViewById(R.id.isblocked).performClick();
        assertTrue(dialogShows("Do you want to delete Anna Berg from your list of match profiles?"));
        confirm();
        // Both the stored match and the cell must be gone; removing the match also drops my like,
        // checked next.
        await("the match removed", () -> !store().has("match", me.id, anna.id) && cellOrNull(a, R.id.grid_match, "Anna Berg") == null);
        assertFalse(store().has("like", me.id, anna.id));
    }

    @Test
    public void refreshReloadsTheMatches() throws Exception {
        members();
        LikeActivity a = open(R.id.rl_tab_matches, LikeActivity.class);
        // With no matches yet the not_have_match view is shown instead of cells.
        await("the empty view", () -> a.findViewById(R.id.not_have_match).getVisibility() == View.VISIBLE);
        post("user/likes", me, anna, "\"Allow\":1");
        post("user/likes", anna, me, "\"Allow\":1");
        // The toolbar's right button reloads, and the mutual likes posted after opening appear
        // only through that reload.
        a.findViewById(R.id.button_tool_bar_right).performClick();
        cell(a, R.id.grid_match, "Anna Berg");
    }

    @Test
    public void likedMeIsForVipOnly() throws Exception {
        members();
        post("user/likes", anna, me, "\"Allow\":1");
        LikeActivity a = open(R.id.rl_tab_like, LikeActivity.class);
        // Without VIP the like tab shows a dialog instead of the grid, and the grid fragment is
        // never added under its tag.
        assertTrue(dialogShows("Available in VIP mode only."));
        assertNull(a.getSupportFragmentManager().findFragmentByTag("fragment_like_grid_tag"));
        ShadowDialog.getLatestDialog().dismiss();
        // Switching to the like tab from within the screen is gated the same way.
        a.findViewById(R.id.button_tool_bar_left_like).performClick();
        a.findViewById(R.id.button_tool_bar_left_match).performClick();
        assertTrue(dialogShows("Available in VIP mode only."));

        // With roleId 2 and a fresh login, the same tab lists Anna's like.
        me.roleId = 2;
        logIn(me);
        LikeActivity v = open(R.id.rl_tab_like, LikeActivity.class);
        cell(v, R.id.grid_like, "Anna Berg");
    }

    @Test
    public void playMatchLikesAndSkipsAndALikeBackMakesAMatch() throws Exception {
        members();
        // Anna already likes me, so my like on her card completes a match; Bea has no like, so
        // skipping her makes none.
        post("user/likes", anna, me, "\"Allow\":1");
        LikeActivity l = open(R.id.rl_tab_matches, LikeActivity.class);
        await("the empty view", () -> l.findViewById(R.id.not_have_match).getVisibility() == View.VISIBLE);
        l.findViewById(R.id.play_match).performClick();
        Intent i = awaitStarted(l);
        MatchActivity m = start(MatchActivity.class, i);
        ViewPager cards = (ViewPager) m.findViewById(R.id.vp_match_activity);
        // Anna is on card index 0; after the like the pager moves to index 1, which shows Bea.
        View first = cell(m, R.id.vp_match_activity, "Anna Berg");
        assertEquals(0, cards.getCurrentItem());
        first.findViewById(R.id.allow_like).performClick();
        await("the match", () -> store().has("match", me.id, anna.id) && cards.getCurrentItem() == 1);
        cell(m, R.id.vp_match_activity, "Bea Vogel").findViewById(R.id.block_like).performClick();
        // A skip is stored as a pass, not as a like.
        await("the skip", () -> store().has("pass", me.id, bea.id));
        assertFalse(store().has("match", me.id, bea.id));
    }

    @Test
    public void aTurnedMatchScreenKeepsItsCardsAndALikeStillMovesOn() throws Exception {
        members();
        // setup runs the activity through create, start and resume; recreate then rebuilds it as
        // after a configuration change.
        ActivityController<MatchActivity> c = Robolectric.buildActivity(MatchActivity.class).setup();
        cell(c.get(), R.id.vp_match_activity, "Anna Berg");
        c.recreate();
        MatchActivity m = c.get();
        ViewPager cards = (ViewPager) m.findViewById(R.id.vp_match_activity);
        // The cards must survive recreation, and a like on the rebuilt screen must still move the
        // pager from 0 to 1.
        cell(m, R.id.vp_match_activity, "Anna Berg").findViewById(R.id.allow_like).performClick();
        await("the next card", () -> cards.getCurrentItem() == 1);
    }

    @Test
    public void settingsOpenOnceFromLikesAndFriends() throws Exception {
        members();
        // Both screens are opened before the loop, then each is checked in turn.
        for (Activity a : new Activity[] {open(R.id.rl_tab_matches, LikeActivity.class), open(R.id.rl_tab_friends, FriendActivity.class)}) {
            a.findViewById(R.id.btn_setting).performClick();
            // getNextStartedActivity consumes the intent it returns, so the null on the next line
            // proves one click started one screen only.
            assertEquals(SettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    // ------------------------------------------------------------ favourites and fans

    @Test
    public void favouritesListAndRemoveAfterConfirmation() throws Exception {
        members();
        post("user/favorites", me, anna, "\"Allow\":1");
        FavoriteActivity a = open(R.id.rl_tab_favourites, FavoriteActivity.class);
        cell(a, R.id.grid_block_members, "Anna Berg").findViewById(R.id.isblocked).performClick();
        assertTrue(dialogShows("Do you want to delete Anna Berg from your list of favourite profiles?"));
        confirm();
        // Once the last favourite goes, the empty view shows, and its find_people button leads to
        // search.
        await("the empty view", () -> a.findViewById(R.id.not_have_fan).getVisibility() == View.VISIBLE);
        assertFalse(store().has("favorite", me.id, anna.id));
        a.findViewById(R.id.find_people).performClick();
        assertEquals("com.android.vanilla.search.SearchResultActivity", awaitStarted(a).getComponent().getClassName());
    }

    @Test
    public void fansAreForVipOnly() throws Exception {
        members();
        // The favourite runs from Anna to me, so Anna belongs on my fans tab, not my favourites.
        post("user/favorites", anna, me, "\"Allow\":1");
        FavoriteActivity a = open(R.id.rl_tab_favourites, FavoriteActivity.class);
        a.findViewById(R.id.button_tool_bar_left_1).performClick();
        assertTrue(dialogShows("Available in VIP mode only."));
        // For a non-VIP member the fans fragment is never added.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("fragment_favorite_my_fan_grid_tag"));

        me.roleId = 2;
        logIn(me);
        FavoriteActivity v = open(R.id.rl_tab_favourites, FavoriteActivity.class);
        cell(v, R.id.grid_block_members, "Anna Berg");
        // For VIP the favourites screen holds the fans fragment and lists Anna, who is only a fan.
        assertNotNull(v.getSupportFragmentManager().findFragmentByTag("fragment_favorite_my_fan_grid_tag"));
    }

    @Test
    public void backFromFavouritesToFansLetsTheSwitchOpenFavouritesAgain() throws Exception {
        members();
        me.roleId = 2;
        logIn(me);
        FavoriteActivity v = open(R.id.rl_tab_favourites, FavoriteActivity.class);
        // Switches to fans, goes back, then switches again; idle after each step lets the fragment
        // change finish before the next one.
        v.findViewById(R.id.button_tool_bar_left_1).performClick();
        idle();
        v.onBackPressed();
        idle();
        v.findViewById(R.id.button_tool_bar_left_1).performClick();
        idle();
        // After the back step the switch must lead to the favourites fragment again.
        assertNotNull(v.getSupportFragmentManager().findFragmentByTag("fragment_favorite_grid_tag"));
    }

    // ------------------------------------------------------------ visitors

    @Test
    public void visitorsShowWhoOpenedMyProfileLiveAndOpenTheirProfile() throws Exception {
        members();
        // lastActive 0 makes Anna show as offline, so her dot starts as live_off.
        anna.lastActive = 0;
        post("user/views", anna, me, "\"Allow\":1");
        VisitorActivity a = fromMenu(start(LikeActivity.class), R.id.rl_tab_vistor, VisitorActivity.class);
        assertEquals(R.drawable.live_off, dot(cell(a, R.id.grid_visitor, "Anna Berg")));
        // An online message carrying Anna's id as a string turns her dot to live_on without
        // reopening the screen.
        a.onUserOnlineMessage(String.valueOf(anna.id));
        idle();
        assertEquals(R.drawable.live_on, dot(cell(a, R.id.grid_visitor, "Anna Berg")));
        // Tapping the avatar opens her profile, identified by KEY_USER_ID.
        cell(a, R.id.grid_visitor, "Anna Berg").findViewById(R.id.visitor_avatar).performClick();
        assertEquals(anna.id, awaitStarted(a).getIntExtra(OtherProfileActivity.KEY_USER_ID, 0));
    }

    private static int dot(View cell) {
        // Reads which drawable resource the status view's background was created from, through its
        // Robolectric shadow.
        return shadowOf(cell.findViewById(R.id.online_status).getBackground()).getCreatedFromResId();
    }

    // ------------------------------------------------------------ friends and requests

    @Test
    public void friendsListAndRemove() throws Exception {
        members();
        // befriend goes through a request and its acceptance, so the friendship is stored as the
        // API builds it.
        befriend(me, anna);
        FriendActivity a = open(R.id.rl_tab_friends, FriendActivity.class);
        cell(a, R.id.grid_friend, "Anna Berg").findViewById(R.id.isblocked).performClick();
        // The removal dialog states the limit of three removals per month before the user
        // confirms.
        assertTrue(dialogShows("you can only remove 3 friends per month"));
        confirm();
        await("the empty view", () -> a.findViewById(R.id.not_have_friend).getVisibility() == View.VISIBLE);
        // Removal must clear the friendship in both directions.
        assertFalse(store().has("friend", me.id, anna.id) || store().has("friend", anna.id, me.id));
    }

    @Test
    public void aFourthRemovalInAMonthIsRefused() throws Exception {
        members();
        befriend(me, anna);
        // Three removal times stamped now fill the monthly quota, so this removal is the fourth.
        for (int i = 0; i < 3; i++) {
            me.friendRemovals.add(System.currentTimeMillis());
        }
        FriendActivity a = open(R.id.rl_tab_friends, FriendActivity.class);
        cell(a, R.id.grid_friend, "Anna Berg").findViewById(R.id.isblocked).performClick();
        confirm();
        // The refusal comes as a second dialog after the confirm, and the friendship stays stored.
        await("the refusal", () -> dialogShows("You can only remove 3 friends per month."));
        assertTrue(store().has("friend", me.id, anna.id));
    }

    @Test
    public void acceptingARequestMakesAFriendAndRejectingDropsIt() throws Exception {
        members();
        // Both requests go to me; post always adds a third field, so "x":0 is passed where a
        // request carries no Allow flag.
        post("user/addfriend", anna, me, "\"x\":0");
        post("user/addfriend", bea, me, "\"x\":0");
        FriendActivity a = open(R.id.rl_tab_friend_requests, FriendActivity.class);
        cell(a, R.id.friend_request_listview, "Anna Berg").findViewById(R.id.accept_friend_button).performClick();
        await("the friend", () -> store().has("friend", me.id, anna.id));
        // Accepting reloads the request list, so Anna's row disappears while Bea's stays.
        await("the reloaded requests", () -> cellOrNull(a, R.id.friend_request_listview, "Anna Berg") == null);
        cell(a, R.id.friend_request_listview, "Bea Vogel").findViewById(R.id.reject_friend_button).performClick();
        // Rejecting deletes the request without creating a friendship.
        await("the rejection", () -> !store().has("request", bea.id, me.id));
        assertFalse(store().has("friend", me.id, bea.id));
        // A newly opened friends tab lists the accepted friend.
        FriendActivity f = open(R.id.rl_tab_friends, FriendActivity.class);
        cell(f, R.id.grid_friend, "Anna Berg");
    }

    @Test
    public void myRequestsCanBeCancelled() throws Exception {
        members();
        post("user/addfriend", me, anna, "\"x\":0");
        FriendActivity a = open(R.id.rl_tab_friends, FriendActivity.class);
        a.findViewById(R.id.button_tool_bar_right_add).performClick();
        a.findViewById(R.id.button_tool_bar_right_my_request).performClick();
        cell(a, R.id.friend_request_listview, "Anna Berg").findViewById(R.id.cancel_friend_button).performClick();
        await("the request cancelled", () -> !store().has("request", me.id, anna.id));
    }

    @Test
    public void searchByNameFindsMembers() throws Exception {
        members();
        FriendActivity a = open(R.id.rl_tab_friends, FriendActivity.class);
        a.findViewById(R.id.button_tool_bar_right_add).performClick();
        a.findViewById(R.id.button_tool_bar_right_search).performClick();
        idle();
        ((EditText) a.findViewById(R.id.edt_search_friend_activity)).setText("bea");
        // The lower-case "bea" must find "Bea Vogel" and must not match Anna, whose name does not
        // contain it.
        a.findViewById(R.id.btn_search_activity).performClick();
        cell(a, R.id.grid_search_result, "Bea Vogel");
        assertNull(cellOrNull(a, R.id.grid_search_result, "Anna Berg"));
    }

    // ------------------------------------------------------------ invite a friend

    @Test
    public void inviteAFriendByEmailFromTheFriendsMenu() throws Exception {
        members();
        FriendActivity f = open(R.id.rl_tab_friends, FriendActivity.class);
        f.findViewById(R.id.button_tool_bar_right_add).performClick();
        f.findViewById(R.id.button_tool_bar_right_invite).performClick();
        InviteFriendActivity a = start(InviteFriendActivity.class, awaitStarted(f));
        EditText email = (EditText) a.findViewById(R.id.your_friend_email_editText);
        // An invalid address is turned away with a dialog, and nothing reaches store().mails.
        email.setText("not an email");
        a.findViewById(R.id.btnInviteFd).performClick();
        assertTrue(dialogShows("Please enter valid email address."));
        assertTrue(store().mails.isEmpty());
        email.setText("carla@mail.example");
        a.findViewById(R.id.btnInviteFd).performClick();
        // A valid address is sent and the reply is shown; the stored mail must mention an invite
        // code.
        await("the server's message", () -> dialogShows("Your invitation was sent to carla@mail.example."));
        assertTrue(store().lastMail("carla@mail.example").body.contains("invite code"));
    }

    @Test
    public void theEmptyFriendsViewInvitesByEmail() throws Exception {
        members();
        FriendActivity f = open(R.id.rl_tab_friends, FriendActivity.class);
        await("the empty view", () -> f.findViewById(R.id.not_have_friend).getVisibility() == View.VISIBLE);
        f.findViewById(R.id.invite_friend_button).performClick();
        idle();
        // The empty view's invite button opens an AlertDialog whose username field takes the
        // address.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText email = (EditText) d.findViewById(R.id.username);
        email.setText("no-at-sign");
        // An address without an at sign sets an error on the field and sends no mail.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNotNull(email.getError());
        assertTrue(store().mails.isEmpty());

        // The dialog is opened again, and a valid address this time results in a stored mail.
        f.findViewById(R.id.invite_friend_button).performClick();
        idle();
        AlertDialog d2 = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d2.findViewById(R.id.username)).setText("carla@mail.example");
        d2.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the mail", () -> store().lastMail("carla@mail.example") != null);
    }

    // ------------------------------------------------------------ helpers

    private static void befriend(Store.Member a, Store.Member b) throws Exception {
        // a asks b, then b accepts with the ids swapped, as b's app would.
        post("user/addfriend", a, b, "\"x\":0");
        post("user/acceptfriend", b, a, "\"Allow\":1");
    }

    /** Calls an endpoint of the stand-in as that member's app would. */
    private static void post(String path, Store.Member from, Store.Member to, String more) throws Exception {
        // Builds {"UserId":from,"UserFriendId":to,...} with more spliced in raw, so more must be
        // valid JSON members such as "\"Allow\":1".
        String json = "{\"UserId\":" + from.id + ",\"UserFriendId\":" + to.id + "," + more + "}";
        // try-with-resources closes the response; okhttp3's create(MediaType, String) sends the
        // body as application/json.
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("https://api.profiles.example/api/" + path)
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), json)).build()).execute()) {
            // Every post must get a body containing "code":100, or the test fails here before any
            // screen opens.
            assertTrue(r.body().string().contains("\"code\":100"));
        }
    }
}
