/*
 * Exercises the screen that shows another member's profile. Each test seeds members, photos or
 * friendship through store() and the profiles API, logs in, and opens OtherProfileActivity with
 * the member's id. It then taps icons and dialog buttons and checks the stored records, credits
 * and shown text. openAnna and openProfile wait for the member's full name before returning, so
 * later taps act on a loaded profile, and click opens a panel before pressing a button in it.
 * ReportPhotoActivity is checked both when reached from a profile and when started directly for a
 * chat room.
 */
package com.android.vanilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.customlayout.MyRadioChoice;
import com.vanilla.umbrella.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

/** Someone else's profile: open it, like, favourite, befriend, block, invite to play, private photos, photos, report. */
public class OtherProfileTest extends Harness {

    private Store.Member me, anna;

    /**
     * Anna's description and height are set before the profile opens, so the first load already
     * shows them.
     */
    private OtherProfileActivity openAnna() throws Exception {
        me = member("Max Mustermann", 1, 52.370, 4.890);
        anna = member("Anna Berg", 0, 52.380, 4.890);
        anna.description = "Likes long walks";
        anna.attrs.put("HeightId", "170");
        logIn(me);
        return openProfile(anna);
    }

    private OtherProfileActivity openProfile(Store.Member who) {
        OtherProfileActivity a = start(OtherProfileActivity.class,
                new Intent(app, OtherProfileActivity.class).putExtra(OtherProfileActivity.KEY_USER_ID, who.id));
        // The full name appearing marks the profile as loaded.
        await("the profile", () -> shows(a, who.fullName));
        return a;
    }

    /** Presses the confirming button of the dialog shown last. */
    private static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Picks the question dialog's button, or the notice button when the dialog has none.
        View ok = d.findViewById(R.id.btn_ok_dialog_custom_question);
        (ok != null ? ok : d.findViewById(R.id.btn_ok_dialog_custom_notify)).performClick();
        idle();
    }

    private static void click(OtherProfileActivity a, int panel, int button) {
        // The panel tap reveals its action buttons; idle before the second tap lets them appear.
        a.findViewById(panel).performClick();
        idle();
        a.findViewById(button).performClick();
        idle();
    }

    @Test
    public void openingAProfileShowsTheMemberAndLogsTheVisit() throws Exception {
        OtherProfileActivity a = openAnna();
        // The header joins name, gender letter and the age from the member's age().
        assertTrue(shows(a, "Anna Berg, F, " + anna.age()));
        assertTrue(shows(a, "Now in Amsterdam"));
        // Anna is 0.01 degrees of latitude north of me, about 1.1 km, shown rounded as "1km".
        assertTrue(shows(a, "1km"));
        assertTrue(shows(a, "170cm"));
        assertTrue(shows(a, "Likes long walks"));
        // Opening the profile also stores a view from me to Anna.
        await("the visit logged", () -> store().has("view", me.id, anna.id));
    }

    @Test
    public void distanceFollowsTheViewersUnit() throws Exception {
        me = member("Max Mustermann", 1, 52.370, 4.890);
        // 0.04 degrees of longitude at latitude 52.37 is about 2.7 km, which is about 1.7 miles.
        anna = member("Anna Berg", 0, 52.370, 4.930);
        // With unitId 1 the distance is expected in miles.
        me.unitId = 1;
        logIn(me);
        OtherProfileActivity a = openProfile(anna);
        assertTrue(shows(a, "1.7mi"));
    }

    @Test
    public void likeUnlikeFavouriteAndFriendRequestAreStored() throws Exception {
        OtherProfileActivity a = openAnna();
        a.findViewById(R.id.img_favourtie_profile).performClick();
        // A stored like also makes the like icon unclickable; img_remove undoes both.
        await("the like", () -> store().has("like", me.id, anna.id) && !a.findViewById(R.id.img_favourtie_profile).isClickable());
        a.findViewById(R.id.img_remove).performClick();
        await("the unlike", () -> !store().has("like", me.id, anna.id) && a.findViewById(R.id.img_favourtie_profile).isClickable());

        // The favourite action sits inside the plus panel, so it goes through click.
        click(a, R.id.img_other_profile_plus, R.id.img_other_profile_add_favourites);
        await("the favourite", () -> store().has("favorite", me.id, anna.id));

        a.findViewById(R.id.img_other_profile_add_friend).performClick();
        // The friend request shows a dialog and is stored as a request from me to Anna.
        await("the request dialog", () -> dialogShows("Friend request sent"));
        assertTrue(store().has("request", me.id, anna.id));
    }

    @Test
    public void blockingAsksFirstThenStoresTheBlockAndTheBlockedSeeTheNotice() throws Exception {
        OtherProfileActivity a = openAnna();
        click(a, R.id.img_other_profile_diff, R.id.img_other_profile_block);
        // Blocking asks first; the block is stored only after the confirm.
        assertTrue(dialogShows("Blocking this person"));
        confirm();
        await("the block dialog", () -> dialogShows("You have blocked this person."));
        assertTrue(store().has("block", me.id, anna.id));

        // Logged in as Anna, my profile shows the block notice and "VU User" instead of my name.
        logIn(anna);
        OtherProfileActivity b = start(OtherProfileActivity.class,
                new Intent(app, OtherProfileActivity.class).putExtra(OtherProfileActivity.KEY_USER_ID, me.id));
        await("the block notice", () -> b.findViewById(R.id.tv_block_other_profile_activity).getVisibility() == View.VISIBLE);
        assertTrue(shows(b, "VU User"));
        assertFalse(shows(b, "Max Mustermann"));
    }

    @Test
    public void invitingToPlayCostsCreditsAndReachesTheInbox() throws Exception {
        OtherProfileActivity a = openAnna();
        me.credits = 50;
        // The cost dialog depends on BasicActivity's static credit list, so the test waits until
        // that list is filled.
        await("the prices", () -> !BasicActivity.mListDynamicCredit.isEmpty());
        click(a, R.id.img_other_profile_plus, R.id.img_other_profile_invite);
        a.findViewById(R.id.img_bondage_other_profile).performClick();
        assertTrue(dialogShows("Cost: 20 credits"));
        confirm();
        await("the answer", () -> dialogShows("Your invitation was sent to Anna Berg."));
        // 50 credits minus the 20 named in the dialog leaves 30.
        assertEquals(30, me.credits);
        // The invitation arrives as a message of chat type "ITP" from me to Anna.
        assertTrue(store().messages.stream().anyMatch(x -> x.from == me.id && x.to == anna.id && x.chatType.equals("ITP")));
    }

    @Test
    public void invitingAFriendIsFreeAndTooFewCreditsAreRefused() throws Exception {
        OtherProfileActivity a = openAnna();
        await("the prices", () -> !BasicActivity.mListDynamicCredit.isEmpty());
        a.findViewById(R.id.img_worship_other_profile).performClick();
        assertTrue(dialogShows("Cost: 20 credits"));
        confirm();
        // The member has 0 credits, so the 20-credit invitation is refused and no message is
        // stored.
        await("the refusal", () -> dialogShows("You need 20 credits for this. You have 0 credits."));
        assertTrue(store().messages.isEmpty());

        post("user/addfriend", "{\"UserId\":" + anna.id + ",\"UserFriendId\":" + me.id + "}");
        post("user/acceptfriend", "{\"UserId\":" + me.id + ",\"UserFriendId\":" + anna.id + ",\"Allow\":1}");
        OtherProfileActivity b = openProfile(anna);
        b.findViewById(R.id.img_worship_other_profile).performClick();
        // Between friends the dialog names no cost, and after sending the credits stay at 0.
        assertTrue(dialogShows("Do you want to send \"Worship\" to Anna Berg?"));
        confirm();
        await("the answer", () -> dialogShows("Your invitation was sent"));
        assertEquals(0, me.credits);
    }

    @Test
    public void askingForPrivatePhotosSendsTheRequest() throws Exception {
        me = member("Max Mustermann", 1, 52.370, 4.890);
        anna = member("Anna Berg", 0, 52.380, 4.890);
        // Two photos are added with status 1 then 0, and the profile counts one as private.
        photo(anna, 1);
        photo(anna, 0);
        logIn(me);
        OtherProfileActivity a = openProfile(anna);
        AdapterView<?> gallery = (AdapterView<?>) a.findViewById(R.id.horizontal_listview);
        await("the gallery", () -> gallery.getChildCount() == 2);
        assertTrue(shows(a, "1\nprivate\npictures"));
        // Tapping position 1 asks to see the private photos, and confirming sends a "PVP" message.
        gallery.performItemClick(gallery.getChildAt(1), 1, 1);
        assertTrue(dialogShows("Ask to see this user's Private Photos?"));
        confirm();
        await("request sent", () -> dialogShows("Your request has been sent."));
        assertTrue(store().messages.stream().anyMatch(x -> x.from == me.id && x.to == anna.id && x.chatType.equals("PVP")));
    }

    @Test
    public void aGalleryPhotoOpensThePictureDetailOfThatMember() throws Exception {
        me = member("Max Mustermann", 1, 52.370, 4.890);
        anna = member("Anna Berg", 0, 52.380, 4.890);
        Store.Photo p = photo(anna, 1);
        logIn(me);
        OtherProfileActivity a = openProfile(anna);
        AdapterView<?> gallery = (AdapterView<?>) a.findViewById(R.id.horizontal_listview);
        // With one photo the gallery shows two children; position 0 opens PictureDetailActivity at
        // index 0 with data naming the file.
        await("the gallery", () -> gallery.getChildCount() == 2);
        gallery.performItemClick(gallery.getChildAt(0), 0, 0);
        Intent i = awaitStarted(a);
        assertEquals(PictureDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(0, i.getIntExtra("index", -1));
        assertTrue(i.getStringExtra("data").contains(p.file));

        // Once the photo is the avatar, tapping it opens ShowPictureActivity with the image URL
        // and Anna's id.
        anna.avatar = p.file;
        OtherProfileActivity b = openProfile(anna);
        b.findViewById(R.id.img_picture_user_profile).performClick();
        Intent show = awaitStarted(b);
        assertEquals(ShowPictureActivity.class.getName(), show.getComponent().getClassName());
        assertTrue(show.getStringExtra("imageUrl").endsWith("/UserPhoto/" + p.file));
        assertEquals(anna.id, show.getIntExtra("userId", 0));
    }

    @Test
    public void reportingAProfileNeedsAReasonAndIsKept() throws Exception {
        OtherProfileActivity a = openAnna();
        click(a, R.id.img_other_profile_diff, R.id.img_other_profile_report);
        Intent i = awaitStarted(a);
        // The report screen receives the reported member as IDFriend.
        assertEquals(anna.id, i.getIntExtra("IDFriend", 0));
        ReportPhotoActivity r = start(ReportPhotoActivity.class, i);
        assertTrue(shows(r, "REPORT PROFILE"));
        // Sending without a reason shows a notice, and confirm only closes it.
        r.findViewById(R.id.btn_report_activity).performClick();
        assertTrue(dialogShows("Please select report type."));
        confirm();
        MyRadioChoice reasons = (MyRadioChoice) r.findViewById(R.id.mrc_report_activity);
        // The fourth choice is the one stored below as "wrong gender".
        reasons.getChildAt(3).performClick();
        r.findViewById(R.id.btn_report_activity).performClick();
        // A warning must be confirmed before the report is sent.
        assertTrue(dialogShows("ATTENTION!"));
        confirm();
        await("the thank-you", () -> dialogShows("Your report has been submitted."));
        assertEquals(1, store().reports.size());
        assertEquals("wrong gender", store().reports.get(0).get("ReportReason").getAsString());
        assertEquals(anna.id, store().reports.get(0).get("ReportUserId").getAsInt());
    }

    @Test
    public void reportingAnOpenChatRoomSendsTheRoom() throws Exception {
        me = member("Max Mustermann", 1, 52.370, 4.890);
        logIn(me);
        ReportPhotoActivity r = start(ReportPhotoActivity.class, new Intent(app, ReportPhotoActivity.class)
                .putExtra("RoomId", 77).putExtra("Type", "Open chat").putExtra("TextOption", new String[] {"spam", "abuse"}));
        assertTrue(shows(r, "REPORT CHAT"));
        ((MyRadioChoice) r.findViewById(R.id.mrc_report_activity)).getChildAt(1).performClick();
        // Choice 1 sends "abuse", the second entry of TextOption.
        r.findViewById(R.id.btn_report_activity).performClick();
        confirm();
        await("the thank-you", () -> dialogShows("Your report has been submitted."));
        assertEquals(77, store().reports.get(0).get("RoomId").getAsInt());
        assertEquals("abuse", store().reports.get(0).get("ReportReason").getAsString());
        // A chat report carries RoomId and no ReportUserId.
        assertFalse(store().reports.get(0).has("ReportUserId"));
    }

    private static Store.Photo photo(Store.Member m, int status) {
        Store.Photo p = new Store.Photo();
        // Ids start at 9000 and follow the member's photo count: the first photo gets 9000, the
        // second 9001.
        p.id = 9000 + m.photos.size();
        p.status = status;
        // keepFile returns the kept file's name, which the later intent extras and image URL must
        // contain.
        p.file = store().keepFile(new byte[] {1, 2, 3}, "u" + m.id, ".jpg");
        m.photos.add(p);
        return p;
    }

    /** Calls an endpoint of the stand-in as the other member's app would. */
    private static void post(String path, String json) throws Exception {
        // Takes the JSON as given, so callers choose every field; the reply must contain
        // "code":100.
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("https://api.profiles.example/api/" + path)
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), json)).build()).execute()) {
            assertTrue(r.body().string().contains("\"code\":100"));
        }
    }
}
