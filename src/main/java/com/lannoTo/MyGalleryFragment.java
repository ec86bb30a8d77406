/*
 * Lists every file in the public Pictures/Wheels ON folder as a scaled-down image, one under
 * another, in the content column of the shared text layout.
 */
package com.lannoTo;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

/**
 * Shows the pictures that "Save to my gallery" wrote to Pictures/Wheels ON.
 */
public class MyGalleryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.text_fragment, container, false);
        ((TextView) v.findViewById(R.id.title)).setText(R.string.view_my_gallery);
        LinearLayout content = v.findViewById(R.id.content);
        // listFiles gives null when the folder does not exist yet, as before the first save; the
        // loop's null check then adds nothing.
        File[] pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Wheels ON").listFiles();
        BitmapFactory.Options smaller = new BitmapFactory.Options();
        // Decodes at a quarter of the width and height, so a sixteenth of the pixels: a 4000x3000
        // photo becomes 1000x750 in memory.
        smaller.inSampleSize = 4;
        for (int i = 0; pictures != null && i < pictures.length; i++) {
            ImageView picture = new ImageView(getActivity());
            picture.setAdjustViewBounds(true);
            picture.setImageBitmap(BitmapFactory.decodeFile(pictures[i].getPath(), smaller));
            picture.setPadding(0, 16, 0, 0);
            content.addView(picture);
        }
        return v;
    }
}
