/*
 * Replaces the MagicIndicator tab-indicator library (net.lucode.hackware.magicindicator), which no
 * registry here serves: a small working stand-in written from this app's callers
 * (BusinessReleaseNumberActivity), with only the members they use.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/** A title made from a layout; its listener styles it as it is selected, left or entered. */
public class CommonPagerTitleView extends FrameLayout implements IPagerTitleView {

	public interface OnPagerTitleChangeListener {
		void onSelected(int index);

		void onDeselected(int index);

		void onLeave(int index, float leavePercent, boolean leftToRight);

		void onEnter(int index, float enterPercent, boolean leftToRight);
	}

	private OnPagerTitleChangeListener mListener;

	public CommonPagerTitleView(Context context) {
		super(context);
	}

	public void setContentView(int layoutId) {
		removeAllViews();
		// Inflates straight into this view, so the layout's own root parameters apply; the library
		// inflates without a parent and adds the child at full size.
		LayoutInflater.from(getContext()).inflate(layoutId, this);
	}

	public void setOnPagerTitleChangeListener(OnPagerTitleChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onSelected(int index) {
		if (mListener != null) {
			mListener.onSelected(index);
		}
	}

	@Override
	public void onDeselected(int index) {
		if (mListener != null) {
			mListener.onDeselected(index);
		}
	}

	@Override
	public void onLeave(int index, float leavePercent, boolean leftToRight) {
		if (mListener != null) {
			mListener.onLeave(index, leavePercent, leftToRight);
		}
	}

	@Override
	public void onEnter(int index, float enterPercent, boolean leftToRight) {
		if (mListener != null) {
			mListener.onEnter(index, enterPercent, leftToRight);
		}
	}
}
