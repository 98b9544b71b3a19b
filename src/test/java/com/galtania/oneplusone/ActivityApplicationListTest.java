package com.galtania.oneplusone;

import static com.galtania.oneplusone.LocalServer.application;
import static com.galtania.oneplusone.LocalServer.data;
import static com.galtania.oneplusone.LocalServer.text;
import static com.galtania.oneplusone.LocalServer.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityApplicationListTest {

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

    private ActivityApplicationList start(String id, String name, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityApplicationList.class)
                .putExtra("id", id).putExtra("name", name).putExtra("type", type);
        return Robolectric.buildActivity(ActivityApplicationList.class, intent).setup().get();
    }

    @Test
    public void listsTheApplicationsOfAMobile() {
        server.replies.put("/api/mobiles/2/applications?page=1",
                data(application(1, "Notes", "X2", "Tools", "notes.png", "1"), application(2, "Clock", "X2", "Tools", null, "0")));
        ActivityApplicationList activity = start("2", "X2", "mobile");
        RecyclerView rv = activity.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("X2", ((TextView) activity.findViewById(R.id.app_name)).getText().toString());
        assertEquals("Notes for X2", text(rv, 0, R.id.name));
        assertEquals("Clock for X2", text(rv, 1, R.id.name));
    }
}
