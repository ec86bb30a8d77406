package com.lannoTo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoTo.db.models.Brand;
import com.lannoTo.db.models.Wheel;

/**
 * The dealer screen of a brand wheel: the brand's details as stored, and the wheel's name and
 * price. Like AddWheelInfoFragment, it takes them through its constructor.
 */
@SuppressLint("ValidFragment")
public class BrandsFragment extends Fragment {

    Wheel wheel;
    Brand brand;

    public BrandsFragment(Wheel wheel, Brand brand) {
        this.wheel = wheel;
        this.brand = brand;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.text_fragment, container, false);
        ((TextView) v.findViewById(R.id.title)).setText(brand.name);
        StringBuilder details = new StringBuilder();
        for (String line : new String[]{brand.about, brand.phone, brand.contact, brand.website,
                brand.facebook, brand.instagram, brand.twitter, wheel.name, wheel.price4 + "$ (4 Wheels)"}) {
            if (!TextUtils.isEmpty(line)) {
                details.append(line).append('\n');
            }
        }
        ((TextView) v.findViewById(R.id.text)).setText(details);
        return v;
    }
}
