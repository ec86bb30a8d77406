/*
 * Lets the user take the wheel's photo. A button opens the camera app, which writes into wheel.jpg
 * in the app's files folder. A successful result pushes AddWheelInfoFragment with that file's path
 * onto the back stack, so back returns here.
 */
package com.lannoTo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

/**
 * Step one of adding a wheel: the wheel's photo, taken with the camera, then its tag on
 * AddWheelInfoFragment.
 */
public class AddWheelStep1 extends Fragment {

    private static final int TAKE_WHEEL_PHOTO = 3;
    private File photoFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.add_wheel_step1, container, false);
        // The name is fixed, so each new photo overwrites the last one; cameraIntent shares the
        // file with the camera through the FileProvider.
        photoFile = new File(getActivity().getFilesDir(), "wheel.jpg");
        v.findViewById(R.id.btn_take_wheel_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(TakePhotoFragment.cameraIntent(getActivity(), photoFile), TAKE_WHEEL_PHOTO);
            }
        });
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera leaves the user on this screen.
        if (resultCode == Activity.RESULT_OK) {
            ((MainActivity) getActivity()).pushFragment(new AddWheelInfoFragment(photoFile.getPath()), true, false);
        }
    }
}
