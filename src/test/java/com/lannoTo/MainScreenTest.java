package com.lannoTo;

import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MainScreenTest extends AppTestCase {

    @Test
    public void showsTheCurrentWheelLabelledByType() {
        storeBrand(7, "Northwind");
        storeWheel(1, null, "Grid 17", 7, "720");
        MainActivity activity = startApp().get();
        assertEquals("Northwind", ((TextView) activity.findViewById(R.id.brandName)).getText().toString());
        assertEquals("720$ (4 Wheels)", ((TextView) activity.findViewById(R.id.wheelsPrice)).getText().toString());
    }
}
