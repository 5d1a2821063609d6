package com.melnerix.tubemusic;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melnerix.tubemusic.data.entity.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start on this machine: Robolectric plays the host. Starts the app from its launcher
 * intent, waits for the first hot-list page, prints its titles and writes target/screenshot.png.
 * Run it with the README's start command; surefire does not run it by default.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        HomeActivity home = TestApp.start();
        ListView list = (ListView) home.findViewById(R.id.mainList);
        TestApp.waitFor("the hot list", () -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        // Robolectric's clock stands still while the looper only idles, so Picasso's dispatcher
        // never sends its batch (200 ms later) and its fade never ends: let the clock run too.
        for (int i = 0; i < 75; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }

        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof VideoItem) {
                System.out.println("hot list: " + ((VideoItem) item).getTitle());
            }
        }

        View root = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
