/*
 * Robolectric tests of the screens reached from the main one: brand details, a new photo from the
 * camera, a background picked from the gallery, and support. Each test stores a wheel, starts the
 * app, clicks through to a screen, and checks the fragment that screen(activity) returns and what
 * that fragment shows. The two photo tests share assertCarPhotoShown for the return to the main
 * screen.
 */
package com.lannoTo;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTestCase {

    @Test
    public void theDealerButtonShowsTheBrandsDetails() {
        storeBrand(7, "Northwind");
        storeWheel(1, null, "Grid 17", 7, "720");
        ActivityController<MainActivity> app = startApp();
        // For a brand wheel, btnFindBrand opens BrandsFragment instead of downloading the wheel.
        click(app.get(), R.id.btnFindBrand);
        assertTrue(screen(app.get()) instanceof BrandsFragment);
        // The system recreates the screen, as after a change of the configuration.
        MainActivity activity = app.recreate().get();
        // The details must outlive recreate: the recreated activity still shows BrandsFragment,
        // with the brand's name as its title.
        assertTrue(screen(activity) instanceof BrandsFragment);
        assertEquals("Northwind", MainScreenTest.text(activity, R.id.title));
        String details = MainScreenTest.text(activity, R.id.text);
        // The details text must hold the dealer's phone and site as well as the wheel's name and
        // its price; the whole text serves as the failure message.
        assertTrue(details, details.contains("+1 555 0123") && details.contains("https://dealer.example")
                && details.contains("Grid 17") && details.contains("720$ (4 Wheels)"));
    }

    static void assertCarPhotoShown(MainActivity activity) {
        assertTrue(screen(activity) instanceof MainFragment);
        // Once a car photo is set, the take-photo prompt and the three hint texts are hidden.
        assertEquals(View.INVISIBLE, MainScreenTest.visibility(activity, R.id.take_photo));
        assertEquals(View.INVISIBLE, MainScreenTest.visibility(activity, R.id.menu_btn_txt));
        assertEquals(View.INVISIBLE, MainScreenTest.visibility(activity, R.id.new_wheels_txt));
        assertEquals(View.INVISIBLE, MainScreenTest.visibility(activity, R.id.all_wheels_txt));
        // Car.png must decode to a bitmap 200 pixels wide; a missing or unreadable file gives
        // null, and the test fails with a NullPointerException.
        assertEquals(200, BitmapFactory.decodeFile(new File(activity.getFilesDir(), "Car.png").getPath()).getWidth());
    }

    @Test
    public void aNewPhotoFromTheCameraBecomesTheBackground() throws IOException {
        storeWheel(0, "Spinner", null, 0, null);
        MainActivity activity = startApp().get();
        assertEquals(View.VISIBLE, MainScreenTest.visibility(activity, R.id.take_photo));
        click(activity, R.id.menu_btn);
        click(activity, R.id.menu_new_photo);
        assertTrue(screen(activity) instanceof TakePhotoFragment);
        // The camera answers with the bytes of wheel_black.png.
        answerCamera(activity, picture("wheel_black.png"));
        assertCarPhotoShown(activity);
    }

    @Test
    public void takePhotoPicksTheBackgroundFromTheGallery() throws IOException {
        storeWheel(0, "Spinner", null, 0, null);
        MainActivity activity = startApp().get();
        click(activity, R.id.take_photo);
        // take_photo asks the gallery for a result with ACTION_PICK instead of opening the camera
        // screen.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // The gallery answers with a picture that the media store holds.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "gallery.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri picked = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = activity.getContentResolver().openOutputStream(picked)) {
            out.write(picture("wheel_black.png"));
        }
        // The pick is answered with RESULT_OK and the content URI, so the app must read the
        // picture through the content resolver.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertCarPhotoShown(activity);
    }

    @Test
    public void supportOpensItsScreen() {
        storeWheel(0, "Spinner", null, 0, null);
        MainActivity activity = startApp().get();
        click(activity, R.id.menu_btn);
        click(activity, R.id.menu_show_support);
        assertTrue(screen(activity) instanceof SupportFragment);
        // The support screen shows the support_text string resource in its text view.
        assertEquals(activity.getString(R.string.support_text), MainScreenTest.text(activity, R.id.text));
    }
}
