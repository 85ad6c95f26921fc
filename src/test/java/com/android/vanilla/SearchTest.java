/*
 * Robolectric tests walk the people-finding screens: people nearby with paging and filters,
 * picking a place on the map, new people, the spotlight strip and search by name. Members are
 * placed at small offsets from the device location so that distance order is known in advance, and
 * RadarTest.Places answers place lookups. fromMenu and open keep the ActivityController of a
 * results screen so that comeBack can stop and resume it after a settings screen finishes, and
 * names reads the grid's adapter to see what the screen has loaded. Most checks go through await,
 * because results do not appear at once.
 */
package com.android.vanilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.customlayout.RangeSeekBar;
import com.android.vanilla.favorite.FavoriteMemberEntity;
import com.android.vanilla.favorite.FavoriteTopPanelFragment;
import com.android.vanilla.search.MapPane;
import com.android.vanilla.search.SearchNewPeopleSettingActivity;
import com.android.vanilla.search.SearchResultActivity;
import com.android.vanilla.search.SearchResultEntity;
import com.android.vanilla.search.SearchSettingActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.vanilla.umbrella.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

/** Finding people: people nearby and its filters, the map pick, new people, the spotlight, search by name. */
@Config(shadows = RadarTest.Places.class)
public class SearchTest extends Harness {

    private Store.Member me;

    @Before
    public void freshState() {
        // Both the place list and PUT_ME_HERE are static and outlive a test, so each test resets
        // them to an empty geocoder and a set put-me-here flag.
        RadarTest.Places.KNOWN.clear();
        FavoriteTopPanelFragment.PUT_ME_HERE = true;
        // Most tests also pass this member's position, 52.37, 4.89, to locate.
        me = member("Ann Finder", 0, 52.37, 4.89);
    }

    private static Store.Member at(String name, double lat, double lng) {
        // Every other member is created with 1 as the second argument, where me gets 0.
        return member(name, 1, lat, lng);
    }

    /** Opens a side menu row of the home screen and returns the screen it starts, kept to pause and resume. */
    private <T extends Activity> ActivityController<T> fromMenu(int row, Class<T> cls) throws Exception {
        logIn(me);
        ProfileActivity home = start(ProfileActivity.class);
        home.findViewById(row).performClick();
        Intent next = awaitStarted(home);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Returning the controller rather than the activity lets a test drive the screen's
        // lifecycle later.
        return open(cls, next);
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        // setup runs create, start, post-create, resume and visible, so the screen is fully shown
        // before idle runs the work it queued.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return c;
    }

    /** Goes to the screen the activity started and back, as a user leaving a settings screen does. */
    private static void comeBack(ActivityController<?> c) {
        // This is the order in which Android calls a stopped activity that comes back to the
        // front; callers then wait for the changed list.
        c.pause().stop().restart().start().resume();
        idle();
    }

    private static AdapterView<?> grid(Activity a) {
        View v = a.findViewById(R.id.grid_search_result);
        // Unwraps the pull-to-refresh wrapper to its inner grid, which holds the adapter; any
        // other view under this id is cast to GridView.
        return v instanceof PullToRefreshGridView ? ((PullToRefreshGridView) v).getRefreshableView() : (GridView) v;
    }

    private static List<String> names(Activity a) {
        ListAdapter ad = (ListAdapter) grid(a).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < ad.getCount(); i++) {
            // Every item is taken to be a SearchResultEntity; another type would throw here.
            out.add(((SearchResultEntity) ad.getItem(i)).getName());
        }
        return out;
    }

    private static List<String> awaitNames(Activity a, String first) {
        // Checking the first name as well as a non-empty list means the wait ends only once the
        // expected member leads the list.
        await("results starting with " + first, () -> !names(a).isEmpty() && names(a).get(0).equals(first));
        return names(a);
    }

    private static void clickInDialog(int id) {
        // Clicks in the most recent dialog only; idle then runs what the click posted.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    @Test
    public void peopleNearbyListsTheMembersNearestFirstAndPagesOnPullUp() throws Exception {
        // Created from P32 down to P01, so creation order is the reverse of distance; each step is
        // 0.001 degree, about 111 m, further north. A list sorted nearest first has to start at
        // P01.
        for (int i = 32; i >= 1; i--) {
            at(String.format("P%02d", i), 52.37 + i * 0.001, 4.89);
        }
        locate(52.37, 4.89);
        SearchResultActivity a = fromMenu(R.id.rl_tab_pepople_near_by, SearchResultActivity.class).get();
        List<String> page1 = awaitNames(a, "P01");
        // The first page holds 30 of the 32, P01 to P30.
        assertEquals(30, page1.size());
        assertEquals("P30", page1.get(29));

        pullUp(a);
        // The pull-up loads the last two, appended after the first page.
        await("page 2", () -> names(a).size() == 32);
        assertEquals("P32", names(a).get(31));

        idle();
        // Builds row 0's view from the adapter and taps its avatar block, which opens P01's
        // profile.
        grid(a).getAdapter().getView(0, null, grid(a)).findViewById(R.id.block_avatar).performClick();
        assertEquals(store().byEmail("p01@mail.example").id,
                shadowOf(a).getNextStartedActivity().getIntExtra(OtherProfileActivity.KEY_USER_ID, 0));
    }

    /** Scrolls the grid to its end and drags it up past the footer, as a finger does. */
    private static void pullUp(Activity a) {
        PullToRefreshGridView ptr = a.findViewById(R.id.grid_search_result);
        RadarTest.frame(a);
        // Selecting the last item scrolls the grid to its end, so the drag below starts there; the
        // frames lay the grid out before and after.
        ptr.getRefreshableView().setSelection(ptr.getRefreshableView().getCount() - 1);
        RadarTest.frame(a);
        // Starts 5 px above the bottom edge; ten moves of 60 px, 10 ms apart, drag 600 px upward
        // before the release at t + 120.
        float x = ptr.getWidth() / 2f, y = ptr.getHeight() - 5;
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 600, 0));
    }

    @Test
    public void theOnlineTogglesReloadTheResults() throws Exception {
        long now = System.currentTimeMillis();
        // Olga keeps the default last-active time, Hans was active an hour ago and Wim ten days
        // ago.
        at("Olga Online", 52.371, 4.89);
        at("Hans Hour", 52.372, 4.89).lastActive = now - 3600_000L;
        at("Wim Weeks", 52.373, 4.89).lastActive = now - 10 * 86400_000L;
        locate(52.37, 4.89);
        ActivityController<SearchResultActivity> c = fromMenu(R.id.rl_tab_pepople_near_by, SearchResultActivity.class);
        SearchResultActivity a = c.get();
        awaitNames(a, "Olga Online");
        await("all three", () -> names(a).size() == 3);

        toggle(c, R.id.btn_show_online_search_setting_activity, "Show People Online Only");
        // Online only leaves Olga, so being active an hour ago does not count as online.
        await("online only", () -> names(a).size() == 1);
        assertEquals("Olga Online", names(a).get(0));

        toggle(c, R.id.btn_people_online_past_7day_search_setting_activity, "People Online past 7 days");
        // With the 7-day toggle, Olga and Hans show while Wim stays out.
        await("online in 7 days", () -> names(a).size() == 2);
        assertEquals("Hans Hour", names(a).get(1));
        SearchSettingActivity again = open(SearchSettingActivity.class, new Intent(app, SearchSettingActivity.class)).get();
        // The reopened quick filter labels the 7-day button Show All, so the choice outlived the
        // first settings screen.
        assertEquals("Show All", ((TextView) again.findViewById(R.id.btn_people_online_past_7day_search_setting_activity)).getText());
    }

    /** Header ⚙ → the quick filter screen → one toggle; back on the results. */
    private void toggle(ActivityController<SearchResultActivity> c, int button, String label) {
        c.get().findViewById(R.id.btn_setting).performClick();
        // The header button's intent is read from the shadow and then opened by hand.
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(SearchSettingActivity.class.getName(), next.getComponent().getClassName());
        SearchSettingActivity s = open(SearchSettingActivity.class, next).get();
        TextView b = s.findViewById(button);
        assertEquals(label, b.getText());
        b.performClick();
        // One tap both applies the choice and finishes the settings screen.
        assertTrue(s.isFinishing());
        comeBack(c);
    }

    @Test
    public void withoutALocationTheScreenOffersToEnableOrEnterOne() throws Exception {
        LocationManager lm = (LocationManager) app.getSystemService(Activity.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        at("Bob", 52.371, 4.89);
        SearchResultActivity a = fromMenu(R.id.rl_tab_pepople_near_by, SearchResultActivity.class).get();
        assertTrue(shows(a, "Your location is unknown"));
        // The grid container stays hidden while the location is unknown.
        assertEquals(View.GONE, a.findViewById(R.id.search_result_grid_container).getVisibility());

        a.findViewById(R.id.btn_enable_location_search_result_activity).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        a.findViewById(R.id.btn_enter_location_search_result_activity).performClick();
        // Entering a location opens MapPane for a result rather than as a plain start.
        assertEquals(MapPane.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aPlaceFoundOrTappedOnTheMapIsSearchedAround() throws Exception {
        LocationManager lm = (LocationManager) app.getSystemService(Activity.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // Utrecht is the only known place, so a name search for it resolves to 52.09, 5.12.
        RadarTest.Places.add("Utrecht", 52.09, 5.12);
        at("Amy Amsterdam", 52.371, 4.89);
        // Uma is 0.01 degree north of that point, while Amy is about 35 km away, near the usual
        // device location.
        at("Uma Utrecht", 52.10, 5.12);
        SearchResultActivity a = fromMenu(R.id.rl_tab_pepople_near_by, SearchResultActivity.class).get();
        a.findViewById(R.id.btn_enter_location_search_result_activity).performClick();
        Intent mapIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        MapPane map = open(MapPane.class, mapIntent).get();
        // Drawing lays the map out; getMapAsync keeps the map once it is available.
        RadarTest.frame(map);
        GoogleMap[] gm = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> gm[0] = m);

        EditText where = map.findViewById(R.id.edt_map);
        where.setText("Utrecht");
        where.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The wait ends when the camera centres on Utrecht to within 1e-6 degree.
        await("the place on the map", () -> Math.abs(gm[0].getCameraPosition().target.latitude - 52.09) < 1e-6);

        // a tap right of the centre picks a point a little east of Utrecht
        View mapView = map.findViewById(R.id.map);
        // 20 px right of the centre at mid-height: the same latitude and a slightly larger
        // longitude.
        float x = mapView.getWidth() / 2f + 20, y = mapView.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // On the map screen btn_setting confirms the pick, setting RESULT_OK with lat and lng
        // extras.
        map.findViewById(R.id.btn_setting).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        Intent picked = shadowOf(map).getResultIntent();
        assertEquals(52.09, picked.getDoubleExtra("lat", 0), 1e-3);
        assertTrue(picked.getDoubleExtra("lng", 0) > 5.12);

        // Given the result, the search screen starts a fresh results screen for that point and
        // finishes itself.
        shadowOf(a).receiveResult(mapIntent, Activity.RESULT_OK, picked);
        Intent again = shadowOf(a).getNextStartedActivity();
        assertTrue(a.isFinishing());
        SearchResultActivity around = open(SearchResultActivity.class, again).get();
        // Around the pick Uma comes first and Amy second, the reverse of their order of creation.
        assertEquals("[Uma Utrecht, Amy Amsterdam]", awaitNames(around, "Uma Utrecht").toString());
    }

    @Test
    public void aCustomizedFilterIsSavedAndTheResultsFollowIt() throws Exception {
        // Yara is too young and Otto too old for the 25 to 40 range set below; Kim and Lou fall
        // inside it.
        at("Young Yara", 52.371, 4.89).birthday = "2004-01-01";
        Store.Member kim = at("Kim Kinky", 52.372, 4.89);
        kim.birthday = "1994-01-01";
        // Only Kim's description holds "leather" and only Lou's name does; both are expected
        // through the keyword filter.
        kim.description = "likes leather";
        at("Lou Leather", 52.373, 4.89).birthday = "1994-01-01";
        at("Old Otto", 52.374, 4.89).birthday = "1950-01-01";
        locate(52.37, 4.89);
        ActivityController<SearchResultActivity> c = fromMenu(R.id.rl_tab_pepople_near_by, SearchResultActivity.class);
        SearchResultActivity a = c.get();
        // Nearest first, Yara leads the unfiltered list.
        awaitNames(a, "Young Yara");

        a.findViewById(R.id.btn_setting).performClick();
        SearchSettingActivity s = open(SearchSettingActivity.class, shadowOf(a).getNextStartedActivity()).get();
        s.findViewById(R.id.btn_customize_search_setting_activity).performClick();
        Intent custom = shadowOf(s).getNextStartedActivity();
        // Customize hands over to the full filter screen, SearchActivity.
        assertEquals(SearchActivity.class.getName(), custom.getComponent().getClassName());
        SearchActivity f = open(SearchActivity.class, custom).get();
        RangeSeekBar<Integer> age = ageBar(f);
        // A filter that was never saved spans the whole age range, 18 to 99.
        assertEquals(18, (int) age.getSelectedMinValue());
        assertEquals(99, (int) age.getSelectedMaxValue());
        age.setSelectedMinValue(25);
        age.setSelectedMaxValue(40);
        ((EditText) f.findViewById(R.id.ed_search_vip_tool)).setText("leather");
        f.findViewById(R.id.img_edit_profile_submit).performClick();
        // Submitting saves the filter and finishes the screen.
        assertTrue(f.isFinishing());

        comeBack(c);
        await("the filtered results", () -> names(a).size() == 2);
        assertEquals("[Kim Kinky, Lou Leather]", names(a).toString());

        // the filter is kept: the screen opens with it; a kink range narrows it
        kim.kinklevel = 6;
        SearchActivity f2 = open(SearchActivity.class, custom).get();
        await("the saved ages", () -> ageBar(f2).getSelectedMinValue() == 25);
        assertEquals(40, (int) ageBar(f2).getSelectedMaxValue());
        kinkBar(f2).setSelectedMinValue(5);
        kinkBar(f2).setSelectedMaxValue(8);
        f2.findViewById(R.id.img_edit_profile_submit).performClick();
        comeBack(c);
        await("the kink range", () -> names(a).size() == 1);
        assertEquals("Kim Kinky", names(a).get(0));

        // a filter nobody matches shows "not found"
        SearchActivity f3 = open(SearchActivity.class, custom).get();
        ((EditText) f3.findViewById(R.id.ed_search_vip_tool)).setText("nobody");
        f3.findViewById(R.id.img_edit_profile_submit).performClick();
        comeBack(c);
        // With no match the not-found view becomes visible.
        await("not found", () -> a.findViewById(R.id.search_not_found).getVisibility() == View.VISIBLE);
        assertTrue(shows(a, "No members found."));
    }

    @SuppressWarnings("unchecked")
    private static RangeSeekBar<Integer> kinkBar(SearchActivity f) {
        RelativeLayout box = f.findViewById(R.id.rl_kilk_level);
        // The range bar is the box's last child; the cast is unchecked because the generic type is
        // erased.
        return (RangeSeekBar<Integer>) box.getChildAt(box.getChildCount() - 1);
    }

    @SuppressWarnings("unchecked")
    private static RangeSeekBar<Integer> ageBar(SearchActivity f) {
        RelativeLayout box = f.findViewById(R.id.rl_age);
        // Same lookup as kinkBar, in the age box.
        return (RangeSeekBar<Integer>) box.getChildAt(box.getChildCount() - 1);
    }

    @Test
    public void moreCriteriaOfferVipToANonVipMember() throws Exception {
        logIn(me);
        SearchActivity f = start(SearchActivity.class);
        // Waits until the first criteria list has entries before its popup is opened.
        await("the criteria", () -> !((ListAdapter) ((android.widget.ListView) f.findViewById(R.id.lv_choose_1)).getAdapter()).isEmpty());
        f.findViewById(R.id.rl_choose_1).findViewById(R.id.img_arrow_tool).performClick();
        PopupWindow criteria = shadowOf((android.app.Application) app).getLatestPopupWindow();
        android.widget.ListView rows = criteria.getContentView().findViewById(R.id.lv_lis1_popupwindow);
        // The popup's rows are built from its adapter and the first one is tapped.
        rows.getAdapter().getView(0, null, rows).performClick();
        // For this member a criterion is refused with the VIP dialog; after OK the screen stays
        // visible and lists the VIP plans.
        assertTrue(dialogShows("Available in VIP mode only."));
        clickInDialog(R.id.btn_ok_dialog_custom_question);
        assertEquals(View.VISIBLE, f.findViewById(R.id.container_search_activity).getVisibility());
        await("the VIP plans", () -> shows(f, "VIP 1 month"));
    }

    @Test
    public void newPeopleListsTheNewestMembersAndTheOnlineToggleReloads() throws Exception {
        long now = System.currentTimeMillis();
        // Olaf joined five days ago, Max one day ago and Nina a minute ago; Nina is also the
        // farthest, at 52.5, and was last active an hour ago.
        at("Old Olaf", 52.371, 4.89).created = now - 5 * 86400_000L;
        Store.Member nina = at("New Nina", 52.5, 4.9);
        nina.created = now - 60_000L;
        nina.lastActive = now - 3600_000L;
        at("Mid Max", 52.372, 4.89).created = now - 86400_000L;
        locate(52.37, 4.89);
        ActivityController<NewPeopleActivity> c = fromMenu(R.id.rl_tab_new_people, NewPeopleActivity.class);
        NewPeopleActivity a = c.get();
        await("the newest first", () -> names(a).size() == 3);
        // Newest first even though Nina is the farthest, so this list follows the creation time.
        assertEquals("[New Nina, Mid Max, Old Olaf]", names(a).toString());

        a.findViewById(R.id.btn_setting).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // The header opens the new-people filter screen, marked by the from extra, and Customize
        // is hidden there.
        assertEquals("NewPeopleActivity", next.getStringExtra("from"));
        SearchNewPeopleSettingActivity s = open(SearchNewPeopleSettingActivity.class, next).get();
        assertEquals(View.GONE, s.findViewById(R.id.btn_customize_search_setting_activity).getVisibility());
        s.findViewById(R.id.btn_show_online_search_setting_activity).performClick();
        comeBack(c);
        await("online only", () -> names(a).size() == 2);
        // Online only drops Nina and keeps Max before Olaf.
        assertEquals("[Mid Max, Old Olaf]", names(a).toString());
    }

    private static HorizontalListView strip(Activity a) {
        return a.findViewById(R.id.listViewTopSearch);
    }

    private static List<String> spotlight(Activity a) {
        ListAdapter ad = strip(a).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < ad.getCount(); i++) {
            // An entry may carry a null name, which shows as "null" in the joined list.
            out.add(((FavoriteMemberEntity) ad.getItem(i)).getName());
        }
        return out;
    }

    /** Taps a cell of the spotlight strip. */
    private static void tapStrip(Activity a, int position) {
        // Drawing first makes sure the strip has a child view at the tapped position.
        RadarTest.frame(a);
        strip(a).performItemClick(strip(a).getChildAt(position), position, 0);
        idle();
    }

    private SearchResultActivity spotlightScreen() throws Exception {
        logIn(me);
        locate(52.37, 4.89);
        ProfileActivity home = start(ProfileActivity.class);
        // Waits for the credit prices in BasicActivity's static list before opening the results
        // screen, whose spotlight dialog names a cost.
        await("the prices", () -> !BasicActivity.mListDynamicCredit.isEmpty());
        home.findViewById(R.id.rl_tab_pepople_near_by).performClick();
        SearchResultActivity a = open(SearchResultActivity.class, awaitStarted(home)).get();
        // Two entries: the put-me-here slot and one spotlighted member.
        await("the spotlight", () -> strip(a).getAdapter().getCount() == 2);
        return a;
    }

    @Test
    public void putMeHereWithEnoughCreditsPutsTheMemberInTheSpotlight() throws Exception {
        Store.Member star = at("Sam Star", 52.371, 4.89);
        // Sam's put-me-here time runs an hour ahead; Nora has none and stays out of the strip.
        star.putMeHereUntil = System.currentTimeMillis() + 3600_000L;
        at("Nora Notstar", 52.372, 4.89);
        me.credits = 80;
        SearchResultActivity a = spotlightScreen();
        // Slot 0 has no name while me is not in the spotlight, and Sam fills slot 1.
        assertEquals("[null, Sam Star]", spotlight(a).toString());

        tapStrip(a, 0);
        assertTrue(dialogShows("Put me in spotlight now (cost: 50 credits)"));
        // 80 credits cover the 50 asked: after OK me takes slot 0, 30 credits remain and the
        // static PUT_ME_HERE flag turns false, which freshState sets back.
        clickInDialog(R.id.btn_ok_dialog_custom_question);
        await("me in the spotlight", () -> spotlight(a).toString().equals("[Ann Finder, Sam Star]"));
        assertEquals(30, me.credits);
        assertFalse(FavoriteTopPanelFragment.PUT_ME_HERE);

        tapStrip(a, 1);
        // Slot 1 opens Sam's profile.
        assertEquals(star.id, shadowOf(a).getNextStartedActivity().getIntExtra(OtherProfileActivity.KEY_USER_ID, 0));
    }

    @Test
    public void putMeHereWithTooFewCreditsLeadsToBuyingCredits() throws Exception {
        at("Sam Star", 52.371, 4.89).putMeHereUntil = System.currentTimeMillis() + 3600_000L;
        // 10 credits are fewer than the 50 the spotlight costs.
        me.credits = 10;
        SearchResultActivity a = spotlightScreen();
        tapStrip(a, 0);
        // The first OK asks to pay; the second, on the Buy Credits notice, opens
        // FreeCreditActivity, and neither credits nor putMeHereUntil change.
        clickInDialog(R.id.btn_ok_dialog_custom_question);
        await("the credit notice", () -> dialogShows("Buy Credits"));
        clickInDialog(R.id.btn_ok_dialog_custom_question);
        assertEquals(FreeCreditActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(10, me.credits);
        assertEquals(0, me.putMeHereUntil);
    }

    @Test
    public void searchByNameListsTheMatchingMembers() throws Exception {
        // "pet" matches Peter and Petra whatever the case, but not Paul; Petra lies about 25 km
        // north and is still listed.
        at("Peter Pan", 52.371, 4.89);
        at("Petra Stone", 52.6, 4.89);
        at("Paul Other", 52.372, 4.89);
        logIn(me);
        FriendActivity f = start(FriendActivity.class);
        // The toolbar search button shows the name field.
        f.findViewById(R.id.button_tool_bar_right_search).performClick();
        idle();
        ((EditText) f.findViewById(R.id.edt_search_friend_activity)).setText("pet");
        f.findViewById(R.id.btn_search_activity).performClick();
        // FriendActivity's grid uses the same id, so names reads it.
        await("two matches", () -> names(f).size() == 2);
        assertEquals("[Peter Pan, Petra Stone]", names(f).toString());
    }
}
