/*
 * Provides the shared setup and helpers for the Robolectric tests. startServer runs once per
 * class: it opens an HTTP server on a free port and points oneplusone.server at it, the property
 * App.onCreate reads. setUp clears replies and requests before every test, so each test sees only
 * its own traffic. Volley and the server answer on other threads, so tests poll with waitFor,
 * which also runs the main looper so that responses reach the UI.
 */
package com.galtania.oneplusone;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests: a server on 127.0.0.1, at which the app's server setting points, answers
 * each path (with its query) from {@link #replies}, 404 otherwise, and records the paths asked for.
 * Its helpers serve Start too.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Both collections are static and concurrent because the server handler reads replies and
     * appends to requests on its own threads while the test thread writes and reads them.
     */
    static final Map<String, String> replies = new ConcurrentHashMap<>();
    static final List<String> requests = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The key is the request URI with its query, for example "/api/invites?page=2". A
            // reply registered without the query does not match.
            String path = exchange.getRequestURI().toString();
            requests.add(path);
            String reply = replies.get(path);
            byte[] body = reply == null ? new byte[0] : reply.getBytes(UTF_8);
            // A missing reply becomes a 404. A length of -1 tells HttpServer that no body follows.
            exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("oneplusone.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @Before
    public void setUp() {
        replies.clear();
        requests.clear();
        host();
    }

    /** What the host does before the app runs: grants its permissions, keeps analytics off the network. */
    static void host() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        // Dry run keeps the tracker from sending hits, while the screen name set on it can still
        // be read back, as the tests do with "&cd".
        GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).setDryRun(true);
    }

    static void waitFor(BooleanSupplier condition) {
        // The wait fails after 15 seconds of real time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // This advances the main looper's clock by 100 ms and runs what is due, which delivers
            // Volley responses and posted UI work. The short real sleep lets the network threads
            // progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static ActivityApplicationList startList(String id, String name, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityApplicationList.class)
                .putExtra("id", id).putExtra("name", name).putExtra("type", type);
        return Robolectric.buildActivity(ActivityApplicationList.class, intent).setup().get();
    }

    /**
     * Pull-to-refresh: calls the layout's refresh listener, as the end of its spinner's animation
     * does on a device (View animations don't run here).
     */
    static void refresh(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        // mListener is a private field of SwipeRefreshLayout, so this depends on that field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /**
     * Scrolls to the end of the list while its next page fails, then, once that page is served,
     * scrolls back a little and to the end again: the list must ask for the same page again.
     */
    static void scrollPastAFailedPage(RecyclerView rv, String path, String reply) {
        // The list must be a direct child of a SwipeRefreshLayout, or this cast fails.
        SwipeRefreshLayout layout = (SwipeRefreshLayout) rv.getParent();
        rv.scrollBy(0, 100000);
        // Waiting for the spinner to stop as well means the failure has been handled before the
        // page is served.
        waitFor(() -> requests.contains(path) && !layout.isRefreshing());
        replies.put(path, reply);
        // Scrolling up a little and back to the end gives a fresh scroll at the bottom, which is
        // what makes the list ask for the page again.
        rv.scrollBy(0, -100);
        rv.scrollBy(0, 100000);
    }

    /** The view of the fragment on that tab of the main screen. */
    static View tab(ActivityMain activity, int tab) {
        // FragmentPagerAdapter tags each fragment in this form from the pager id and the position.
        // The fragment exists only once the pager has created that page, hence the wait.
        String tag = "android:switcher:" + R.id.pager + ":" + tab;
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The list's row at that position, scrolled into view. */
    static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        // scrollToPosition takes effect on the next layout pass, so the holder is polled for.
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(RecyclerView rv, int position, int id) {
        return ((TextView) row(rv, position).findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A reply whose "data" holds the given records. */
    static String data(String... records) {
        // For example, data("{a}", "{b}") gives {"data":[{a},{b}]}, and data() gives an empty
        // list.
        return "{\"data\":[" + String.join(",", records) + "]}";
    }

    /** Six applications from the id first on; those of even ids are stable and have an image. */
    static String page(int first) {
        String[] applications = new String[6];
        for (int i = 0; i < 6; i++) {
            // For example, page(7) gives ids 7 to 12, with images a8.png, a10.png and a12.png.
            applications[i] = application(first + i, (first + i) % 2 == 0 ? "a" + (first + i) + ".png" : null);
        }
        return data(applications);
    }

    static String application(int id, String image) {
        // Odd ids get stable "0" and even ids get "1". Every record has developer Dev, category 3
        // Tools, type ROM and mobile 2 X2, which the screens' assertions rely on.
        return "{\"id\":" + id + ",\"name\":\"App " + id + "\",\"desc\":\"About " + id + "\",\"url\":\"http://example.org/" + id
                + "\",\"size\":\"12\",\"stable\":\"" + (id % 2 == 0 ? 1 : 0) + "\",\"image_url\":" + (image == null ? "null" : "\"" + image + "\"")
                + ",\"developer\":{\"id\":1,\"name\":\"Dev\"},\"category\":{\"id\":3,\"name\":\"Tools\"}"
                + ",\"type\":{\"id\":1,\"name\":\"ROM\"},\"mobile\":{\"id\":2,\"name\":\"X2\"}}";
    }
}
