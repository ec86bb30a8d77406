package com.lannoTo;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lannoTo.db.models.Wheel;

/**
 * A wheel's image with the selection mark over it; the mark is hidden until the wheel is touched.
 */
public class WheelsView extends FrameLayout {

    public ImageView selectImage;
    private final ImageView wheelImage;

    public WheelsView(Context context) {
        super(context);
        wheelImage = new ImageView(context);
        selectImage = new ImageView(context);
        selectImage.setImageResource(R.drawable.wheel_select);
        // INVISIBLE, not GONE: the mark keeps its place, ready to be shown over the wheel.
        selectImage.setVisibility(INVISIBLE);
        addView(wheelImage);
        // Added last, so the mark is drawn over the wheel.
        addView(selectImage);
    }

    /**
     * Shows the wheel's image, size pixels wide and high.
     */
    public void setWheel(Wheel wheel, int size) {
        // image_data must be set; bytes that are not an image decode to null, which leaves the
        // view empty.
        wheelImage.setImageBitmap(BitmapFactory.decodeByteArray(wheel.image_data, 0, wheel.image_data.length));
        wheelImage.setLayoutParams(new LayoutParams(size, size, Gravity.CENTER));
        // Same size and centring as the wheel, so the mark lies exactly over it.
        selectImage.setLayoutParams(new LayoutParams(size, size, Gravity.CENTER));
    }
}
