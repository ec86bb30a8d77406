package com.lannoTo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoTo.db.models.Wheel;

import java.util.List;

/**
 * Pages through the wheels, one a page: the selected brand's (selectedWheelList, under
 * selectedBrandName) when isSelectedBrand is set, else all of them, opening at currentPage.
 * Choosing a wheel makes it the current wheel of the main screen and goes back to it.
 */
public class AllWheelFragment extends Fragment {

    /** My Customs changed since the lists were loaded. */
    public static boolean fromAddWheelInfo = false;
    /** The shown wheels are My Customs: they have a tag and no name. */
    public static boolean isCustomWheel = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.all_wheel_fragment, container, false);
        // Reload before choosing the list below, so a wheel added since the lists were loaded is
        // among them.
        if (fromAddWheelInfo) {
            fromAddWheelInfo = false;
            AppManager.getInstanse().save();
        }
        // Read after the reload, which replaces the lists with new ones.
        final List<Wheel> wheels = AppManager.isSelectedBrand ? AppManager.selectedWheelList : AppManager.allWheelsList;
        // Copied because the flag is cleared below, before the adapter builds any page.
        final boolean customWheels = isCustomWheel;
        ((TextView) v.findViewById(R.id.title)).setText(AppManager.isSelectedBrand ? AppManager.selectedBrandName : getString(R.string.all_wheels));
        // The selection holds for this opening only; the main screen's button opens all wheels.
        AppManager.isSelectedBrand = false;
        isCustomWheel = false;

        ViewPager pager = v.findViewById(R.id.wheels_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return wheels.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's view is also the object instantiateItem returns for it.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final Wheel wheel = wheels.get(position);
                LinearLayout page = new LinearLayout(getActivity());
                page.setOrientation(LinearLayout.VERTICAL);
                page.setGravity(Gravity.CENTER);
                WheelsView wheelView = new WheelsView(getActivity());
                // A square image of half the screen height, e.g. 960 px on a screen 1920 px high.
                wheelView.setWheel(wheel, getResources().getDisplayMetrics().heightPixels / 2);
                page.addView(wheelView);
                TextView label = new TextView(getActivity());
                // My Customs, and any wheel without a name, show the tag instead.
                label.setText(customWheels || wheel.name == null ? wheel.tag : wheel.name);
                label.setTextSize(22);
                label.setGravity(Gravity.CENTER);
                page.addView(label);
                page.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The main screen counts in allWheelsList, not in the shown list, so the
                        // index is looked up there by id. If no id matches, the current wheel
                        // stays; if several match, the last one wins.
                        for (int i = 0; i < AppManager.allWheelsList.size(); i++) {
                            if (AppManager.allWheelsList.get(i).getId().equals(wheel.getId())) {
                                AppManager.currentWheelIteam = i;
                            }
                        }
                        // Goes back as the back key does, so MainActivity's backHomeFragment rule
                        // applies here too.
                        getActivity().onBackPressed();
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The page to open at, kept in AppManager.
        pager.setCurrentItem(AppManager.currentPage);
        return v;
    }
}
