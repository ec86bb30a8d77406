/*
 * Shows the support title and text from string resources in the shared text layout; there is
 * nothing to load and no state.
 */
package com.lannoTo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The support screen.
 */
public class SupportFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same layout as the gallery screen, here using its text view.
        View v = inflater.inflate(R.layout.text_fragment, container, false);
        ((TextView) v.findViewById(R.id.title)).setText(R.string.support);
        ((TextView) v.findViewById(R.id.text)).setText(R.string.support_text);
        return v;
    }
}
