/*
 * Replaces the MagicIndicator tab-indicator library (net.lucode.hackware.magicindicator), which no
 * registry here serves: a small working stand-in written from this app's callers
 * (BusinessReleaseNumberActivity), with only the members they use.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.ViewGroup;

/** The indicator (a View) drawn over the navigator's row of titles. */
public interface IPagerIndicator {

	/** The row whose children are the titles, for their positions. */
	void setTitleContainer(ViewGroup titles);

	/** Stand under title position, moved positionOffset of the way to the next one. */
	void onPageScrolled(int position, float positionOffset);
}
