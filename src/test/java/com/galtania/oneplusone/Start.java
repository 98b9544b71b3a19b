/*
 * Drives the launcher activity through every pager tab, and waits until each tab's list has rows
 * before reading them back through AppTest's helpers. It then returns to the first tab and waits
 * for its first row's image. It renders the whole window into a bitmap to save it.
 */
package com.galtania.oneplusone;

import static com.galtania.oneplusone.AppTest.text;
import static com.galtania.oneplusone.AppTest.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * README's start (start.sh), not part of the plain test run: the host's part for the app under
 * Robolectric. With the server setting pointed at the API stand-in, it launches the launcher
 * activity, prints what each tab lists and writes target/screen.png of the Home tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        assertNotNull("start it with start.sh, which points the server setting at the stand-in",
                System.getProperty("oneplusone.server"));
        AppTest.host();
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // decor view gets a real size for the later draw.
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        String[] tabs = activity.getResources().getStringArray(R.array.tabs);
        for (int tab = 0; tab < tabs.length; tab++) {
            // false skips the scroll animation, so the chosen page becomes current at once.
            pager.setCurrentItem(tab, false);
            RecyclerView rv = AppTest.tab(activity, tab).findViewById(R.id.rv);
            // Rows arrive asynchronously, so counting waits until the adapter holds at least one.
            waitFor(() -> rv.getAdapter().getItemCount() > 0);
            StringBuilder line = new StringBuilder(tabs[tab] + ":");
            for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
                // The fourth tab's rows carry their text in R.id.code, the others in R.id.name;
                // the first row gets a space and later rows a comma, so rows p and q print "Tab:
                // p, q".
                line.append(i == 0 ? " " : ", ").append(text(rv, i, tab == 3 ? R.id.code : R.id.name));
            }
            System.out.println(line);
        }
        pager.setCurrentItem(0, false);
        ImageView image = AppTest.row(AppTest.tab(activity, 0).findViewById(R.id.rv), 0).findViewById(R.id.image);
        // The image also loads asynchronously, so the screenshot waits until a drawable is set.
        waitFor(() -> image.getDrawable() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // Picasso's fade-in
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's measured size; with GraphicsMode NATIVE, draw() paints
        // real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // or the stream fails to open.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The Home tab: target/screen.png");
    }
}
