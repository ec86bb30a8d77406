/*
 * Opens the camera as soon as the fragment is created and reads the photo the camera writes to
 * camera.jpg. It re-encodes that photo as Car.png in the files folder, then pops itself off the
 * back stack. cameraIntent is also used by AddWheelStep1.
 */
package com.lannoTo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a photo of the car with the camera, keeps it as Car.png, the main screen's background,
 * and returns to the main screen.
 */
public class TakePhotoFragment extends Fragment {

    private static final int TAKE_PHOTO = 2;
    private File photoFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoFile = new File(getActivity().getFilesDir(), "camera.jpg");
        // A recreated fragment already has its camera request pending, so starting another would
        // open the camera twice.
        if (savedInstanceState == null) {
            startActivityForResult(cameraIntent(getActivity(), photoFile), TAKE_PHOTO);
        }
    }

    /**
     * Asks the camera app for a photo, written to the file.
     */
    static Intent cameraIntent(Context context, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "com.lannoTo.fileprovider", file));
        // Without the write grant the camera app could not write to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            try (FileOutputStream out = new FileOutputStream(new File(getActivity().getFilesDir(), "Car.png"))) {
                // PNG is lossless, so the quality of 100 has no effect; decodeFile reads the whole
                // photo at full size.
                BitmapFactory.decodeFile(photoFile.getPath()).compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // This also runs after a cancel, so the user never stays on this screen, which has no view
        // of its own.
        getFragmentManager().popBackStack();
    }
}
