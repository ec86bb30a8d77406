/*
 * Robolectric tests of the main screen: each test stores brands and wheels, starts the app, drives
 * it with clicks and with MotionEvents built by touch, and checks view texts and visibilities, the
 * intents the activity starts, the dialog shown and the files written. The text and visibility
 * helpers are also used by ScreensTest and ServerTest. Tests that share or save call carPhoto
 * first, because without Car.png those buttons only show REMINDER. Tests of what outlives a
 * restart pause, stop and destroy the first activity and call newProcess before they start the
 * next one.
 */
package com.lannoTo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoTo.db.DatabaseHelper;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestCase {

    /**
     * The dialog text expected when Twitter or Save is pressed before any car photo has been
     * written.
     */
    static final String REMINDER = "Please select or take a photo of your car first";

    static String text(MainActivity activity, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if no
        // view has the id, so a wrong id fails the test at once.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int visibility(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    static void carPhoto() throws IOException {
        // Writes the bytes of wheel_black.png as Car.png in the application's files directory,
        // where ScreensTest also looks for the car photo; every caller here runs it before
        // startApp.
        FileUtils.writeByteArrayToFile(new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "Car.png"), picture("wheel_black.png"));
    }

    @Test
    public void showsTheCurrentWheelLabelledByItsType() {
        // Brand 7 is stored before the wheel that points at it. The three wheels are stored as
        // type 1, online (0) and My Customs, and btn_next walks them in that order.
        storeBrand(7, "Northwind");
        storeWheel(1, null, "Grid 17", 7, "720");
        storeWheel(0, "Spinner", null, 0, null);
        storeWheel(DatabaseHelper.MY_CUSTOMS, "Mine", null, 0, null);
        MainActivity activity = startApp().get();
        assertEquals("Northwind", text(activity, R.id.brandName));
        assertEquals("Grid 17", text(activity, R.id.wheelName));
        // The stored price string "720" is shown with "$ (4 Wheels)" appended.
        assertEquals("720$ (4 Wheels)", text(activity, R.id.wheelsPrice));
        // btnFindBrand is visible for brand and online wheels and hidden for My Customs. For a
        // brand wheel it opens the brand's details (see ScreensTest), and for an online wheel it
        // downloads it (see downloadKeepsAnOnlineWheelInMyCustoms).
        assertEquals(View.VISIBLE, visibility(activity, R.id.btnFindBrand));

        click(activity, R.id.btn_next);
        // The online wheel was stored with brand 0, so the label reads "Wheels ON-line" and the
        // price is hidden; INVISIBLE, unlike GONE, keeps the view's place in the layout.
        assertEquals("Wheels ON-line", text(activity, R.id.brandName));
        assertEquals("Spinner", text(activity, R.id.wheelName));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.wheelsPrice));
        assertEquals(View.VISIBLE, visibility(activity, R.id.btnFindBrand));

        click(activity, R.id.btn_next);
        assertEquals("My Customs", text(activity, R.id.brandName));
        assertEquals("Mine", text(activity, R.id.wheelName));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.btnFindBrand));

        // Back to the brand wheel: its price shows again.
        click(activity, R.id.btn_next);
        // Three clicks on three wheels wrap back to the first, so the price view must be set
        // VISIBLE again and not only hidden along the way.
        assertEquals(View.VISIBLE, visibility(activity, R.id.wheelsPrice));
    }

    @Test
    public void withNoServerAndNoWheelsSaysNoInternetConnection() throws IOException {
        // Only the car photo is set up and no wheel is stored, so the start has nothing of its own
        // to show and is expected to end in this dialog.
        carPhoto();
        startApp();
        assertEquals("No Internet Connection", dialogMessage());
    }

    @Test
    public void nextAndPreviousWrapAtBothEnds() {
        storeWheel(0, "First", null, 0, null);
        storeWheel(0, "Second", null, 0, null);
        MainActivity activity = startApp().get();
        // From the first of two wheels, previous wraps to the last, and next from the last wraps
        // back to the first.
        click(activity, R.id.previous_wheel_btn);
        assertEquals("Second", text(activity, R.id.wheelName));
        click(activity, R.id.btn_next);
        assertEquals("First", text(activity, R.id.wheelName));
    }

    /** A touch in window coordinates, with one finger or, for a pinch, two. */
    static void touch(MainActivity activity, int action, float... xy) {
        // xy holds x, y pairs, so (700, 300, 950, 300) gives two pointers; an odd trailing value
        // is dropped.
        int pointers = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids run 0, 1 and so on in order, so the second finger is id 1 at index 1,
            // which matches the index that the pinch test shifts into ACTION_POINTER_DOWN and
            // ACTION_POINTER_UP.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Dispatching to the decor view sends the event down the whole view tree as a real touch
        // would, so the coordinates are window coordinates. The event has down and event time 0,
        // precision 1, and no meta state, buttons, device, edge flags, source or flags.
        activity.getWindow().getDecorView().dispatchTouchEvent(
                MotionEvent.obtain(0, 0, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    static View rightWheel(MainActivity activity) {
        // The wheel is the first child of the third child of add_wheel_view, so a change in that
        // layout's child order breaks this lookup or its casts.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.add_wheel_view)).getChildAt(2);
        return wheels.getChildAt(0);
    }

    @Test
    public void aDraggedAndPinchedWheelComesBackOnANewMainScreen() {
        storeWheel(0, "Spinner", null, 0, null);
        ActivityController<MainActivity> app = startApp();
        MainActivity activity = app.get();
        assertEquals(659, rightWheel(activity).getLeft());
        // Drag the right wheel by (-50, -80): the finger keeps its grip on the wheel.
        touch(activity, MotionEvent.ACTION_DOWN, 750, 380);
        // The move from (750, 380) to (700, 300) gives the (-50, -80) drag, so the left margin
        // checked later is 659 - 50 = 609.
        touch(activity, MotionEvent.ACTION_MOVE, 700, 300);
        touch(activity, MotionEvent.ACTION_UP, 700, 300);
        // Pinch it open: a second finger beside it moves away.
        touch(activity, MotionEvent.ACTION_DOWN, 700, 300);
        // ACTION_POINTER_DOWN with index 1 in the pointer-index bits reports that the second
        // finger, 250 pixels to the right, went down while the first finger stays down.
        touch(activity, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 700, 300, 950, 300);
        // The second finger moves to x 1000, so the distance between the fingers grows from 250 to
        // 300; the app turns this into the scale checked later.
        touch(activity, MotionEvent.ACTION_MOVE, 700, 300, 1000, 300);
        touch(activity, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 700, 300, 1000, 300);
        touch(activity, MotionEvent.ACTION_UP, 700, 300);
        // The activity is taken down completely and newProcess is called, so the drag and the
        // pinch can reach the next activity only through what the app stored.
        app.pause().stop().destroy();

        newProcess();
        MainActivity next = startApp().get();
        // Tasks queued on the main looper run before the checks read the restored wheel.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View wheel = rightWheel(next);
        // 1.005 is the scale expected for this pinch, compared within 0.0001; the margins 609 and
        // 215 are the dragged position.
        assertEquals(1.005f, wheel.getScaleX(), 0.0001f);
        assertEquals(609, ((ViewGroup.MarginLayoutParams) wheel.getLayoutParams()).leftMargin);
        assertEquals(215, ((ViewGroup.MarginLayoutParams) wheel.getLayoutParams()).topMargin);
    }

    @Test
    public void theMenuOpensAndClosesAndShareHasItsOwnMenu() {
        storeWheel(0, "Spinner", null, 0, null);
        MainActivity activity = startApp().get();
        // Each click on menu_btn swaps the visibility of open_menu and of menu_btn_txt.
        click(activity, R.id.menu_btn);
        assertEquals(View.VISIBLE, visibility(activity, R.id.open_menu));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.menu_btn_txt));
        click(activity, R.id.menu_btn);
        assertEquals(View.INVISIBLE, visibility(activity, R.id.open_menu));
        assertEquals(View.VISIBLE, visibility(activity, R.id.menu_btn_txt));

        click(activity, R.id.menu_btn);
        // With the menu open, a touch down at (500, 150) on the window closes it without any click
        // on menu_btn.
        touch(activity, MotionEvent.ACTION_DOWN, 500, 150);
        assertEquals(View.INVISIBLE, visibility(activity, R.id.open_menu));

        click(activity, R.id.menu_btn);
        // share_with_friends swaps the open menu for the share menu, and share_menu_back swaps
        // them back.
        click(activity, R.id.share_with_friends);
        assertEquals(View.VISIBLE, visibility(activity, R.id.share_menu));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.open_menu));
        click(activity, R.id.share_menu_back);
        assertEquals(View.VISIBLE, visibility(activity, R.id.open_menu));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.share_menu));
    }

    @Test
    public void downloadKeepsAnOnlineWheelInMyCustoms() {
        storeWheel(0, "Spinner", null, 0, null);
        MainActivity activity = startApp().get();
        assertEquals(View.INVISIBLE, visibility(activity, R.id.new_wheel_count));
        click(activity, R.id.btnFindBrand);
        // The confirmation names the wheel by "Spinner", the text it was stored with.
        assertEquals("Spinner Added to 'My Customs'", dialogMessage());
        assertEquals(View.VISIBLE, visibility(activity, R.id.new_wheel_count));
        assertEquals("1", text(activity, R.id.new_wheel_count));
        // The kept My Customs wheel must hold exactly the bytes of wheel_gold.png.
        assertArrayEquals(picture("wheel_gold.png"), DatabaseHelper.getAllMyCustomsWheels().get(0).image_data);
        // Downloading it again keeps one wheel under that tag.
        click(activity, R.id.btnFindBrand);
        assertEquals("1", text(activity, R.id.new_wheel_count));
    }

    @Test
    public void withoutACarPhotoTwitterAndSaveRemindOfIt() {
        storeWheel(0, "Spinner", null, 0, null);
        MainActivity activity = startApp().get();
        // No Car.png was written, so Twitter must stop at the reminder and start no activity for a
        // result.
        click(activity, R.id.share_menu_twitter);
        assertEquals(REMINDER, dialogMessage());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        click(activity, R.id.save_to_my_gallery);
        assertEquals(REMINDER, dialogMessage());
    }

    static void assertSavedPicture(Uri uri) throws IOException {
        // The URI's path is opened as a file, so the picture must come as a file URI; a content
        // URI would fail the read.
        File saved = new File(uri.getPath());
        // The file must sit under a path that contains "Wheels ON" and have a name ending in .jpg;
        // the path serves as the failure message.
        assertTrue(saved.getPath(), saved.getPath().contains("Wheels ON") && saved.getName().endsWith(".jpg"));
        byte[] bytes = FileUtils.readFileToByteArray(saved);
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the file must hold JPEG data and not
        // merely carry a .jpg name.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
    }

    @Test
    public void sharesTheSavedPictureByTwitterAndEmailAndTheAppBySms() throws IOException {
        carPhoto();
        storeWheel(0, "Spinner", null, 0, null);
        MainActivity activity = startApp().get();
        click(activity, R.id.share_menu_twitter);
        // Twitter starts an ACTION_SEND for a result, and its EXTRA_STREAM is the saved picture.
        Intent tweet = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        assertSavedPicture(tweet.getParcelableExtra(Intent.EXTRA_STREAM));

        click(activity, R.id.share_menu_email);
        // Email starts an intent for a result that carries the mail intent in EXTRA_INTENT, as a
        // chooser does; the subject and the picture are read from that inner intent.
        Intent mail = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Check out my new wheels!", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertSavedPicture(mail.getParcelableExtra(Intent.EXTRA_STREAM));

        click(activity, R.id.share_menu_sms);
        // SMS shares text rather than the picture: it is started without asking for a result, with
        // data "sms:" and the message in the sms_body extra.
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("sms:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("preview custom wheels"));
    }

    @Test
    public void savesToMyGalleryAndViewMyGalleryListsIt() throws IOException {
        carPhoto();
        storeWheel(0, "Spinner", null, 0, null);
        MainActivity activity = startApp().get();
        click(activity, R.id.save_to_my_gallery);
        assertEquals("Photo saved to your camera roll and 'My Gallery'", dialogMessage());
        // The picture is saved in a "Wheels ON" folder under the public Pictures directory, and it
        // is the only file there.
        File gallery = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "Wheels ON");
        assertEquals(1, gallery.listFiles().length);
        assertSavedPicture(Uri.fromFile(gallery.listFiles()[0]));

        click(activity, R.id.view_my_gallery);
        // View my gallery replaces the screen with MyGalleryFragment. Its content holds three
        // children, and the third is an ImageView that must have a drawable.
        assertTrue(screen(activity) instanceof MyGalleryFragment);
        ViewGroup content = activity.findViewById(R.id.content);
        assertEquals(3, content.getChildCount());
        assertTrue(((ImageView) content.getChildAt(2)).getDrawable() != null);
    }

    @Test
    public void theCurrentWheelIsKeptAcrossAStopAndTheNextStart() {
        storeWheel(0, "First", null, 0, null);
        storeWheel(0, "Second", null, 0, null);
        ActivityController<MainActivity> app = startApp();
        click(app.get(), R.id.btn_next);
        app.pause().stop().destroy();

        newProcess();
        // The new start can show "Second" rather than the first wheel only through the position
        // stored before the destroy.
        assertEquals("Second", text(startApp().get(), R.id.wheelName));
    }

    @Test
    public void aStoredWheelPastTheLastStartsAtTheFirst() {
        storeWheel(0, "First", null, 0, null);
        storeWheel(0, "Second", null, 0, null);
        // The position lives in the preferences file CurrentWheelItem under a key of the same
        // name; commit writes it before the start reads it.
        SharedPreferences prefs = org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("CurrentWheelItem", 0);
        // With two wheels the stored 2 lies past the last one, and the start falls back to the
        // first wheel instead of failing.
        prefs.edit().putInt("CurrentWheelItem", 2).commit();
        assertEquals("First", text(startApp().get(), R.id.wheelName));
    }
}
