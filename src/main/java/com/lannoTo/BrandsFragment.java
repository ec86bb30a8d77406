package com.lannoTo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.lannoTo.db.DatabaseHelper;
import com.lannoTo.db.models.Brand;
import com.lannoTo.db.models.Wheel;

/**
 * The dealer screen of a brand wheel: the brand's details as stored, and the wheel's name and
 * price. Their ids are kept in the arguments, so a fragment that the system recreates reads them
 * again.
 */
public class BrandsFragment extends Fragment {

    /**
     * The system recreates the fragment through this constructor; the ids come back with the
     * arguments.
     */
    public BrandsFragment() {
    }

    public BrandsFragment(Wheel wheel, Brand brand) {
        Bundle arguments = new Bundle();
        arguments.putInt("wheel_id", wheel.wheel_id);
        arguments.putInt("brand_id", brand.brand_id);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.text_fragment, container, false);
        // Both are found by their catalogue ids, not the database ids.
        Wheel wheel = new Select().from(Wheel.class).where("wheel_id = ?", getArguments().getInt("wheel_id")).executeSingle();
        Brand brand = DatabaseHelper.getAllDealersDetail(getArguments().getInt("brand_id"));
        ((TextView) v.findViewById(R.id.title)).setText(brand.name);
        StringBuilder details = new StringBuilder();
        // Shown in this order; a null or empty field leaves no blank line.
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
