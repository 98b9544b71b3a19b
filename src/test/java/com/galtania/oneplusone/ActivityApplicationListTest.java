/*
 * Drives ActivityApplicationList against the local server, once for a mobile and once for a
 * category. It checks the title, the row text, the analytics screen name and the ad view. It then
 * checks paging through the end of the list, the retry of a failed page, a refresh that goes back
 * to one page, and the extras a tapped row sends.
 */
package com.galtania.oneplusone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;

public class ActivityApplicationListTest extends AppTest {

    @Test
    public void listsTheApplicationsOfAMobile() {
        replies.put("/api/mobiles/2/applications?page=1", data(application(1, "a1.png"), application(2, null)));
        ActivityApplicationList activity = startList("2", "X2", "mobile");
        RecyclerView rv = activity.findViewById(R.id.rv);
        // Rows arrive from a network thread, so the test polls rather than asserting at once.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);

        assertEquals("X2", text(activity.getWindow().getDecorView(), R.id.app_name));
        assertEquals("App 1 for X2", text(rv, 0, R.id.name));
        assertEquals("App 2 for X2", text(rv, 1, R.id.name));
        // "&cd" holds the tracker's screen name. This list reports the same name for a mobile's
        // applications as for a category's.
        assertEquals("Category Applications", App.getInstance().getDefaultTracker().get("&cd"));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.adView)).getChildCount());
    }

    @Test
    public void pagesTheApplicationsOfACategoryRefreshesAndOpensOne() throws Exception {
        for (int page = 1; page <= 3; page++) {
            replies.put("/api/categories/3/applications?page=" + page, page(6 * page - 5));
        }
        // Page 2 is taken out before the list starts, so its first request gets a 404. The saved
        // body is served later by scrollPastAFailedPage.
        String second = replies.remove("/api/categories/3/applications?page=2");
        ActivityApplicationList activity = startList("3", "Tools", "category");
        RecyclerView rv = activity.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 6);
        scrollPastAFailedPage(rv, "/api/categories/3/applications?page=2", second);
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        assertEquals("App 7 for X2", text(rv, 6, R.id.name));
        rv.scrollBy(0, 100000);
        waitFor(() -> rv.getAdapter().getItemCount() == 18);

        // Clearing requests first shows that the refresh itself asks for page 1 again. The count
        // of 6 shows that the earlier 18 rows were replaced, not appended to.
        requests.clear();
        refresh(activity.findViewById(R.id.swipe_refresh_layout));
        waitFor(() -> requests.contains("/api/categories/3/applications?page=1") && rv.getAdapter().getItemCount() == 6);

        row(rv, 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityApplication.class.getName(), intent.getComponent().getClassName());
        assertEquals("App 2", intent.getStringExtra("name"));
        assertEquals("2", intent.getStringExtra("id"));
        assertEquals("3", intent.getStringExtra("category_id"));
        assertEquals("2", intent.getStringExtra("mobile_id"));
        assertEquals("http://example.org/2", intent.getStringExtra("url"));
        // The image URL sent on is the server's application image path followed by the file name,
        // a2.png for App 2.
        assertTrue(intent.getStringExtra("image_url").endsWith("/uploads/images/application/a2.png"));
    }
}
