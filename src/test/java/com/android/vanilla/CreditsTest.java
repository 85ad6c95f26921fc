/*
 * Drives the VIP, credit-pack, advert, history and paid-feature screens and checks both what they
 * show and what the backend's member record holds afterwards. Each test logs in a fresh member
 * with loggedIn, opens an activity with start, taps list rows with tapRow and then awaits the
 * screen or the store reaching the expected state. Purchases depend on the static
 * BillingClient.PAID switch. A test sets it to true before a paid tap, and storeAnswersUnpaidAgain
 * resets it after every test. Some tests post raw JSON to the server with post, so the server's
 * own checks are tested without going through the app.
 */
package com.android.vanilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.customlayout.MyCustomDialogPaymentFreature;
import com.android.vanilla.model.ObjectFreeCredit;
import com.android.vanilla.tools.Tools;
import com.vanilla.umbrella.R;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import appstore.BillingClient;
import backend.Store;

/** VIP and credits: the VIP offer, credit packs and free credits, adverts, the credit history, paid features. */
public class CreditsTest extends Harness {

    /**
     * The member the current test logged in. loggedIn sets it, and tests read its credits, roleId
     * and vipUntil after an action to see what the server changed.
     */
    private Store.Member me;

    @After
    public void storeAnswersUnpaidAgain() {
        // PAID is static, so a test that sets it would leave the next test paid. Resetting it
        // after each test restores the unpaid answer that the tests start from.
        BillingClient.PAID = false;
    }

    /**
     * Sets the balance before logging in, so the profile that logIn stores already carries it.
     * logIn also sets the PIN.
     */
    private void loggedIn(int credits) throws Exception {
        me = member("Cora Credits", 0, 52.37, 4.89);
        me.credits = credits;
        logIn(me);
    }

    private static void tapRow(Activity a, int listId, int row) {
        ListView list = (ListView) a.findViewById(listId);
        // Clicks the row by position with no view and passes the position as the id too. idle then
        // runs what the click queued, so a dialog or started activity is there for the next
        // assertion.
        list.performItemClick(null, row, row);
        idle();
    }

    private static int rows(Activity a, int listId) {
        // getCount reads the adapter's item count, which also includes rows not laid out on
        // screen.
        return ((ListView) a.findViewById(listId)).getCount();
    }

    /**
     * Sends JSON straight to the backend, bypassing the app, and returns the body text; callers
     * search it for a "code" value. The try-with-resources closes the response.
     */
    private static String post(String path, String json) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url("https://api.service-host.example/api/" + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute()) {
            return r.body().string();
        }
    }

    private VipActivity vipPlans() {
        VipActivity v = start(VipActivity.class);
        // Waits for both the 1-month and the 12-month plan texts, so later row taps hit a filled
        // list.
        await("the VIP plans", () -> shows(v, "VIP 1 month") && shows(v, "VIP 12 months"));
        return v;
    }

    @Test
    public void vipOfferWithAnUnpaidStoreAnswerChangesNothing() throws Exception {
        loggedIn(0);
        ProfileActivity home = start(ProfileActivity.class);
        home.findViewById(R.id.img_plus_become_vip_profile).performClick();
        // Only the intent is checked here; vipPlans below starts a separate VipActivity instance
        // to act on.
        assertEquals(VipActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        VipActivity v = vipPlans();
        tapRow(v, R.id.lv_plans_become_vip_fragment, 0);
        // PAID is still false, so the store answers unpaid: the dialog says so, the role stays 1,
        // no transaction is recorded and the app does not treat the account as VIP.
        assertTrue(dialogShows(v.getString(R.string.purchase_not_paid)));
        assertEquals(1, me.roleId);
        assertTrue(store().transactions.isEmpty());
        assertFalse(Tools.isVipAccount());
    }

    @Test
    public void aPaidStoreAnswerMakesTheMemberVipAndOpensTheGates() throws Exception {
        loggedIn(0);
        FavoriteActivity fans = start(FavoriteActivity.class);
        // For a non-VIP member the left toolbar button is gated: it raises the VIP-only question
        // dialog, whose OK shows the plans inside this same activity.
        fans.findViewById(R.id.button_tool_bar_left_1).performClick();
        assertTrue(dialogShows("Available in VIP mode only."));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_dialog_custom_question).performClick();
        await("the VIP plans", () -> shows(fans, "VIP 3 months"));
        BillingClient.PAID = true;
        // Row 1 is the 3-month plan, whose text the test waited for, bought with PAID now on.
        tapRow(fans, R.id.lv_plans_become_vip_fragment, 1);
        await("the thanks", () -> dialogShows(fans.getString(R.string.purchase_done)));
        assertEquals(2, me.roleId);
        // 80 * 86400000 ms is 80 days, a lower bound for a 3-month plan that leaves slack for
        // short months.
        assertTrue(me.vipUntil > System.currentTimeMillis() + 80 * 86400000L);
        assertEquals("VIP3", store().transactions.get(0).get("Sku").getAsString());
        assertTrue(Tools.isVipAccount());

        // After dismissing the thanks and going back, the same button must no longer raise the
        // VIP-only dialog.
        ShadowDialog.getLatestDialog().dismiss();
        fans.onBackPressed();
        idle();
        fans.findViewById(R.id.button_tool_bar_left_1).performClick();
        assertFalse(dialogShows("Available in VIP mode only."));
    }

    @Test
    public void theServerTakesOnlyAPaymentTheStoreConfirmsOnce() throws Exception {
        loggedIn(0);
        Store.Feature vip = store().vipPlans.get(0);
        String forged = "{\"UserId\":" + me.id + ",\"funcId\":" + vip.funcId + ",\"Sku\":\"VIP1\",\"Token\":\"made-up\"}";
        // A token the billing client never issued is refused with code 1030.
        assertTrue(post("user/transaction/new", forged).contains("\"code\":1030"));

        BillingClient.PAID = true;
        String[] token = new String[1];
        // Buys a credit pack through the billing client to get a token it did issue. The callback
        // writes into a one-slot array because a lambda cannot assign a local variable.
        BillingClient.purchase("CREDIT100", (sku, p) -> token[0] = p.token);
        idle();
        String asVip = "{\"UserId\":" + me.id + ",\"funcId\":" + vip.funcId + ",\"Sku\":\"CREDIT100\",\"Token\":\"" + token[0] + "\"}";
        // The issued CREDIT100 token, posted against the VIP plan's funcId, gets the same 1030
        // answer as the made-up token.
        assertTrue(post("user/transaction/new", asVip).contains("\"code\":1030"));
        int pack = store().creditPacks.get(0).funcId;
        String bought = "{\"UserId\":" + me.id + ",\"funcId\":" + pack + ",\"Sku\":\"CREDIT100\",\"Token\":\"" + token[0] + "\"}";
        // Posted against the matching pack it is accepted with code 100. The same body sent a
        // second time gets 1030, so one token pays once.
        assertTrue(post("user/transaction/new", bought).contains("\"code\":100"));
        assertTrue(post("user/transaction/new", bought).contains("\"code\":1030"));
        // The balance rose by exactly one pack of 100 and the role stayed 1, so the VIP attempt
        // granted nothing.
        assertEquals(100, me.credits);
        assertEquals(1, me.roleId);
    }

    @Test
    public void vipEndsAtItsExpiry() throws Exception {
        loggedIn(0);
        me.roleId = 2;
        // vipUntil is one second in the past. Posting user/unit is enough for the server to drop
        // the role back to 1.
        me.vipUntil = System.currentTimeMillis() - 1000;
        post("user/unit", "{\"UserId\":" + me.id + "}");
        assertEquals(1, me.roleId);
    }

    @Test
    public void freeCreditScreenListsPacksAndWaysToEarn() throws Exception {
        loggedIn(30);
        store().addAdvert("Sun hats", "Hats for the summer", "", "https://shop.example/hats", 5);
        FreeCreditActivity f = start(FreeCreditActivity.class);
        // Waits until the packs list and the ways list each hold 3 rows.
        await("packs and ways", () -> rows(f, R.id.lv_credit_free_credit_activity) == 3 && rows(f, R.id.lv_ways_free_credit_activity) == 3);
        assertEquals("Watch adverts", ((ObjectFreeCredit) ((ListView) f.findViewById(R.id.lv_ways_free_credit_activity)).getItemAtPosition(0)).getFuncName());
        // Builds the expected text from the same format resource the screen uses, filled with 30.
        assertTrue(shows(f, f.getString(R.string.free_credit_balance, 30)));

        tapRow(f, R.id.lv_credit_free_credit_activity, 0);
        // The first tap happens while PAID is false, so the balance stays at 30.
        assertTrue(dialogShows(f.getString(R.string.purchase_not_paid)));
        assertEquals(30, me.credits);

        BillingClient.PAID = true;
        tapRow(f, R.id.lv_credit_free_credit_activity, 0);
        // With PAID on, pack 0 adds 100: 30 + 100 = 130, both on screen and in the store.
        await("the bought credits", () -> shows(f, f.getString(R.string.free_credit_balance, 130)));
        assertEquals(130, me.credits);

        // Way 0 opens the advert viewer and way 2 opens the credit history.
        tapRow(f, R.id.lv_ways_free_credit_activity, 0);
        assertEquals(ViewAdsActivity.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
        tapRow(f, R.id.lv_ways_free_credit_activity, 2);
        assertEquals(HistoryActivity.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAdvertOpensItsLinkAndGivesItsCreditsOnce() throws Exception {
        loggedIn(0);
        Store.Advert ad = store().addAdvert("Sun hats", "Hats for the summer", "", "https://shop.example/hats", 5);
        ViewAdsActivity v = start(ViewAdsActivity.class);
        // The advert's reward of 5 is shown as "+5 Credits".
        await("the advert", () -> shows(v, "+5 Credits"));
        tapRow(v, R.id.lv_parent_content_tool, 0);
        // Tapping the advert starts an ACTION_VIEW intent carrying the advert's link.
        Intent browser = shadowOf(v).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://shop.example/hats", browser.getDataString());
        // The credits arrive and the advert drops out of the list. Posting the same view again
        // gets code 1047 and the balance stays at 5.
        await("the credits", () -> me.credits == 5);
        await("the list without it", () -> !shows(v, "Sun hats"));
        assertTrue(post("user/advertise", "{\"UserId\":" + me.id + ",\"AdvertiseId\":" + ad.id + "}").contains("\"code\":1047"));
        assertEquals(5, me.credits);
    }

    @Test
    public void creditHistoryListsTheTransactions() throws Exception {
        loggedIn(0);
        Store.Advert ad = store().addAdvert("Sun hats", "", "", "https://shop.example/hats", 5);
        // Posts the advert view straight to the server to create one transaction. The history must
        // then show its label and the "+5, " amount.
        post("user/advertise", "{\"UserId\":" + me.id + ",\"AdvertiseId\":" + ad.id + "}");
        HistoryActivity h = start(HistoryActivity.class);
        await("the history", () -> shows(h, "Advert: Sun hats") && shows(h, "+5, "));
    }

    private ObjectFreeCredit price(String code) {
        // Scans the static price list that BasicActivity fills and returns null until the code is
        // there, which is what the tests poll for.
        for (ObjectFreeCredit f : BasicActivity.mListDynamicCredit) {
            if (code.equals(f.getCode())) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void aFeatureIsPaidWithCredits() throws Exception {
        loggedIn(60);
        FreeCreditActivity a = start(FreeCreditActivity.class);
        // Waits after opening FreeCreditActivity until the price list holds PutMeHere.
        await("the prices", () -> price("PutMeHere") != null);
        ObjectFreeCredit putMeHere = price("PutMeHere");
        // Builds the payment dialog directly from the price entry's message, credits and funcId;
        // its OK button pays.
        new MyCustomDialogPaymentFreature(a, a, "PutMeHere", putMeHere.getMessage(), putMeHere.getCredits(),
                putMeHere.getFuncId(), false, null).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        // 60 credits drop to 10, so the feature costs 50. It then appears in the user's feature
        // list, and the cached profile also shows 10.
        await("the payment", () -> me.credits == 10);
        await("the bought feature", () -> BasicActivity.mListDynamicCreditUser.stream().anyMatch(x -> "PutMeHere".equals(x.getCode())));
        assertEquals(10, BasicActivity.mProfile.getCredits());
    }

    @Test
    public void withTooFewCreditsThePaymentOffersToBuyCredits() throws Exception {
        loggedIn(10);
        FreeCreditActivity a = start(FreeCreditActivity.class);
        await("the prices", () -> price("PutMeHere") != null);
        ObjectFreeCredit putMeHere = price("PutMeHere");
        // With 10 credits against a price of 50, paymentFeature answers with a dialog saying 50
        // credits are needed. Its OK opens FreeCreditActivity, and nothing is charged.
        a.paymentFeature("PutMeHere", putMeHere.getCredits(), putMeHere.getFuncId(), null);
        await("the offer", () -> dialogShows("You need 50 credits"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_dialog_custom_question).performClick();
        assertEquals(FreeCreditActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(10, me.credits);
    }
}
