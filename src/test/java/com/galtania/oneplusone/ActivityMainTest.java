/*
 * Exercises ActivityMain's four tabs against the local server. Each test registers its replies
 * first, since a tab's fragment asks for its data as soon as it is created. It then polls until
 * rows arrive before asserting on text, images, paging, refresh and the intent a tap starts. grid
 * and keepsItsTileWhenRebound support the Categories and Mobiles checks of letter tiles on
 * recycled cells.
 */
package com.galtania.oneplusone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amulyakhare.textdrawable.TextDrawable;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ActivityMainTest extends AppTest {

    private ActivityMain activity;

    /** Starts the main screen and shows the list on that tab. */
    private RecyclerView show(int tab) {
        // JUnit makes a new instance for each test method, so the activity is built on the first
        // call in a test and reused for the other tabs. setCurrentItem with false switches pages
        // without a smooth-scroll animation.
        if (activity == null) {
            activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        }
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(tab, false);
        return tab(activity, tab).findViewById(R.id.rv);
    }

    private static ImageView image(RecyclerView rv, int position) {
        return row(rv, position).findViewById(R.id.image);
    }

    /** The two records, then 18 more with images, out of sight at first. */
    private static String grid(String first, String second) {
        // Twenty records make the list longer than the visible grid. Record i from 2 on has id 10
        // + i, name N<i> and image n<i>.png; record 19, for example, is id 29 with n19.png.
        String[] records = new String[20];
        records[0] = first;
        records[1] = second;
        for (int i = 2; i < 20; i++) {
            records[i] = "{\"id\":" + (10 + i) + ",\"name\":\"N" + i + "\",\"image_url\":\"n" + i + ".png\"}";
        }
        return data(records);
    }

    /**
     * Binds a holder to the record at withImage, whose image starts loading, and at once to the
     * record at without, as a recycled holder is: once that image has come, it must still show
     * its letter tile.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static boolean keepsItsTileWhenRebound(RecyclerView rv, int withImage, String imagePath, int without) {
        // The image path gets a reply, so its load receives a body rather than a 404.
        replies.put(imagePath, "png");
        RecyclerView.Adapter adapter = rv.getAdapter();
        // Both holders are created straight from the adapter, outside the list's layout, so the
        // test controls which record each is bound to and in what order.
        RecyclerView.ViewHolder recycled = adapter.createViewHolder(rv, 0), other = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(recycled, withImage);
        // Rebinding at once to the record without an image mimics a recycled cell that scrolls
        // away before its image arrives.
        adapter.bindViewHolder(recycled, without);
        adapter.bindViewHolder(other, withImage);
        // other loads the same image path. Once its drawable is set, any load left running for
        // recycled has had time to land too.
        waitFor(() -> ((ImageView) other.itemView.findViewById(R.id.image)).getDrawable() != null);
        // True only if recycled still shows the letter tile, meaning its first load did not
        // overwrite it.
        return ((ImageView) recycled.itemView.findViewById(R.id.image)).getDrawable() instanceof TextDrawable;
    }

    @Test
    public void startsWithFourTabsTheHomeListAndAbout() {
        replies.put("/api/applications?page=1", data(application(1, null)));
        RecyclerView home = show(0);

        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Four tabs, matching the fragments array in ActivityMain.
        assertEquals(4, tabs.getTabCount());
        assertEquals("Invites", tabs.getTabAt(3).getText().toString());
        waitFor(() -> home.getAdapter().getItemCount() == 1);
        assertEquals("App 1 for X2", text(home, 0, R.id.name));

        shadowOf(activity).clickMenuItem(R.id.action_about);
        RecyclerView about = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // Row 1 of the About dialog is the version row.
        assertEquals(3, about.getAdapter().getItemCount());
        assertEquals("Version", text(about, 1, R.id.name));
        assertEquals("1.0", text(about, 1, R.id.desc));
    }

    @Test
    public void homeShowsCardsAppendsEveryNextPageAndRefreshes() throws Exception {
        for (int page = 1; page <= 3; page++) {
            // page(6 * page - 5) gives ids 1–6, 7–12 and 13–18, so counts of 6, 12 and 18 mean
            // one, two and three pages loaded.
            replies.put("/api/applications?page=" + page, page(6 * page - 5));
        }
        // Page 2 is withheld so the first load of the next page fails. scrollPastAFailedPage
        // serves the saved body afterwards.
        String second = replies.remove("/api/applications?page=2");
        RecyclerView home = show(0);
        waitFor(() -> home.getAdapter().getItemCount() == 6);

        View card = row(home, 1);
        assertEquals("App 2 for X2", text(card, R.id.name));
        assertEquals("Dev", text(card, R.id.developer));
        assertEquals("Tools", text(card, R.id.category));
        assertEquals("About 2", text(card, R.id.desc));
        waitFor(() -> requests.contains("/uploads/images/application/a2.png"));
        // Row 0 is App 1, which is odd and has no image, so it shows a letter tile. Row 1, App 2,
        // has a2.png, which the wait above proves was requested.
        assertTrue(image(home, 0).getDrawable() instanceof TextDrawable);
        // A row without an image gets a full-width image view and a row with one does not. Row 6,
        // App 7, repeats the first case on page 2.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, image(home, 0).getLayoutParams().width);
        assertFalse(image(home, 1).getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT);

        scrollPastAFailedPage(home, "/api/applications?page=2", second);
        waitFor(() -> home.getAdapter().getItemCount() == 12);
        assertEquals("App 7 for X2", text(home, 6, R.id.name));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, image(home, 6).getLayoutParams().width);
        home.scrollBy(0, 100000);
        waitFor(() -> home.getAdapter().getItemCount() == 18);

        // The refresh drops the 18 rows and reloads only page 1, so the count returns to 6 with
        // App 1 first.
        refresh(activity.findViewById(R.id.swipe_refresh_layout));
        waitFor(() -> home.getAdapter().getItemCount() == 6);
        assertEquals("App 1 for X2", text(home, 0, R.id.name));
    }

    @Test
    public void categoriesAndMobilesRefreshAndOpenTheListOfTheOneTapped() throws Exception {
        // For each list, record 0 has an image and record 1 (id 4 or 5) has image_url null, the
        // case that shows a letter tile.
        replies.put("/api/categories", grid("{\"id\":3,\"name\":\"Tools\",\"image_url\":\"t.png\"}", "{\"id\":4,\"name\":\"Games\",\"image_url\":null}"));
        replies.put("/api/mobiles", grid("{\"id\":2,\"name\":\"X2\",\"image_url\":\"t.png\"}", "{\"id\":5,\"name\":\"Z5\",\"image_url\":null}"));
        // Per tab, this holds the list path, the type used in image paths and in the intent, and
        // the id and name of record 1, the row tapped below.
        String[][] tabs = {{"/api/categories", "category", "4", "Games"}, {"/api/mobiles", "mobile", "5", "Z5"}};
        for (int tab = 1; tab <= 2; tab++) {
            String[] expected = tabs[tab - 1];
            RecyclerView rv = show(tab);
            waitFor(() -> rv.getAdapter().getItemCount() == 20);
            assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
            assertEquals(1, ((ViewGroup) tab(activity, tab).findViewById(R.id.adView)).getChildCount());
            waitFor(() -> requests.contains("/uploads/images/" + expected[1] + "/t.png"));
            assertTrue(image(rv, 1).getDrawable() instanceof TextDrawable);
            // Position 19 is below the visible rows, so its image path is requested only through
            // this rebinding.
            assertTrue(keepsItsTileWhenRebound(rv, 19, "/uploads/images/" + expected[1] + "/n19.png", 1));
            // The count before refreshing lets the wait below see a new request rather than an
            // earlier one.
            int asked = Collections.frequency(requests, expected[0]);
            refresh(tab(activity, tab).findViewById(R.id.swipe_refresh_layout));
            waitFor(() -> Collections.frequency(requests, expected[0]) > asked);

            row(rv, 1).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(ActivityApplicationList.class.getName(), intent.getComponent().getClassName());
            assertEquals(expected[2], intent.getStringExtra("id"));
            assertEquals(expected[3], intent.getStringExtra("name"));
            assertEquals(expected[1], intent.getStringExtra("type"));
        }
    }

    @Test
    public void invitesAppendEveryNextPageAndViewTheirUrl() throws Exception {
        for (int page = 1; page <= 3; page++) {
            String[] invites = new String[6];
            for (int i = 0; i < 6; i++) {
                // Codes run across pages: on page p, invite i has code C(6p − 5 + i), so page 1
                // holds C1–C6 and page 2 holds C7–C12.
                invites[i] = "{\"name\":\"Sam\",\"code\":\"C" + (6 * page - 5 + i) + "\",\"expire_days\":\"3\","
                        + "\"mobile\":{\"id\":2,\"name\":\"X2\",\"invite_base_url\":\"http://example.org/invite/\"}}";
            }
            replies.put("/api/invites?page=" + page, data(invites));
        }
        String second = replies.remove("/api/invites?page=2");
        RecyclerView rv = show(3);
        waitFor(() -> rv.getAdapter().getItemCount() == 6);
        assertEquals("Sam", text(rv, 0, R.id.name));
        assertEquals("X2", text(rv, 0, R.id.mobile));
        assertTrue(image(rv, 0).getDrawable() instanceof TextDrawable);

        scrollPastAFailedPage(rv, "/api/invites?page=2", second);
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        // Appended rows keep the server's order: C1 at row 0 and C7 at row 6.
        assertEquals("C1", text(rv, 0, R.id.code));
        assertEquals("C7", text(rv, 6, R.id.code));
        rv.scrollBy(0, 100000);
        waitFor(() -> rv.getAdapter().getItemCount() == 18);

        // Row 7 holds C8, the second invite of page 2.
        row(rv, 7).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The tapped invite opens its mobile's invite_base_url followed by its code.
        assertEquals(Uri.parse("http://example.org/invite/C8"), intent.getData());

        refresh(tab(activity, 3).findViewById(R.id.swipe_refresh_layout));
        waitFor(() -> rv.getAdapter().getItemCount() == 6);
        assertEquals("C1", text(rv, 0, R.id.code));
    }
}
