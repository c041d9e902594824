/*
 * Replaces the MagicIndicator tab-indicator library (net.lucode.hackware.magicindicator), which no
 * registry here serves: a small working stand-in written from this app's callers
 * (BusinessReleaseNumberActivity), with only the members they use.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** A title in the navigator (a View), told when its page is selected, left or entered. */
public interface IPagerTitleView {

	void onSelected(int index);

	void onDeselected(int index);

	void onLeave(int index, float leavePercent, boolean leftToRight);

	void onEnter(int index, float enterPercent, boolean leftToRight);
}
