package com.lannoTo;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.activeandroid.ActiveAndroid;
import com.lannoTo.db.models.Brand;
import com.lannoTo.db.models.Wheel;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import wheelsserver.WheelsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does, on a new database, with no server unless a test starts
 * one, and with the state that outlives a test put back as a new process has it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {

    /** Nothing listens here: the catalogue fetch fails at once. */
    static final String NO_SERVER = "http://localhost:1/";

    @Before
    public void newProcess() {
        // Every test's catalogue fetch fails unless the test starts a server and points serverUrl
        // at it.
        WebServiceManager.serverUrl = NO_SERVER;
        // Binds ActiveAndroid to this test's application, so the database starts empty.
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
        // Statics survive from test to test in one JVM, so each is put back here.
        AppManager.currentWheelIteam = 0;
        AppManager.isSelectedBrand = false;
        AppManager.backHomeFragment = false;
        AllWheelFragment.fromAddWheelInfo = false;
        AllWheelFragment.isCustomWheel = false;
        MainFragment.rightWheelParams = null;
        MainFragment.leftWheelParams = null;
        MainFragment.scaleR = 1;
        MainFragment.scaleL = 1;
        try {
            // FileProvider keeps the files folder of the first app it served.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            // The cache is private. Without clearing it, URIs would resolve to the files folder of
            // the first test's application.
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** MainActivity, started from the launcher's intent, once its main screen shows. */
    static ActivityController<MainActivity> startApp() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.lannoTo");
        // setup() takes the activity through create, start, resume and visible.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // The main screen shows only after the catalogue fetch has ended.
        waitFor(() -> screen(app.get()) instanceof MainFragment);
        return app;
    }

    static Fragment screen(MainActivity activity) {
        // Runs pending fragment transactions first.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as the server's answers come in. */
    static void waitFor(BooleanSupplier condition) {
        // At most 20 seconds, polling every 20 ms, roughly 1000 rounds. Answers from other threads
        // are posted to the main looper, hence the idle in each round.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // null when no dialog has been shown.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** A real PNG: one of the stand-in server's wheel images. */
    static byte[] picture(String name) {
        try {
            return IOUtils.toByteArray(WheelsServer.class.getResourceAsStream(name));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Answers the camera intent the app started, as the camera app does: the photo in EXTRA_OUTPUT. */
    static void answerCamera(MainActivity activity, byte[] photo) throws IOException {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes through the content resolver into the file behind the URI the app chose.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(photo);
        }
        // The app reads the file, not the result's data, so an empty intent is enough.
        shadowOf(activity).receiveResult(started.intent, android.app.Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Wheel storeWheel(int type, String tag, String name, int brandId, String price4) {
        Wheel wheel = new Wheel();
        wheel.type = type;
        wheel.tag = tag;
        wheel.name = name;
        wheel.brand_id = brandId;
        wheel.price4 = price4;
        // Every stored wheel gets a real image, so WheelsView can decode it.
        wheel.image_data = picture("wheel_gold.png");
        wheel.save();
        return wheel;
    }

    static Brand storeBrand(int brandId, String name) {
        Brand brand = new Brand();
        brand.brand_id = brandId;
        brand.name = name;
        // Other brand fields stay null, and the dealer screen skips them.
        brand.phone = "+1 555 0123";
        brand.website = "https://dealer.example";
        brand.save();
        return brand;
    }
}
