package com.lannoTo;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.activeandroid.ActiveAndroid;
import com.lannoTo.db.models.Brand;
import com.lannoTo.db.models.Wheel;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does, with no server unless a test starts one, on a new
 * database, and with the state that outlives a test put back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** Nothing listens here: the catalogue fetch fails at once. */
    static final String NO_SERVER = "http://localhost:1/";

    @Before
    public void resetState() {
        WebServiceManager.serverUrl = NO_SERVER;
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
        AppManager.currentWheelIteam = 0;
        AppManager.isSelectedBrand = false;
        AppManager.backHomeFragment = false;
        AllWheelFragment.fromAddWheelInfo = false;
        AllWheelFragment.isCustomWheel = false;
        MainFragment.rightWheelParams = null;
        MainFragment.leftWheelParams = null;
        MainFragment.scaleR = 1;
        MainFragment.scaleL = 1;
    }

    /** MainActivity, started from the launcher's intent, once its main screen shows. */
    static ActivityController<MainActivity> startApp() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.lannoTo");
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, launch).setup();
        waitFor(() -> screen(app.get()) instanceof MainFragment);
        return app;
    }

    static Fragment screen(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Runs the main looper until the condition holds, as the app's answers come in. */
    static void waitFor(BooleanSupplier condition) {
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

    static Wheel storeWheel(int type, String tag, String name, int brandId, String price4) {
        Wheel wheel = new Wheel();
        wheel.type = type;
        wheel.tag = tag;
        wheel.name = name;
        wheel.brand_id = brandId;
        wheel.price4 = price4;
        wheel.image_data = new byte[]{1, 2, 3};
        wheel.save();
        return wheel;
    }

    static Brand storeBrand(int brandId, String name) {
        Brand brand = new Brand();
        brand.brand_id = brandId;
        brand.name = name;
        brand.phone = "+1 555 0123";
        brand.website = "https://dealer.example";
        brand.save();
        return brand;
    }
}
