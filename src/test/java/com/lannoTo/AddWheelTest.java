/*
 * Drives the wheel screens end to end through MainActivity. It covers choosing a wheel in All
 * wheels and adding a custom wheel from a camera photo and a typed tag. It checks what Skip and
 * Done store and show with the server absent, with the server answering, and with the answer
 * arriving after the user has left the screen or the app. Shared helpers take a wheel from the
 * camera to the tag screen and check the stored My Customs row.
 */
package com.lannoTo;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lannoTo.db.DatabaseHelper;
import com.lannoTo.db.models.Wheel;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

import wheelsserver.WheelsServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddWheelTest extends AppTestCase {

    /**
     * The same bytes the camera writes are expected back from the database and from the server, so
     * the photo file must be stored unchanged.
     */
    static final byte[] PHOTO = picture("wheel_silver.png");

    /** The page of All wheels that shows the label, once the pager has laid its pages out. */
    static View page(MainActivity activity, String label) {
        ViewPager pager = activity.findViewById(R.id.wheels_pager);
        // This holds only while every page is within the pager's kept range. The default of one
        // page either side of the first covers the one or two wheels these tests store.
        waitFor(() -> pager.getChildCount() == pager.getAdapter().getCount());
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) pager.getChildAt(i);
            // Child 1 is the label TextView that AllWheelFragment adds after the WheelsView.
            if (((TextView) page.getChildAt(1)).getText().toString().equals(label)) {
                return page;
            }
        }
        throw new AssertionError("no page shows " + label);
    }

    @Test
    public void allWheelsListsTheWheelsAndTheChosenOneShowsOnTheMainScreen() {
        storeBrand(7, "Northwind");
        // A named catalogue wheel and a tag-only one, so both label rules are checked: the name,
        // and the tag when there is no name.
        storeWheel(1, null, "Grid 17", 7, "720");
        storeWheel(0, "Spinner", null, 0, null);
        MainActivity activity = startApp().get();
        click(activity, R.id.all_wheels_btn);
        assertTrue(screen(activity) instanceof AllWheelFragment);
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.wheels_pager)).getAdapter().getCount());
        page(activity, "Grid 17");
        // The click sets currentWheelIteam to Spinner's index in allWheelsList and goes back.
        page(activity, "Spinner").performClick();
        assertTrue(screen(activity) instanceof MainFragment);
        assertEquals("Spinner", MainScreenTest.text(activity, R.id.wheelName));
    }

    /** New wheel, the wheel's photo from the camera, then its tag typed on the next screen. */
    static void typeTagOfNewWheel(MainActivity activity, String tag) throws IOException {
        // The device id that assertStoredInMyCustoms expects on the stored wheel.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("device-42");
        click(activity, R.id.new_wheels_btn);
        click(activity, R.id.btn_take_wheel_photo);
        // The OK result makes AddWheelStep1 push the tag screen.
        answerCamera(activity, PHOTO);
        assertTrue(screen(activity) instanceof AddWheelInfoFragment);
        ((EditText) activity.findViewById(R.id.txtTag)).setText(tag);
    }

    static void assertStoredInMyCustoms(String tag) {
        // The first My Customs row; the tests check it while only one is stored.
        Wheel stored = DatabaseHelper.getAllMyCustomsWheels().get(0);
        assertEquals(tag, stored.tag);
        assertEquals("device-42", stored.device_id);
        assertArrayEquals(PHOTO, stored.image_data);
    }

    @Test
    public void skipStoresTheWheelAndOpensMyCustomsWhereBackGoesHome() throws IOException {
        // Spinner is in allWheelsList, so a page count of 1 below shows that the pager lists only
        // My Customs.
        storeWheel(0, "Spinner", null, 0, null);
        ActivityController<MainActivity> app = startApp();
        typeTagOfNewWheel(app.get(), "Mine");
        // The system recreates the screen, as after a change of the configuration.
        MainActivity activity = app.recreate().get();
        assertTrue(screen(activity) instanceof AddWheelInfoFragment);
        click(activity, R.id.btn_skip);

        assertStoredInMyCustoms("Mine");
        assertTrue(screen(activity) instanceof AllWheelFragment);
        assertEquals("My Customs", MainScreenTest.text(activity, R.id.title));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.wheels_pager)).getAdapter().getCount());
        page(activity, "Mine");
        // Back lands on the main screen, not on the tag screen beneath it, and the custom count
        // reads 1.
        activity.onBackPressed();
        assertTrue(screen(activity) instanceof MainFragment);
        assertEquals("1", MainScreenTest.text(activity, R.id.new_wheel_count));
    }

    @Test
    public void doneUploadsTheWheelStoresItAndTheNextCatalogueListsItOnline() throws IOException {
        WheelsServer server = WheelsServer.start(0);
        try {
            WebServiceManager.serverUrl = server.url();
            MainActivity activity = startApp().get();
            typeTagOfNewWheel(activity, "Mine");
            click(activity, R.id.btn_done);
            waitFor(() -> screen(activity) instanceof AllWheelFragment);
            assertStoredInMyCustoms("Mine");
            assertEquals("My Customs", MainScreenTest.text(activity, R.id.title));

            // newProcess resets the statics and points serverUrl at NO_SERVER, so the test server
            // is set again before the next start.
            newProcess();
            WebServiceManager.serverUrl = server.url();
            startApp();
            Wheel online = null;
            // Keeps the last type 0 wheel, which the test expects to be the uploaded one. The
            // server lists it as a catalogue wheel, while the local copy stays type 2.
            for (Wheel wheel : AppManager.allWheelsList) {
                online = wheel.type == 0 ? wheel : online;
            }
            assertEquals("Mine", online.tag);
            assertEquals("device-42", online.device_id);
            assertArrayEquals(PHOTO, online.image_data);
        } finally {
            server.stop();
        }
    }

    @Test
    public void doneWithTheServerDownStoresNothingAndHidesTheProgressBar() throws IOException {
        // No server is started, so serverUrl is NO_SERVER and the upload fails.
        storeWheel(0, "Spinner", null, 0, null);
        MainActivity activity = startApp().get();
        typeTagOfNewWheel(activity, "Mine");
        // Checked before the main looper runs again, so the failure can only come after it.
        activity.findViewById(R.id.btn_done).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.status_progress).getVisibility());
        waitFor(() -> activity.findViewById(R.id.status_progress).getVisibility() == View.GONE);
        assertEquals("The wheel could not be sent, please try again", dialogMessage());
        // Nothing is stored and the tag screen is still shown, so the user can press Done again.
        assertEquals(0, DatabaseHelper.getAllMyCustomsWheels().size());
        assertTrue(screen(activity) instanceof AddWheelInfoFragment);
    }

    @Test
    public void aWheelSentBeforeLeavingTheScreenIsStored() throws IOException {
        WheelsServer server = WheelsServer.start(0);
        try {
            WebServiceManager.serverUrl = server.url();
            ActivityController<MainActivity> app = startApp();
            MainActivity activity = app.get();
            typeTagOfNewWheel(activity, "Mine");
            // Back before the main looper runs again, so the answer can only come after it.
            activity.findViewById(R.id.btn_done).performClick();
            activity.onBackPressed();
            waitFor(() -> DatabaseHelper.getAllMyCustomsWheels().size() == 1);
            assertStoredInMyCustoms("Mine");
            // Back popped the tag screen and left the photo step, yet the answer still stored the
            // wheel.
            assertTrue(screen(activity) instanceof AddWheelStep1);

            click(activity, R.id.btn_take_wheel_photo);
            answerCamera(activity, PHOTO);
            ((EditText) activity.findViewById(R.id.txtTag)).setText("Second");
            activity.findViewById(R.id.btn_done).performClick();
            // Home before the main looper runs again: the answer comes while the app is stopped,
            // and shows once it is back.
            app.pause().saveInstanceState(new Bundle()).stop();
            waitFor(() -> DatabaseHelper.getAllMyCustomsWheels().size() == 2);
            app.start().resume();
            // The controller keeps the same activity through stop and start, so the earlier
            // reference still sees the pushed screen.
            assertTrue(screen(activity) instanceof AllWheelFragment);
        } finally {
            server.stop();
        }
    }
}
