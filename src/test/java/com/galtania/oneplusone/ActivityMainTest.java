package com.galtania.oneplusone;

import static com.galtania.oneplusone.LocalServer.application;
import static com.galtania.oneplusone.LocalServer.data;
import static com.galtania.oneplusone.LocalServer.text;
import static com.galtania.oneplusone.LocalServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalServer();
    }

    @Before
    public void setUp() {
        server.replies.clear();
        server.requests.clear();
        LocalServer.host();
    }

    @Test
    public void startsWithFourTabsTheHomeListAndAbout() {
        server.replies.put("/api/applications?page=1", data(application(1, "Notes", "X2", "Tools", null, "1")));
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Invites", tabs.getTabAt(3).getText().toString());
        RecyclerView home = LocalServer.list(activity, 0);
        waitFor(() -> home.getAdapter().getItemCount() == 1);
        assertEquals("Notes for X2", text(home, 0, R.id.name));

        shadowOf(activity).clickMenuItem(R.id.action_about);
        RecyclerView about = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        assertEquals(3, about.getAdapter().getItemCount());
        assertEquals("Version", text(about, 1, R.id.name));
        assertEquals("1.0", text(about, 1, R.id.desc));
    }
}
