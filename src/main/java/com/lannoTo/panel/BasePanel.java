/*
 * FrameLayout base that inflates carousel_base_panel into itself during construction, so subclass
 * constructors see its children after super().
 */
package com.lannoTo.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lannoTo.R;

class BasePanel extends FrameLayout {

	ViewGroup mPanelContainer;

	BasePanel(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPanelContainer();
	}

	private void initPanelContainer() {
		// inflate with attachToRoot true returns the root, so mPanelContainer is this panel, not
		// the layout's top view.
		mPanelContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.carousel_base_panel, this, true);
	}
}
