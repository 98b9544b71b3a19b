/*
 * Checks ActivityApplication using the intent that a tapped row in a mobile's list really
 * produces, so the extras are the ones ActivityApplicationList sends. It verifies the fields
 * shown, the image request and the analytics screen name. It also checks every way off the screen:
 * download, share, and the category and mobile links back to lists. The second case uses an odd id
 * and no image to reach the opposite branches.
 */
package com.galtania.oneplusone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class ActivityApplicationTest extends AppTest {

    /** Opens the application screen as a person does: from its card in a mobile's list. */
    private static ActivityApplication open(int id, String image) {
        // This replaces any earlier reply for the path, so the list holds exactly this one
        // application and row 0 is it.
        replies.put("/api/mobiles/2/applications?page=1", data(application(id, image)));
        ActivityApplicationList list = startList("2", "X2", "mobile");
        RecyclerView rv = list.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        row(rv, 0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // setup runs create, start and resume, so the returned activity is fully shown.
        return Robolectric.buildActivity(ActivityApplication.class, intent).setup().get();
    }

    @Test
    public void showsTheApplicationAndItsActions() {
        ActivityApplication activity = open(2, "a2.png");
        View screen = activity.getWindow().getDecorView();
        assertEquals("App 2", text(screen, R.id.name));
        assertEquals("Dev", text(screen, R.id.developer));
        assertEquals("ROM", text(screen, R.id.type));
        assertEquals("About 2", text(screen, R.id.desc));
        // The reply's size "12" is shown with MB appended.
        assertEquals("12MB", text(screen, R.id.size));
        assertEquals("Stable", text(screen, R.id.stable));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image).getVisibility());
        // The image is fetched from the local server, so its path appears in requests once the
        // load starts.
        waitFor(() -> requests.contains("/uploads/images/application/a2.png"));
        assertEquals("Application Versions Screen", App.getInstance().getDefaultTracker().get("&cd"));

        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.download).performClick();
        Intent download = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(Uri.parse("http://example.org/2"), download.getData());

        shadow.clickMenuItem(R.id.action_share);
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("http://example.org/2", share.getStringExtra(Intent.EXTRA_TEXT));

        // The views and the rows of expected are paired by index. Category 3 "Tools" and mobile 2
        // "X2" are the ids and names that application() writes into every record.
        int[] views = {R.id.category, R.id.mobile};
        String[][] expected = {{"3", "Tools", "category"}, {"2", "X2", "mobile"}};
        for (int i = 0; i < 2; i++) {
            activity.findViewById(views[i]).performClick();
            Intent list = shadow.getNextStartedActivity();
            assertEquals(ActivityApplicationList.class.getName(), list.getComponent().getClassName());
            assertEquals(expected[i][0], list.getStringExtra("id"));
            assertEquals(expected[i][1], list.getStringExtra("name"));
            assertEquals(expected[i][2], list.getStringExtra("type"));
        }
    }

    @Test
    public void saysNotStableAndHidesAMissingImage() {
        ActivityApplication activity = open(1, null);
        assertEquals("Not Stable", text(activity.getWindow().getDecorView(), R.id.stable));
        // application(1, null) gives stable "0" and image_url null. The screen therefore says Not
        // Stable and removes the image view from the layout rather than showing it empty.
        assertEquals(View.GONE, activity.findViewById(R.id.image).getVisibility());
    }
}
