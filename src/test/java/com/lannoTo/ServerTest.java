/*
 * Starts the app once against a WheelsServer on a free loopback port. The test then checks the
 * wheel list that the start builds and the first brand wheel, and draws the window into
 * target/main-screen.png.
 */
package com.lannoTo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.lannoTo.db.DatabaseHelper;
import com.lannoTo.db.models.Wheel;

import org.junit.Test;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wheelsserver.WheelsServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ServerTest extends AppTestCase {

    /**
     * The app's start against the stand-in server; it leaves a picture of the main screen in
     * target/main-screen.png.
     */
    @Test
    public void startShowsTheServersCatalogueAndKeepsMyCustoms() throws IOException {
        storeWheel(1, null, "Dropped from the catalogue", 7, "1");
        storeWheel(DatabaseHelper.MY_CUSTOMS, "Mine", null, 0, null);
        // Port 0 picks a free port. The server is stopped in finally, so everything the checks
        // below need must already have been fetched during startApp.
        WheelsServer server = WheelsServer.start(0);
        MainActivity activity;
        try {
            WebServiceManager.serverUrl = server.url();
            activity = startApp().get();
        } finally {
            server.stop();
        }
        List<String> names = new ArrayList<>();
        for (Wheel wheel : AppManager.allWheelsList) {
            // My Customs wheels are named by their tag, all others by their name.
            names.add(wheel.type == DatabaseHelper.MY_CUSTOMS ? wheel.tag : wheel.name);
        }
        // The stored brand wheel that is missing from the catalogue is gone, while the My Customs
        // wheel is kept and listed first.
        assertEquals(Arrays.asList("Mine", "Grid Silver 17", "Grid Black 18", "Gold Spoke 16"), names);

        click(activity, R.id.btn_next);
        assertEquals("Northwind Alloys", MainScreenTest.text(activity, R.id.brandName));
        assertEquals("Grid Silver 17", MainScreenTest.text(activity, R.id.wheelName));
        assertEquals("720$ (4 Wheels)", MainScreenTest.text(activity, R.id.wheelsPrice));

        // A frame passes, so that the screen is laid out anew before it is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a zero size would make createBitmap
        // throw.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The target path is relative to the working directory, and that folder must already
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
