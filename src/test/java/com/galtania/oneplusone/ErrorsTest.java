/*
 * Checks how the lists react to bad or late replies. dialogsOfEveryList opens all five lists and
 * collects the texts of the dialogs they show. The first test gives every list a reply without
 * "data" and expects the same not-found message five times. The second checks that a refresh
 * failing after its activity is destroyed shows no dialog.
 */
package com.galtania.oneplusone;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ErrorsTest extends AppTest {

    /** Shows every list (Home, Categories, Mobiles, Invites, a mobile's applications) and returns the texts of the dialogs that they show. */
    static List<String> dialogsOfEveryList() {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        for (int tab = 0; tab < 4; tab++) {
            ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(tab, false);
            // tab() waits until the fragment exists, so every tab is created and starts its load
            // before the next one is selected.
            tab(activity, tab);
        }
        startList("2", "X2", "mobile");
        // ShadowDialog keeps every dialog shown in the test across both activities. The wait needs
        // one dialog per list and times out if any list shows none.
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 5);
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            texts.add(((MaterialDialog) dialog).getContentView().getText().toString());
        }
        return texts;
    }

    @Test
    public void aReplyWithoutDataShowsNotFoundOnEveryList() {
        for (String path : new String[]{"/api/applications?page=1", "/api/categories", "/api/mobiles", "/api/invites?page=1",
                "/api/mobiles/2/applications?page=1"}) {
            // "{}" is valid JSON with no "data" field.
            replies.put(path, "{}");
        }
        assertEquals(Collections.nCopies(5, "We are Sorry. the requested content cannot be found on our servers."),
                dialogsOfEveryList());
    }

    @Test
    public void homeLeftBeforeItsRefreshFailsShowsNoDialog() throws Exception {
        replies.put("/api/applications?page=1", data(application(1, null)));
        // Categories, which the pager creates next to Home, gets an empty list so that it adds no
        // dialog of its own.
        replies.put("/api/categories", data());
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
        View home = tab(main.get(), 0);
        waitFor(() -> ((RecyclerView) home.findViewById(R.id.rv)).getAdapter().getItemCount() == 1);
        SwipeRefreshLayout layout = home.findViewById(R.id.swipe_refresh_layout);
        // With no replies left, the refresh request gets a 404.
        replies.clear();
        refresh(layout);
        // The activity is destroyed before that failure arrives, so the error is handled after
        // Home's screen is gone.
        main.pause().stop().destroy();
        waitFor(() -> !layout.isRefreshing());
        assertEquals(0, ShadowDialog.getShownDialogs().size());
    }
}
