/*
 * Replaces the MagicIndicator tab-indicator library (net.lucode.hackware.magicindicator), which no
 * registry here serves: a small working stand-in written from this app's callers
 * (BusinessReleaseNumberActivity), with only the members they use.
 */
package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/** Holds a navigator and hands it the ViewPager's page events. */
public class MagicIndicator extends FrameLayout {

	private CommonNavigator mNavigator;

	public MagicIndicator(Context context) {
		super(context);
	}

	public MagicIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Takes only a CommonNavigator and just swaps the child view, while the library takes any
	 * IPagerNavigator and tells the old and new navigators they are detached and attached.
	 */
	public void setNavigator(CommonNavigator navigator) {
		removeAllViews();
		mNavigator = navigator;
		addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mNavigator != null) {
			mNavigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	public void onPageSelected(int position) {
		if (mNavigator != null) {
			mNavigator.onPageSelected(position);
		}
	}

	public void onPageScrollStateChanged(int state) {
		if (mNavigator != null) {
			mNavigator.onPageScrollStateChanged(state);
		}
	}
}
