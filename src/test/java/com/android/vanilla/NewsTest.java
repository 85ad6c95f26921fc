/*
 * Opens the news and weekenders screens under Robolectric and checks their RecyclerView rows, the
 * menu badge and the register, link, mail and call actions on each card. Items are seeded through
 * store() before the screen loads. list waits for the expected item count and lays the view out
 * tall enough that every row is bound, so row can fetch any position. The counts used show a
 * header at position 0, one card per item, then a padding row at the end.
 */
package com.android.vanilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.android.vanilla.news.NewsActivity;
import com.android.vanilla.weekenders.WeekendersActivity;
import com.vanilla.umbrella.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** News and weekenders: the menu rows, the cards and registering for an event. */
public class NewsTest extends Harness {

    /** Opens a screen from the home screen's side menu row, as a user does. */
    private <T extends Activity> T fromMenu(int row, Class<T> cls, String badge) throws Exception {
        // The home screen's menu carries the news badge, checked before the row is tapped when a
        // badge text is given.
        ProfileActivity home = start(ProfileActivity.class);
        if (badge != null) {
            assertTrue(shows(home.findViewById(R.id.tv_badge_news), badge));
        }
        home.findViewById(row).performClick();
        Intent next = awaitStarted(home);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Starting with the captured intent keeps whatever the menu row put on it.
        return start(cls, next);
    }

    private static RecyclerView list(Activity a, int rows) {
        RecyclerView rv = a.findViewById(R.id.rv_weekenders_activity);
        // The count includes the header and padding rows: two news items give 4 rows, one gives 3.
        await(rows + " rows", () -> rv.getAdapter().getItemCount() == rows);
        // An exact 20000-pixel height lets the RecyclerView bind every row, since
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    private static View row(RecyclerView rv, int position) {
        // Position 0 is the header, so the first card is at 1.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void newsFromTheMenuListsItemsAndRegistersTheMemberByEmail() throws Exception {
        store().addNews("Summer party", "Dancing at the lake", "");
        store().addNews("Book club", "We read together", "");
        logIn(member("Ann Reader", 0, 52.37, 4.89));
        // Two stored news items make the badge read "2".
        NewsActivity news = fromMenu(R.id.rl_tab_news, NewsActivity.class, "2");
        RecyclerView rv = list(news, 4);
        assertTrue(shows(rv, "Book club") && shows(rv, "Summer party"));

        // The card's mail icon opens a text dialog, and the typed address is sent as the
        // registration contact.
        row(rv, 1).findViewById(R.id.img_email_adapter_weekends).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_custom_textbox_dialog)).setText("ann@home.example");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_dialog_custom_textbox).performClick();
        await("Email registered", () -> dialogShows("Email registered"));
        assertEquals("ann@home.example", store().registrations.get(0).get("contact").getAsString());
        // The registration made from row 1 points at the first stored news item's id.
        assertEquals(store().news.get(0).id, store().registrations.get(0).get("weekenderId").getAsInt());
    }

    @Test
    public void callingAboutANewsItemRegistersWithoutConfirmationAndAnInvalidEmailIsNotSent() throws Exception {
        // Here login comes before the item is added, and the screen is started directly rather
        // than from the menu.
        logIn(member("Ann Reader", 0, 52.37, 4.89));
        store().addNews("Summer party", "Dancing at the lake", "");
        RecyclerView rv = list(start(NewsActivity.class), 3);
        row(rv, 1).findViewById(R.id.img_email_adapter_weekends).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_custom_textbox_dialog)).setText("not an address");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_dialog_custom_textbox).performClick();
        // An invalid address keeps the dialog open and registers nothing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // The phone icon registers at once with contact "phone", with no dialog and no email
        // confirmation.
        row(rv, 1).findViewById(R.id.img_phone_adapter_weekends).performClick();
        await("the registration", () -> store().registrations.size() == 1);
        // idle lets any dialog from the reply appear, so its absence below is checked after that
        // work has run.
        idle();
        assertEquals("phone", store().registrations.get(0).get("contact").getAsString());
        assertFalse(dialogShows("Email registered"));
    }

    @Test
    public void rowsAreHeaderCardsAndPadding() throws Exception {
        logIn(member("Ann Reader", 0, 52.37, 4.89));
        store().addNews("Summer party", "Dancing at the lake", "");
        RecyclerView rv = list(start(NewsActivity.class), 3);
        assertTrue(shows(row(rv, 0), "News"));
        // The header shows only the "News" title, with no card text or image.
        assertFalse(shows(row(rv, 0), "Summer party") || row(rv, 0).findViewById(R.id.img_adapter_weekenders).isShown());
        assertTrue(shows(row(rv, 1), "Summer party") && shows(row(rv, 1), "Dancing at the lake"));
        assertFalse(shows(row(rv, 1), "News"));
        // The last row hides both the title and the event block, so it is padding only.
        assertFalse(row(rv, 2).findViewById(R.id.tv_title_weekenders).isShown() || row(rv, 2).findViewById(R.id.ll_event_adapter_weekenders).isShown());
    }

    @Test
    public void weekendersFromTheMenuShowEventCardsWithVideoLinkAndEmail() throws Exception {
        logIn(member("Ann Reader", 0, 52.37, 4.89));
        // "abc123" is the video id the embedded page must contain; the link is what both the image
        // and the phone icon open.
        store().addWeekender("Beach weekend", "Two days by the sea", "", "abc123", "+3100000", "events@beach.example",
                "https://events-app.example/beach");
        WeekendersActivity w = fromMenu(R.id.rl_tab_weekenders, WeekendersActivity.class, null);
        RecyclerView rv = list(w, 3);
        View card = row(rv, 1);
        assertTrue(shows(card, "Beach weekend") && card.findViewById(R.id.webViewContainer).isShown());
        assertTrue(shadowOf((android.webkit.WebView) card.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("embed/abc123"));

        card.findViewById(R.id.img_adapter_weekenders).performClick();
        assertTrue(dialogShows("Open link"));
        // The first option of the two-option dialog opens the link as the started intent's data.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn1_dialog_custom_two_option).performClick();
        assertEquals("https://events-app.example/beach", awaitStarted(w).getDataString());

        card.findViewById(R.id.img_email_adapter_weekends).performClick();
        assertTrue(dialogShows("events@beach.example") && dialogShows("Email Now"));
        // The second of three options copies the address to the clipboard; the first starts a
        // chooser whose EXTRA_INTENT holds the mail with address and subject.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2_dialog_custom_three_option).performClick();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("events@beach.example", cm.getPrimaryClip().getItemAt(0).getText().toString());
        card.findViewById(R.id.img_email_adapter_weekends).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn1_dialog_custom_three_option).performClick();
        Intent mail = awaitStarted(w).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("events@beach.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Beach weekend", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // On a weekender card the phone icon opens the event link instead of registering.
        card.findViewById(R.id.img_phone_adapter_weekends).performClick();
        assertEquals("https://events-app.example/beach", awaitStarted(w).getDataString());
    }
}
