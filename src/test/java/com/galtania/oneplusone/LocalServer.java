package com.galtania.oneplusone;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * The tests' server on 127.0.0.1: answers each path (with its query) from {@link #replies}, 404
 * otherwise, and records the paths asked for. Creating it points the app's server setting at it.
 */
class LocalServer {

    final Map<String, String> replies = new ConcurrentHashMap<>();
    final List<String> requests = new CopyOnWriteArrayList<>();

    LocalServer() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().toString();
            requests.add(path);
            String reply = replies.get(path);
            byte[] body = reply == null ? new byte[0] : reply.getBytes(UTF_8);
            exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("oneplusone.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** What the host does before the app runs: grants its permissions, keeps analytics off the network. */
    static void host() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).setDryRun(true);
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The list of the fragment on that tab. */
    static RecyclerView list(ActivityMain activity, int tab) {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab) != null);
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab)
                .getView().findViewById(R.id.rv);
    }

    /** The text of a view in the list's row at that position, scrolled into view. */
    static String text(RecyclerView rv, int position, int id) {
        rv.scrollToPosition(position);
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** A reply whose "data" holds the given records. */
    static String data(String... records) {
        return "{\"data\":[" + String.join(",", records) + "]}";
    }

    static String application(int id, String name, String mobile, String category, String image, String stable) {
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"desc\":\"About " + name + "\",\"url\":\"http://example.org/" + id
                + "\",\"size\":\"12\",\"stable\":\"" + stable + "\",\"image_url\":" + (image == null ? "null" : "\"" + image + "\"")
                + ",\"developer\":{\"id\":1,\"name\":\"Dev\"},\"category\":{\"id\":3,\"name\":\"" + category
                + "\"},\"type\":{\"id\":1,\"name\":\"ROM\"},\"mobile\":{\"id\":2,\"name\":\"" + mobile + "\"}}";
    }
}
