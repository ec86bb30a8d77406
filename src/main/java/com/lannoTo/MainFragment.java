/*
 * Shows a car picture, either a photo copied into the app's private Car.png or a default drawable,
 * with two wheel overlays that the user can drag and pinch-zoom. Next and previous buttons step
 * through AppManager.allWheelsList, and a menu handles sharing, saving a composite JPEG and moving
 * to other fragments. A touch first reaches the per-wheel onTouch, which marks the wheel selected
 * and records the grab offset, then passes unconsumed to the wheelsTouch listener on the enclosing
 * layout, which does the drag or zoom. Each drag and zoom step is written to SharedPreferences,
 * one file per value, and reloadWheelSize reads them back; the static scales and layout params
 * carry the last state to new fragment instances. onCreateView must run first, since it builds the
 * wheel frames and sets img, which hideMenu and the touch code read.
 */
package com.lannoTo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.lannoTo.db.DatabaseHelper;
import com.lannoTo.db.models.Brand;
import com.lannoTo.db.models.Wheel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FileUtils;

import static android.content.Context.MODE_PRIVATE;

/**
 * Implements View.OnTouchListener for the two wheel frames only; the layout beneath them has its
 * own listener, wheelsTouch, declared further down.
 */
public class MainFragment extends Fragment implements View.OnTouchListener {
    ImageButton btnFindBrand;
    ImageButton btn_next;
    FrameLayout left_wheel, right_wheel;
    ImageView menu_btn_txt;
    /**
     * Pixel size passed to each WheelsView: 185 at the 1024 by 600 reference screen, multiplied by
     * scaleFactorHeight.
     */
    int wheelSize;
    MainActivity mainActivity;
    TextView brandName, wheelName;
    View view;
    ImageButton all_wheels_btn;
    LinearLayout menu_linear;
    Brand byIdBrandDetails;
    RelativeLayout pager;
    LinearLayout open_menu;
    ImageButton menu_btn, previous_wheel_btn;
    int width, height;
    ImageButton new_wheels_btn;
    ImageButton take_photo;
    private LinearLayout menu_new_photo;
    private TextView new_wheel_count;
    TextView wheelsPrice;
    /**
     * Current zoom of the right and left wheel frames. They are static, so a new fragment instance
     * starts from the last zoom; reloadWheelSize uses them only when no nonzero scale is saved.
     */
    static float scaleR = 1, scaleL = 1;
    /**
     * Number of times each zoom step applies and saves the scale; nothing in this class changes it
     * from 1.
     */
    static int compareCount = 1;
    TimerTask tTask;
    Timer timer;
    ImageView all_wheels_txt;
    ImageView new_wheels_txt;
    LinearLayout menu_show_support;
    LinearLayout save_to_my_gallery;
    ImageView menu_fragment;
    RelativeLayout for_screen_save;
    double scaleFactorHeight;
    private View selected_item = null;
    private int offset_x = 0;
    private int offset_y = 0;
    private FrameLayout rightWheel;
    private FrameLayout leftWheel;
    private RelativeLayout relLay;
    private LinearLayout share_with_friends, share_menu_twitter, share_menu_email, share_menu_sms, share_menu, share_menu_back;
    /**
     * Layout params of the wheel frames, copied from the layout's right_wheel and left_wheel on
     * first creation and replaced by the dragged params on each drop, so a rebuilt view places the
     * wheels where they were left.
     */
    static ViewGroup.LayoutParams rightWheelParams = null, leftWheelParams = null;
    private static final int SELECT_PICTURE = 1;
    private static final int SHARE_IMAGE = 11;
    /**
     * True while Car.png holds a non-empty photo; the Twitter share and the gallery save both
     * require it.
     */
    private static boolean screenIsCustom = false;
    private LinearLayout view_my_gallery;
    /**
     * WheelsView whose selectImage marker is shown while its wheel is selected. It starts as a
     * detached view so the first onTouch has a marker to hide.
     */
    public WheelsView selectedWheel;
    ViewGroup.LayoutParams imageParams;
    RelativeLayout menu_fragment_layout;

    /**
     * Gesture modes for wheelsTouch: DRAG after a first finger goes down, ZOOM after a second one,
     * NONE once a second finger lifts.
     */
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    int mode = NONE;
    /**
     * Finger spacing at the previous zoom step; each move compares the new spacing against it.
     */
    float oldDist = 1f;
    /**
     * Each move with a changed finger spacing moves the scale by deltaScale toward the gesture,
     * clamped to the range minZoom to maxZoom.
     */
    private float maxZoom = 3.52f;
    private float minZoom = 0.5f;
    private float deltaScale = 0.005f;
    String Tag = "myLogs";

    /**
     * selectedFlag is true while a wheel is marked as selected; touchFlag is true from a finger
     * landing on a wheel until it lifts or a zoom starts; dropFlag records that a drag moved a
     * wheel since the last lift.
     */
    boolean selectedFlag = false;
    boolean touchFlag = false;
    boolean dropFlag = false, inGallery = false;
    /**
     * Car.png in the app's files directory, set by loadImageFromStorage; a length of 0 means no
     * custom photo.
     */
    private File img;
    /**
     * Path of the last JPEG saved for sharing; the SHARE_IMAGE result handler deletes that file.
     */
    private String shareImagePath = "";
    /**
     * Tag of the wheel frame last pressed: 1 for the right frame, 2 for the left.
     */
    int mWheelTag;

    public MainFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in the field and reused on later view creation, so the wheel
        // frames, their views and touch listeners are built only once per instance.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.fragment_main, container, false);
            mainActivity = (MainActivity) getActivity();
            new_wheels_btn = view.findViewById(R.id.new_wheels_btn);
            menu_show_support = view.findViewById(R.id.menu_show_support);
            view_my_gallery = view.findViewById(R.id.view_my_gallery);
            for_screen_save = view.findViewById(R.id.for_screen_save);
            save_to_my_gallery = view.findViewById(R.id.save_to_my_gallery);
            all_wheels_txt = view.findViewById(R.id.all_wheels_txt);
            menu_fragment = view.findViewById(R.id.menu_fragment);
            new_wheels_txt = view.findViewById(R.id.new_wheels_txt);
            take_photo = view.findViewById(R.id.take_photo);
            btnFindBrand = view.findViewById(R.id.btnFindBrand);
            btn_next = view.findViewById(R.id.btn_next);
            left_wheel = view.findViewById(R.id.left_wheel);
            right_wheel = view.findViewById(R.id.right_wheel);
            all_wheels_btn = view.findViewById(R.id.all_wheels_btn);
            previous_wheel_btn = view.findViewById(R.id.previous_wheel_btn);
            share_menu_back = view.findViewById(R.id.share_menu_back);
            share_menu = view.findViewById(R.id.share_menu);
            menu_new_photo = view.findViewById(R.id.menu_new_photo);
            share_with_friends = view.findViewById(R.id.share_with_friends);
            share_menu_twitter = view.findViewById(R.id.share_menu_twitter);
            share_menu_email = view.findViewById(R.id.share_menu_email);
            share_menu_sms = view.findViewById(R.id.share_menu_sms);
            menu_btn_txt = view.findViewById(R.id.menu_btn_txt);
            menu_linear = view.findViewById(R.id.menu_linear);
            open_menu = view.findViewById(R.id.open_menu);
            menu_btn = view.findViewById(R.id.menu_btn);
            brandName = view.findViewById(R.id.brandName);
            wheelName = view.findViewById(R.id.wheelName);
            wheelsPrice = view.findViewById(R.id.wheelsPrice);
            new_wheel_count = view.findViewById(R.id.new_wheel_count);
            menu_fragment_layout = view.findViewById(R.id.menu_fragment_layout);

            AppManager.getInstanse().save();

            // The stored index can be past the end if the list has shrunk; it falls back to the
            // first wheel.
            if (AppManager.currentWheelIteam >= AppManager.allWheelsList.size()) {
                AppManager.currentWheelIteam = 0;
            }
            pager = view.findViewById(R.id.add_wheel_view);
            // The wheels live in new frames, not in the layout's right_wheel and left_wheel, which
            // this class reads only for their starting layout params.
            rightWheel = new FrameLayout(getActivity().getApplicationContext());
            leftWheel = new FrameLayout(getActivity().getApplicationContext());

            if (rightWheelParams == null) {
                rightWheelParams = right_wheel.getLayoutParams();
            }
            if (leftWheelParams == null) {
                leftWheelParams = left_wheel.getLayoutParams();
            }

            WindowManager wm = (WindowManager) getActivity().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            height = wm.getDefaultDisplay().getHeight();
            width = wm.getDefaultDisplay().getWidth();
            // Scale relative to a 1024 by 600 reference screen, limited by the tighter axis. For
            // 1920 by 1080: min(1080/600 = 1.8, 1920/1024 = 1.875) = 1.8, so wheelSize = (int)(185
            // * 1.8) = 333.
            scaleFactorHeight = Math.min((height / 600.0), (width / 1024.0));
            wheelSize = (int) (185 * scaleFactorHeight);
            selectedWheel = new WheelsView(getActivity().getApplicationContext());

            rightWheel.setLayoutParams(rightWheelParams);
            leftWheel.setLayoutParams(leftWheelParams);

            relLay = new RelativeLayout(getActivity().getApplicationContext());
            relLay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            relLay.addView(rightWheel);
            relLay.addView(leftWheel);
            // The layout under both frames gets wheelsTouch, which does the actual drag and zoom
            // and closes the menu on any touch.
            relLay.setOnTouchListener(wheelsTouch);
            pager.addView(relLay);

            WheelsView fromRight = new WheelsView(mainActivity);
            WheelsView fromLeft = new WheelsView(mainActivity);

            rightWheel.addView(fromRight);
            leftWheel.addView(fromLeft);

            // The frames' own listener only records which wheel was pressed and where. It returns
            // false, so the touch passes on to relLay's wheelsTouch.
            rightWheel.setOnTouchListener(this);
            leftWheel.setOnTouchListener(this);

            // The tags tell the two frames apart in the touch code and choose which preference
            // keys a drag or zoom writes.
            rightWheel.setTag(1);
            leftWheel.setTag(2);

            // Both frames show the same wheel; with an empty list they stay blank.
            if (AppManager.allWheelsList.size() > 0) {
                fromRight.setWheel(AppManager.allWheelsList.get(AppManager.currentWheelIteam), wheelSize);
                fromLeft.setWheel(AppManager.allWheelsList.get(AppManager.currentWheelIteam), wheelSize);
            }
        } else if (view.getParent() != null) {
            // The support library shows a fragment's view inside a frame of its own: the cached
            // view leaves the old frame before it is shown again.
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // These run on every view creation, including reuse, so the badge, background photo and
        // custom wheel list pick up changes made in other fragments.
        getWheelCount();
        loadImageFromStorage();

        AppManager.myCustomsWheelsLis = DatabaseHelper.getAllMyCustomsWheels();


        // When either the main menu or the share menu is open, this closes both, as hideMenu does;
        // otherwise it opens the main menu and hides the previous button.
        menu_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (open_menu.getVisibility() == View.VISIBLE || share_menu.getVisibility() == View.VISIBLE) {
                    if (img.length() == 0) {
                        menu_btn_txt.setVisibility(View.VISIBLE);
                    }
                    open_menu.setVisibility(View.INVISIBLE);
                    share_menu.setVisibility(View.INVISIBLE);
                    previous_wheel_btn.setVisibility(View.VISIBLE);
                    menu_btn.setBackgroundResource(R.drawable.menu_icon);
                    menu_linear.setBackgroundResource(0);
                } else {
                    menu_btn_txt.setVisibility(View.INVISIBLE);
                    open_menu.setVisibility(View.VISIBLE);
                    previous_wheel_btn.setVisibility(View.INVISIBLE);
                    menu_btn.setBackgroundResource(R.drawable.menu_icon_dropdown);
                    menu_linear.setBackgroundColor(getResources().getColor(R.color.White));
                }
            }
        });
        btnFindBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action depends on the wheel type. Type 0, an online wheel, is copied into My
                // Customs through DatabaseHelper. Any other type opens BrandsFragment with the
                // dealer details that getCurrentWheel loaded.
                Wheel wheelFordownload = AppManager.allWheelsList.get(AppManager.currentWheelIteam);
                if (wheelFordownload.type == 0) {
                    DatabaseHelper.addEditWheelsMyCustoms(getActivity(),
                            wheelFordownload.tag,
                            wheelFordownload.image_data,
                            wheelFordownload.device_id);
                    // The list is re-read so it includes the wheel just added, and
                    // AllWheelFragment's static fromAddWheelInfo flag is set.
                    AppManager.myCustomsWheelsLis = DatabaseHelper.getAllMyCustomsWheels();
                    AllWheelFragment.fromAddWheelInfo = true;
                    new AlertDialog.Builder(getActivity())
                            .setIcon(R.mipmap.ic_launcher)
                            .setTitle("Wheels ON")
                            .setMessage(wheelFordownload.tag + " Added to 'My Customs'")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();
                    // Refreshes the badge, which shows DatabaseHelper.getCount().
                    getWheelCount();
                } else {
                    BrandsFragment brandsFragment = new BrandsFragment(wheelFordownload, byIdBrandDetails);
                    mainActivity.pushFragment(brandsFragment, true, false);
                }
            }
        });
        share_menu_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
                // Twitter sharing needs a custom photo. doSave(true) writes the composite and
                // records its path, and the TweetComposer intent attaches it as a file URI; the
                // SHARE_IMAGE result later deletes that file.
                if (screenIsCustom) {
                    doSave(true);
                    File myImageFile = new File(shareImagePath);
                    Uri myImageUri = Uri.fromFile(myImageFile);
                    Log.e("MyApp", myImageUri.toString());
                    Intent intent = new TweetComposer.Builder(getActivity())
                            .image(myImageUri)
                            .createIntent();
                    startActivityForResult(intent, SHARE_IMAGE);
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setIcon(R.mipmap.ic_launcher)
                            .setTitle("Wheels ON")
                            .setMessage("Please select or take a photo of your car first")
                            .setNeutralButton("OK", null).show();
                }
            }
        });
        share_menu_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
                // Unlike the Twitter item, this does not check screenIsCustom, so it saves and
                // attaches whatever is on screen. Intent.setType clears the mailto data given to
                // the constructor, so the chooser matches on the message/rfc822 type.
                doSave(true);
                File myImageFile = new File(shareImagePath);
                Uri myImageUri = Uri.fromFile(myImageFile);
                Log.e("MyApp", myImageUri.toString());
                Intent i = new Intent(Intent.ACTION_SEND, Uri.fromParts("mailto", "", null));
                i.putExtra(Intent.EXTRA_SUBJECT, "Check out my new wheels!");
                i.putExtra(Intent.EXTRA_TEXT, "I made it with my free Wheels ON app. It's a quick way to preview custom wheels on your ride");
                i.putExtra(Intent.EXTRA_STREAM, myImageUri);
                i.setType("message/rfc822");
                startActivityForResult(Intent.createChooser(i, "Choose an Email client :"), SHARE_IMAGE);
            }
        });

        share_menu_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
                // SMS sends only a text invitation; no image is saved or attached, and no result
                // is awaited.
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
                sendIntent.putExtra("sms_body", "Check out this free app! It's a quick way to preview custom wheels on your ride.");
                startActivity(sendIntent);
            }
        });

        // Tapping the fragment's background closes the menu.
        menu_fragment_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
            }
        });
        // Swaps the main menu for the share submenu; share_menu_back swaps them back.
        share_with_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_menu.setVisibility(View.INVISIBLE);
                share_menu.setVisibility(View.VISIBLE);
            }
        });
        menu_new_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
                TakePhotoFragment takePhotoFragment = new TakePhotoFragment();
                mainActivity.pushFragment(takePhotoFragment, true, false);
            }
        });
        share_menu_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share_menu.setVisibility(View.INVISIBLE);
                open_menu.setVisibility(View.VISIBLE);
            }
        });
        // Navigation items push a new fragment through MainActivity.pushFragment, each with the
        // same flags.
        all_wheels_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllWheelFragment allWheelFragment = new AllWheelFragment();
                mainActivity.pushFragment(allWheelFragment, true, false);
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
                // Wraps forward: setting -1 on the last index lets the increment land on 0. With 5
                // wheels, index 4 becomes 0.
                if (AppManager.currentWheelIteam == AppManager.allWheelsList.size() - 1)
                    AppManager.currentWheelIteam = -1;
                AppManager.currentWheelIteam = AppManager.currentWheelIteam + 1;
                getCurrentWheel();
            }
        });
        previous_wheel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps backward: index 0 becomes size, then size - 1. With 5 wheels, index 0
                // becomes 4.
                if (AppManager.currentWheelIteam == 0)
                    AppManager.currentWheelIteam = AppManager.allWheelsList.size();
                AppManager.currentWheelIteam = AppManager.currentWheelIteam - 1;
                getCurrentWheel();
            }
        });
        menu_show_support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupportFragment supportFragment = new SupportFragment();
                mainActivity.pushFragment(supportFragment, true, false);
            }
        });
        save_to_my_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
                if (screenIsCustom) {
                    // The selection marker is hidden first so it does not appear in the captured
                    // image.
                    selectedWheel.selectImage.setVisibility(View.INVISIBLE);
                    final AlertDialog alert = new AlertDialog.Builder(getActivity())
                            .setIcon(R.mipmap.ic_launcher)
                            .setTitle("Wheels ON")
                            .setMessage("Photo saved to your camera roll and 'My Gallery'")
                            .show();
                    Runnable progressRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // The dialog closes after the first 3-second sleep; the later passes
                            // repeat the dismissal every 3 seconds.
                            for (int i = 0; i <= 10; i++) {
                                try {
                                    Thread.sleep(3000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                alert.dismiss();
                            }
                        }
                    };
                    Thread mThread = new Thread(progressRunnable);
                    mThread.start();
                    // The capture and file write run on the UI thread, which draws the views, once
                    // the dialog is on screen.
                    Runnable save = new Runnable() {
                        public void run() {
                            // false leaves shareImagePath unchanged, so the share cleanup never
                            // deletes this file.
                            doSave(false);
                        }
                    };
                    view.post(save);
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setIcon(R.mipmap.ic_launcher)
                            .setTitle("Wheels ON")
                            .setMessage("Please select or take a photo of your car first")
                            .setNeutralButton("OK", null).show();
                }
            }
        });
        new_wheels_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddWheelStep1 addWheelStep1 = new AddWheelStep1();
                mainActivity.pushFragment(addWheelStep1, true, false);
            }
        });
        take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks an image from the media store; the SELECT_PICTURE result copies it into
                // Car.png.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), SELECT_PICTURE);
            }
        });
        view_my_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
                MyGalleryFragment myGalleryFragment = new MyGalleryFragment();
                mainActivity.pushFragment(myGalleryFragment, true, false);
            }
        });
        // Restores the saved scale and position before showing the current wheel; with an empty
        // wheel list the user gets a connection message instead.
        reloadWheelSize();
        if (AppManager.allWheelsList.size() > 0)
            getCurrentWheel();
        else {
            new AlertDialog.Builder(getActivity())
                    .setMessage("No Internet Connection")
                    .show();
        }

        return view;
    }

    private void reloadWheelSize() {
        // setScaleX and setScaleY exist only from API 11, so on older systems nothing is restored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            //------------------------------scaleX, scaleY----------------
            SharedPreferences sPrefRightWheelsSize = getActivity().getSharedPreferences("RightWheelsSize", MODE_PRIVATE);
            SharedPreferences sPrefLeftWheelsSize = getActivity().getSharedPreferences("LeftWheelsSize", MODE_PRIVATE);
            // Each value lives in its own preferences file named after its key. A stored scale of
            // 0, also the default for a missing key, falls back to the static scale.
            float mRightWheelsSize = sPrefRightWheelsSize.getFloat("RightWheelsSize", 0);
            float mLeftWheelsSize = sPrefLeftWheelsSize.getFloat("LeftWheelsSize", 0);

            if (mRightWheelsSize != 0) {
                rightWheel.setScaleX(mRightWheelsSize);
                rightWheel.setScaleY(mRightWheelsSize);
            } else {
                rightWheel.setScaleX(scaleR);
                rightWheel.setScaleY(scaleR);
            }
            if (mLeftWheelsSize != 0) {
                leftWheel.setScaleX(mLeftWheelsSize);
                leftWheel.setScaleY(mLeftWheelsSize);
            } else {
                leftWheel.setScaleX(scaleL);
                leftWheel.setScaleY(scaleL);
            }
            //-----------------------------------margin-----------------------------------
            SharedPreferences sPrefRightWheelsX = getActivity().getSharedPreferences("RightWheelX", MODE_PRIVATE);
            // The margins are each wheel's top-left offset inside relLay, as written by the drag
            // code.
            int RightWheelX = sPrefRightWheelsX.getInt("RightWheelX", 0);
            SharedPreferences sPrefRightWheelsY = getActivity().getSharedPreferences("RightWheelY", MODE_PRIVATE);
            int RightWheelY = sPrefRightWheelsY.getInt("RightWheelY", 0);
            SharedPreferences sPrefLeftWheelsX = getActivity().getSharedPreferences("LeftWheelX", MODE_PRIVATE);
            int LeftWheelX = sPrefLeftWheelsX.getInt("LeftWheelX", 0);
            SharedPreferences sPrefLeftWheelsY = getActivity().getSharedPreferences("LeftWheelY", MODE_PRIVATE);
            int LeftWheelY = sPrefLeftWheelsY.getInt("LeftWheelY", 0);
            //----------------------------------Height&Width---------------------------------
            SharedPreferences sPrefImageParamsHeight = getActivity().getSharedPreferences("mImageParamsHeight", MODE_PRIVATE);
            int mImageParamsHeight = sPrefImageParamsHeight.getInt("mImageParamsHeight", 0);
            SharedPreferences sPrefImageParamsWidth = getActivity().getSharedPreferences("mImageParamsWidth", MODE_PRIVATE);
            int mImageParamsWidth = sPrefImageParamsWidth.getInt("mImageParamsWidth", 0);
            // A position is restored only when X, Y and the shared width and height are all
            // nonzero, so a wheel saved at exactly x = 0 or y = 0 keeps its current params.
            if (RightWheelX != 0 && RightWheelY != 0 && mImageParamsHeight != 0 && mImageParamsWidth != 0) {

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(mImageParamsWidth, mImageParamsHeight));
                lp.setMargins(RightWheelX, RightWheelY, 0, 0);
                rightWheel.setLayoutParams(lp);
            }
            if (LeftWheelX != 0 && LeftWheelY != 0 && mImageParamsHeight != 0 && mImageParamsWidth != 0) {

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(mImageParamsWidth, mImageParamsHeight));
                lp.setMargins(LeftWheelX, LeftWheelY, 0, 0);
                leftWheel.setLayoutParams(lp);
            }
        }
    }

    /**
     * Shows the count string from DatabaseHelper.getCount() as a badge, hidden when that string is
     * "0".
     */
    public void getWheelCount() {
        if (!DatabaseHelper.getCount().equals("0")) {
            new_wheel_count.setVisibility(View.VISIBLE);
            new_wheel_count.setText(DatabaseHelper.getCount());
        } else {
            new_wheel_count.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Distance between the first two pointers. It is called only in ZOOM mode or on
     * ACTION_POINTER_DOWN, when a second pointer exists. For pointers at (100, 100) and (400,
     * 500), it is sqrt(300*300 + 400*400) = 500.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Replaces the pending deselect task with a new one that clears selectedFlag and hides the
     * marker. The view change is posted to the main thread because TimerTask runs on the Timer's
     * own thread. The caller starts the task on the current timer.
     */
    void schedule() {
        if (tTask != null) tTask.cancel();
        tTask = new TimerTask() {
            public void run() {
                selectedFlag = false;
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        selectedWheel.selectImage.setVisibility(View.INVISIBLE);
                    }
                });
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the background so a Car.png written while the fragment was away appears on
        // return.
        loadImageFromStorage();
    }

    public void getCurrentWheel() {
        // With no wheels there is nothing to show; onCreateView says "No Internet Connection".
        if (AppManager.allWheelsList.isEmpty())
            return;
        // Fresh WheelsViews replace the old ones on each call instead of being updated in place.
        rightWheel.removeAllViews();
        leftWheel.removeAllViews();
        WheelsView fromRight = new WheelsView(mainActivity);
        WheelsView fromLeft = new WheelsView(mainActivity);
        fromRight.setWheel(AppManager.allWheelsList.get(AppManager.currentWheelIteam), wheelSize);
        fromLeft.setWheel(AppManager.allWheelsList.get(AppManager.currentWheelIteam), wheelSize);
        rightWheel.addView(fromRight);
        leftWheel.addView(fromLeft);

        // Labels depend on the wheel type. Type 0 is an online wheel with a download button. Type
        // 2 is a custom wheel with no button and no price. Any other type is a dealer wheel: its
        // brand is looked up, and a price4 of 1200 shows as "1200$ (4 Wheels)".
        if (AppManager.allWheelsList.get(AppManager.currentWheelIteam).type == 0) {
            brandName.setText("Wheels ON-line");
            wheelName.setText(AppManager.allWheelsList.get(AppManager.currentWheelIteam).tag);
            btnFindBrand.setBackgroundResource(R.drawable.download_icon);
            btnFindBrand.setVisibility(View.VISIBLE);
            wheelsPrice.setVisibility(View.INVISIBLE);

        } else if (AppManager.allWheelsList.get(AppManager.currentWheelIteam).type == 2) {
            brandName.setText("My Customs");
            wheelName.setText(AppManager.allWheelsList.get(AppManager.currentWheelIteam).tag);
            btnFindBrand.setVisibility(View.INVISIBLE);
            wheelsPrice.setVisibility(View.INVISIBLE);
        } else {
            // byIdBrandDetails is refreshed here and read by the find-brand button; for types 0
            // and 2 it keeps whatever was last loaded.
            byIdBrandDetails = DatabaseHelper.getAllDealersDetail(AppManager.allWheelsList.get(AppManager.currentWheelIteam).brand_id);
            brandName.setText(byIdBrandDetails.name);
            wheelName.setText(AppManager.allWheelsList.get(AppManager.currentWheelIteam).name);
            wheelsPrice.setText((AppManager.allWheelsList.get(AppManager.currentWheelIteam).price4) + "$ (4 Wheels)");
            wheelsPrice.setVisibility(View.VISIBLE);
            btnFindBrand.setVisibility(View.VISIBLE);
            btnFindBrand.setBackgroundResource(R.drawable.dealer_btn);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Clears the marker of the previously selected wheel before selectedWheel switches to the
        // touched frame's WheelsView.
        selectedWheel.selectImage.setVisibility(View.INVISIBLE);
        FrameLayout wheelFrame = (FrameLayout) v;
        selectedWheel = (WheelsView) wheelFrame.getChildAt(0);


        switch (event.getActionMasked()) {

            // Marks the wheel selected and records the finger's position inside the frame, so a
            // drag can keep that point under the finger. The frame's params are kept as the size
            // for the dragged params.
            case MotionEvent.ACTION_DOWN:
                touchFlag = true;
                selectedFlag = true;
                selectedWheel.selectImage.setVisibility(View.VISIBLE);
                offset_x = (int) event.getX();
                offset_y = (int) event.getY();
                selected_item = v;
                mWheelTag = (int) v.getTag();
                imageParams = v.getLayoutParams();
                break;

            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_UP:
                selected_item = null;
                touchFlag = false;
                break;

            case MotionEvent.ACTION_POINTER_UP:

                break;
        }
        // Returning false leaves the event unconsumed, so relLay's wheelsTouch receives it and the
        // rest of the gesture.
        return false;
    }

    /**
     * Drag and zoom for the selected wheel, active only while a wheel is pressed or still
     * selected; any other touch just closes the menu. Every touch is consumed.
     */
    View.OnTouchListener wheelsTouch = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if (touchFlag || selectedFlag) {
                hideMenu();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    // A down inside a wheel starts a drag at once. A down outside the selected
                    // wheel schedules deselection after 100 ms, and a second finger can cancel it
                    // to zoom the still-selected wheel.
                    case MotionEvent.ACTION_DOWN:
                        mode = DRAG;
                        if (timer != null) timer.cancel();
                        timer = new Timer();
                        if (!touchFlag) {
                            schedule();
                            timer.schedule(tTask, 100);
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        oldDist = spacing(event);
                        mode = ZOOM;
                        if (selectedFlag) timer.cancel();
                        break;
                    // On lift after a drag, the frames' current params go into the static fields
                    // so a new fragment instance rebuilds the wheels at this spot.
                    case MotionEvent.ACTION_UP:
                        touchFlag = false;
                        if (dropFlag) {
                            dropFlag = false;
                            rightWheelParams = rightWheel.getLayoutParams();
                            leftWheelParams = leftWheel.getLayoutParams();
                            rightWheel.setLayoutParams(rightWheelParams);
                            leftWheel.setLayoutParams(leftWheelParams);
                        }
                        break;
                    // Lifting one of two fingers ends the zoom; later moves do nothing until a new
                    // down.
                    case MotionEvent.ACTION_POINTER_UP:
                        mode = NONE;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Coordinates are relative to relLay; subtracting the grab offset gives
                        // the new top-left margin. A finger at x = 300 that grabbed the wheel 40
                        // px into it sets the margin to 260.
                        if (touchFlag) {
                            timer.cancel();
                            if (mode == DRAG) {
                                int x_cord = (int) event.getX() - offset_x;
                                int y_cord = (int) event.getY() - offset_y;
                                // Only the right and bottom edges are limited, to the display size
                                // less 50 and 10 reference pixels. At 1920 by 1080 with factor
                                // 1.8, those limits are 1830 and 1062. Negative values pass
                                // through.
                                int limitW = getActivity().getWindowManager().getDefaultDisplay().getWidth() - (int) (50 * scaleFactorHeight);
                                int limitH = getActivity().getWindowManager().getDefaultDisplay().getHeight() - (int) (10 * scaleFactorHeight);

                                if (x_cord > limitW) x_cord = limitW;
                                if (y_cord > limitH) y_cord = limitH;

                                // The frame keeps the width and height captured on the down event.
                                // Both are saved because reloadWheelSize needs them to rebuild the
                                // params.
                                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(imageParams.width, imageParams.height));
                                saveImageParamsHeight(imageParams.height);
                                saveImageParamsWidth(imageParams.width);
                                lp.setMargins(x_cord, y_cord, 0, 0);

                                if (mWheelTag == 1) {
                                    saveRightWheelX(x_cord);
                                    saveRightWheelY(y_cord);
                                }
                                if (mWheelTag == 2) {
                                    saveLeftWheelX(x_cord);
                                    saveLeftWheelY(y_cord);
                                }
                                dropFlag = true;
                                selected_item.setLayoutParams(lp);
                            }
                        }
                        // Zooming turns touchFlag off, so the same gesture can no longer drag the
                        // wheel.
                        if (selectedFlag && mode == ZOOM) {
                            touchFlag = false;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                float newDist = spacing(event);
                                // Each move changes the scale by one fixed step, not by the ratio
                                // of distances. With scaleR at 1.0, spreading the fingers gives
                                // 1.005. Near the top, 3.518 + 0.005 = 3.523 exceeds 3.52, so the
                                // scale is set to 3.52.
                                if (newDist != oldDist) {
                                    if (mWheelTag == 1) {
                                        if (oldDist < newDist) {
                                            if ((scaleR + deltaScale) > maxZoom)
                                                scaleR = maxZoom;
                                            else
                                                scaleR += deltaScale;
                                        } else if (oldDist > newDist) {
                                            if ((scaleR - deltaScale) < minZoom)
                                                scaleR = minZoom;
                                            else
                                                scaleR -= deltaScale;
                                        }
                                    }
                                    if (mWheelTag == 2) {
                                        if (oldDist < newDist) {
                                            if ((scaleL + deltaScale) > maxZoom)
                                                scaleL = maxZoom;
                                            else
                                                scaleL += deltaScale;
                                        } else if (oldDist > newDist) {
                                            if ((scaleL - deltaScale) < minZoom)
                                                scaleL = minZoom;
                                            else
                                                scaleL -= deltaScale;
                                        }
                                    }
                                    // setScaleX and setScaleY scale about the view's pivot, its
                                    // center by default, and leave the dragged margins unchanged.
                                    for (int i = 0; i < compareCount; i++) {
                                        if (mWheelTag == 1) {
                                            rightWheel.setScaleX(scaleR);
                                            rightWheel.setScaleY(scaleR);
                                            saveRightWheelsSize(scaleR);
                                        }
                                        if (mWheelTag == 2) {
                                            leftWheel.setScaleX(scaleL);
                                            leftWheel.setScaleY(scaleL);
                                            saveLeftWheelsSize(scaleL);
                                        }
                                    }
                                    oldDist = newDist;
                                }
                            }
                        }
                        break;
                }
            } else hideMenu();
            return true;
        }
    };

    /**
     * Saved with apply, which writes in the background; the other savers use commit, which writes
     * before returning.
     */
    public void saveCurrentWheelIteam(int currentWheelIteam) {
        SharedPreferences sPref = getActivity().getSharedPreferences("CurrentWheelItem", MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putInt("CurrentWheelItem", currentWheelIteam);
        editor.apply();
    }

    /**
     * Each value goes to a preferences file named after its key, and reloadWheelSize reads these
     * same names back.
     */
    public void saveImageParamsHeight(int mImageParamsHeight) {
        SharedPreferences sPrefImageParamsHeight = getActivity().getSharedPreferences("mImageParamsHeight", MODE_PRIVATE);
        SharedPreferences.Editor sImageParamsHeight = sPrefImageParamsHeight.edit();
        sImageParamsHeight.putInt("mImageParamsHeight", mImageParamsHeight);
        sImageParamsHeight.commit();
    }

    public void saveImageParamsWidth(int mImageParamsWidth) {
        SharedPreferences sPrefImageParamsWidth = getActivity().getSharedPreferences("mImageParamsWidth", MODE_PRIVATE);
        SharedPreferences.Editor sImageParamsWidth = sPrefImageParamsWidth.edit();
        sImageParamsWidth.putInt("mImageParamsWidth", mImageParamsWidth);
        sImageParamsWidth.commit();
    }

    public void saveSelectedWheelPosition(int mSelectedWheelPosition) {
        SharedPreferences sPref = getActivity().getSharedPreferences("SelectedWheelPosition", MODE_PRIVATE);
        SharedPreferences.Editor SelectedWheelPosition = sPref.edit();
        SelectedWheelPosition.putInt("SelectedWheelPosition", mSelectedWheelPosition);
        SelectedWheelPosition.commit();
    }

    /**
     * The X and Y savers hold each frame's last dragged margins; the drag code writes them on
     * every move.
     */
    public void saveRightWheelX(int WheelsX) {
        SharedPreferences sPref = getActivity().getSharedPreferences("RightWheelX", MODE_PRIVATE);
        SharedPreferences.Editor RightWheelX = sPref.edit();
        RightWheelX.putInt("RightWheelX", WheelsX);
        RightWheelX.commit();
    }

    public void saveRightWheelY(int WheelsY) {
        SharedPreferences sPref = getActivity().getSharedPreferences("RightWheelY", MODE_PRIVATE);
        SharedPreferences.Editor RightWheelY = sPref.edit();
        RightWheelY.putInt("RightWheelY", WheelsY);
        RightWheelY.commit();
    }

    public void saveLeftWheelX(int WheelsX) {
        SharedPreferences sPref = getActivity().getSharedPreferences("LeftWheelX", MODE_PRIVATE);
        SharedPreferences.Editor LeftWheelX = sPref.edit();
        LeftWheelX.putInt("LeftWheelX", WheelsX);
        LeftWheelX.commit();
    }

    public void saveLeftWheelY(int WheelsY) {
        SharedPreferences sPref = getActivity().getSharedPreferences("LeftWheelY", MODE_PRIVATE);
        SharedPreferences.Editor LeftWheelY = sPref.edit();
        LeftWheelY.putInt("LeftWheelY", WheelsY);
        LeftWheelY.commit();
    }

    /**
     * Scales are saved on every zoom step and, when nonzero, take precedence over the static
     * scales in reloadWheelSize.
     */
    public void saveLeftWheelsSize(float WheelsSize) {
        SharedPreferences sPref = getActivity().getSharedPreferences("LeftWheelsSize", MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putFloat("LeftWheelsSize", WheelsSize);
        editor.commit();
    }

    public void saveRightWheelsSize(float WheelsSize) {
        SharedPreferences sPref = getActivity().getSharedPreferences("RightWheelsSize", MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putFloat("RightWheelsSize", WheelsSize);
        editor.commit();
    }

    private void loadImageFromStorage() {
        try {
            // Car.png in the app's private files directory is where a picked photo is copied.
            String imgPath = getActivity().getApplicationContext().getFilesDir() + "";
            final File f = new File(imgPath, "Car.png");
            img = f;
            // File.length is 0 both for a missing and for an empty file, so either case shows the
            // default background and clears screenIsCustom.
            if (f.length() != 0) {
                screenIsCustom = true;
                // An IOException from opening or closing the file skips the remaining view updates
                // and is only logged.
                FileInputStream stream = new FileInputStream(f);
                Bitmap b = BitmapFactory.decodeStream(stream);
                stream.close();
                menu_fragment.setImageBitmap(b);
                take_photo.setVisibility(View.INVISIBLE);
                menu_btn_txt.setVisibility(View.INVISIBLE);
                new_wheels_txt.setVisibility(View.INVISIBLE);
                all_wheels_txt.setVisibility(View.INVISIBLE);
                getCurrentWheel();
            } else {
                screenIsCustom = false;
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.main_fragment_bg);
                menu_fragment.setImageBitmap(icon);
                menu_btn_txt.setVisibility(View.VISIBLE);
                new_wheels_txt.setVisibility(View.VISIBLE);
                all_wheels_txt.setVisibility(View.VISIBLE);
                // Only the default branch restores saved positions before showing the wheel; the
                // custom branch shows it with the current params.
                reloadWheelSize();
                getCurrentWheel();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Captures the car and wheel layers from their drawing caches, merges them, and writes the
     * result to Pictures/Wheels ON as a JPEG file at quality 100.
     */
    public void doSave(boolean savePath) {
        // The drawing caches give the car layer and the wheel layer as separate bitmaps, which are
        // then merged.
        for_screen_save.setDrawingCacheEnabled(true);
        pager.setDrawingCacheEnabled(true);
        final Bitmap carBitmap = for_screen_save.getDrawingCache();
        final Bitmap wheelsBitmap = pager.getDrawingCache();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            getFullBitmap(carBitmap, wheelsBitmap).compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            // Files go to a public Pictures subfolder, created if absent. Each name carries the
            // current time in milliseconds, so every save gets its own name unless two fall in the
            // same millisecond.
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Wheels ON/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File f = new File(dir, "Screen" + System.currentTimeMillis() + ".jpg");

            // Only sharing records the path, which the SHARE_IMAGE handler later deletes.
            if (savePath) {
                shareImagePath = "";
                shareImagePath = f.toString();
            }
            f.createNewFile();
            // try-with-resources closes the stream even if the write fails; any exception here,
            // including a failed write, is only logged.
            try (FileOutputStream fo = new FileOutputStream(f)) {
                fo.write(bytes.toByteArray());
                fo.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the car and then the wheels onto a fixed 1920 by 1080 ARGB canvas, each stretched to
     * the full bounds, so the wheels stay over the car when both caches have the same size. Any
     * exception is swallowed, and the result can then be null or partly drawn.
     */
    Bitmap getFullBitmap(Bitmap car, Bitmap wheels) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            Drawable drawable1 = new BitmapDrawable(car);
            Drawable drawable2 = new BitmapDrawable(wheels);
            drawable1.setBounds(0, 0, 1920, 1080);
            drawable2.setBounds(0, 0, 1920, 1080);
            drawable1.draw(c);
            drawable2.draw(c);
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Resolves a media URI to a file path through the DATA column of the first row; managedQuery
     * ties the cursor to the activity's lifecycle.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled pick or share, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_PICTURE) {
                Uri selectedImageUri = data.getData();
                // The picked image is copied over any earlier Car.png, and the screen is then
                // reloaded from it.
                String selectedImagePath = getPath(selectedImageUri);
                File source = new File(selectedImagePath);
                String imgPath = getActivity().getApplicationContext().getFilesDir() + "";
                final File f = new File(imgPath, "Car.png");
                try {
                    FileUtils.copyFile(source, f);
                    loadImageFromStorage();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == SHARE_IMAGE) {
                // The shared file is deleted 3 seconds after the share activity returns, and the
                // path is cleared unless a new share has set its own.
                final String sharedImagePath = shareImagePath;
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(3000);
                            File imgFile = new File(sharedImagePath);
                            if (imgFile.exists()) {
                                imgFile.delete();
                            }
                            if (shareImagePath.equals(sharedImagePath))
                                shareImagePath = "";
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                Log.e("MyLog", "mtav shareic heto");
            }
        }
    }

    /**
     * Returns the menus to the closed state; the menu hint reappears only when there is no custom
     * photo.
     */
    private void hideMenu() {
        if (img.length() == 0) {
            menu_btn_txt.setVisibility(View.VISIBLE);
        }
        open_menu.setVisibility(View.INVISIBLE);
        share_menu.setVisibility(View.INVISIBLE);
        previous_wheel_btn.setVisibility(View.VISIBLE);
        menu_btn.setBackgroundResource(R.drawable.menu_icon);
        menu_linear.setBackgroundResource(0);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The current wheel index is saved each time the fragment stops.
        saveCurrentWheelIteam(AppManager.currentWheelIteam);
    }
}
